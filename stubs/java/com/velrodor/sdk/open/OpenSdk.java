/*
 * Stand-in for the open-platform SDK's entry (WeChat/QQ login, share and pay through the vendors' SDKs,
 * which no registry serves and which are not rebuilt): it keeps the application context for ShareSdk.
 */
package com.velrodor.sdk.open;

import android.content.Context;

public final class OpenSdk {
    static Context appContext;

    private OpenSdk() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
