package com.jalvirex.account.v4.android.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the account-opening SDK's location service (not on Maven Central): one fix from the
 * system's network or GPS provider, with province and city from the system geocoder when it has them.
 */
public final class LocationService implements android.location.LocationListener {
    private static LocationService instance;
    private final Context context;
    private LocationListener listener;

    private LocationService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationService getInstance(Context context) {
        if (instance == null) {
            instance = new LocationService(context);
        }
        return instance;
    }

    public interface LocationListener {
        void onReceiveLocation(Location location);
    }

    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    /** Without a usable provider the listener gets a failed location at once. */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (manager != null && manager.isProviderEnabled(provider)) {
                manager.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper());
                return;
            }
        }
        if (listener != null) {
            listener.onReceiveLocation(new Location("-6001002", "定位服务不可用", "", "", null));
        }
    }

    public void stopLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(android.location.Location fix) {
        String province = "";
        String city = "";
        try {
            List<Address> list = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                province = list.get(0).getAdminArea();
                city = list.get(0).getLocality();
            }
        } catch (Exception e) {
            // no geocoder: the place names stay empty
        }
        if (listener != null) {
            listener.onReceiveLocation(new Location("0", "", province, city, new Gps(fix.getLongitude(), fix.getLatitude())));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public static class Location {
        private final String code;
        private final String message;
        private final String province;
        private final String city;
        private final Gps gps;

        Location(String code, String message, String province, String city, Gps gps) {
            this.code = code;
            this.message = message;
            this.province = province;
            this.city = city;
            this.gps = gps;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public Gps getGps() {
            return gps;
        }
    }

    public static class Gps {
        private final double wgLon;
        private final double wgLat;

        Gps(double wgLon, double wgLat) {
            this.wgLon = wgLon;
            this.wgLat = wgLat;
        }

        public double getWgLon() {
            return wgLon;
        }

        public double getWgLat() {
            return wgLat;
        }
    }
}
