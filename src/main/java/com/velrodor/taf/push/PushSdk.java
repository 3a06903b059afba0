package com.velrodor.taf.push;

import android.content.Context;

/** Start-up of TAF push: the push service, and the user the device's tokens belong to. */
public final class PushSdk {

    private PushSdk() {
    }

    public static void init(Context context) {
        context.startService(new android.content.Intent(context, TAFPushService.class));
    }

    public static void register(Context context, String uid) {
        TAFPushService.prefs(context).edit().putString("uid", uid).apply();
    }
}
