package com.velrodor.taf;

import android.content.Context;

import app.io.DeviceUtils;
import app.taf.DeviceInfo;

/** {@link DeviceInfo} under the names the application's start-up calls. */
public final class TafSdk {

    private TafSdk() {
    }

    public static void init(Context context) { DeviceInfo.init(context); }
    public static String getGuid(Context context) { return DeviceInfo.getGuid(context); }
    public static String getChannel(Context context) { return DeviceInfo.getChannel(context); }

    /** The device id is no longer readable; kept for the callers that report it. */
    public static String getImei(Context context) {
        String imei = DeviceUtils.getLegacyInfo(context);
        return imei != null ? imei : "";
    }
}
