/*
 * Stand-in (see OpenSdk): the pay SDK's debug switches shown on the secret page, kept on the device. No
 * payment is made whatever they say.
 */
package com.velrodor.sdk.open;

import android.content.Context;

public final class PaySdkConfig {
    public static boolean payTestEnv;
    public static boolean payOneCent;

    private PaySdkConfig() {
    }

    /** Read at the SDK's start (OpenSdk.init). */
    static void load(Context context) {
        payTestEnv = context.getSharedPreferences("up_pay_sdk", Context.MODE_PRIVATE).getBoolean("test_env", false);
        payOneCent = context.getSharedPreferences("up_pay_sdk", Context.MODE_PRIVATE).getBoolean("one_cent", false);
    }

    public static void setPayTestEnv(Context context, boolean testEnv) {
        payTestEnv = testEnv;
        context.getSharedPreferences("up_pay_sdk", Context.MODE_PRIVATE).edit().putBoolean("test_env", testEnv).apply();
    }

    public static void setPayOneCent(Context context, boolean oneCent) {
        payOneCent = oneCent;
        context.getSharedPreferences("up_pay_sdk", Context.MODE_PRIVATE).edit().putBoolean("one_cent", oneCent).apply();
    }
}
