package com.velrodor.common;

import android.content.Context;
import android.text.TextUtils;

import app.taf.DeviceInfo;

/**
 * Which servers the app runs against: the test environment (the secret page's switch), a preview
 * server (an address set by hand on the secret page), or production.
 */
public final class AppEnvironment {

    private AppEnvironment() {
    }

    public static boolean isTestEnv(Context context) {
        return DeviceInfo.isTestEnv(context);
    }

    public static boolean isPreviewEnv(Context context) {
        return !isTestEnv(context) && !TextUtils.isEmpty(DeviceInfo.getManualAddress(context));
    }
}
