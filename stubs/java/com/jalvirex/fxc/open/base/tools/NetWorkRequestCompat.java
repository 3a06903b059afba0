package com.jalvirex.fxc.open.base.tools;

import com.android.thinkive.framework.message.AppMessage;

import org.json.JSONObject;

/**
 * Stand-in for the account-opening SDK's request settings (not on Maven Central): keeps the
 * parameters of the page message that started an SDK screen.
 */
public final class NetWorkRequestCompat {
    private static JSONObject params = new JSONObject();

    private NetWorkRequestCompat() {
    }

    public static void initFromH5Message(AppMessage message) {
        params = message.getContent();
    }
}
