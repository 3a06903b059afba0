package com.velrodor.taf;

import android.content.Context;

import app.taf.DeviceInfo;

/** {@link DeviceInfo}'s environment and identity under the names the debug screens call. */
public final class TafEnv {

    private TafEnv() {
    }

    public static String getGuid(Context context) { return DeviceInfo.getGuid(context); }
    public static String getXua(Context context) { return DeviceInfo.getXua(context); }
    public static boolean isWupTestEnv(Context context) { return DeviceInfo.isTestEnv(context); }
    public static void setWupTestEnv(Context context, boolean test) { DeviceInfo.setTestEnv(context, test); }
}
