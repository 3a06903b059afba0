package com.velrodor.taf.push;

import android.content.Context;
import android.content.Intent;

/**
 * What the third-party push receivers hand on to the TAF push service: a device token, and the
 * TAF message of a notification the user opened. type names the channel (3 is HuaWei).
 */
public final class TafPush {

    public static final String ACTION_REPORT_THIRD_PUSH_TOKEN = "com.velrodor.taf.push.android.ACTION_REPORT_THIRD_PUSH_TOKEN";
    public static final String ACTION_REPORT_THIRD_PUSH_CLICK = "com.velrodor.taf.push.android.ACTION_REPORT_THIRD_PUSH_CLICK";

    private TafPush() {
    }

    public static void reportToken(Context context, int type, String token) {
        Intent intent = new Intent(ACTION_REPORT_THIRD_PUSH_TOKEN);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("EXTRA_DATA", token);
        TAFPushService.start(context, intent);
    }

    public static void reportClick(Context context, int type, String data) {
        Intent intent = new Intent(ACTION_REPORT_THIRD_PUSH_CLICK);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("EXTRA_DATA", data);
        TAFPushService.start(context, intent);
    }
}
