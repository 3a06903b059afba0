package com.jalvirex.fxc.open.base.tools;

import android.webkit.WebView;

/** Stand-in for the account-opening SDK's web view helper (not on Maven Central). */
public final class WebViewCompat {
    private WebViewCompat() {
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }
}
