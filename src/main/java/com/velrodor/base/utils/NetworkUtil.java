/*
 * Reads the device's active network from the connectivity service and reports whether it is
 * connected and of which kind. isNetworkAvailable and its three aliases give the yes/no answer,
 * and getNetworkType maps the platform's type onto the class's own codes. getLocalIp scans the
 * network interfaces by itself, without the connectivity service.
 */
package com.velrodor.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Connectivity state. getNetworkType: 0 none, 1 Wi-Fi, 2 mobile, 3 other. */
public final class NetworkUtil {

    /**
     * These are the codes getNetworkType returns; they are this class's own values and not the
     * ConnectivityManager type values.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_OTHER = 3;

    private NetworkUtil() {
    }

    private static NetworkInfo activeInfo(Context context) {
        try {
            // A null service, or any runtime exception while getting or asking it, yields null,
            // which both callers read as no network.
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) { return isNetworkAvailable(context); }
    public static boolean isNetworkConnected(Context context) { return isNetworkAvailable(context); }
    public static boolean isAvailable(Context context) { return isNetworkAvailable(context); }

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network that exists but is not connected counts as none; a connected network that is
        // neither Wi-Fi nor mobile, such as Ethernet, gives TYPE_OTHER.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            default:
                return TYPE_OTHER;
        }
    }

    /** The first IPv4 address of this device that is not the loopback, or "" when there is none. */
    public static String getLocalIp(Context context) {
        try {
            // Interfaces and addresses are taken in enumeration order and the first non-loopback
            // IPv4 one wins, so IPv6 addresses are skipped; any exception during the scan gives
            // the empty string.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
