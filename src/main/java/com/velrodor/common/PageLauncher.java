package com.velrodor.common;

import android.content.Context;

import app.ui3.SchemeUrlHandler;

/**
 * Opens the page of a URL (a scheme URL or an H5 address) the way the app's own scheme handler
 * resolves it; the four names are the callers' forms of one call.
 */
public final class PageLauncher {

    public static void open(Context context, String url) {
        SchemeUrlHandler.openUrl(context, url);
    }

    public static void openUrl(Context context, String url) {
        SchemeUrlHandler.openUrl(context, url);
    }

    public static void launch(Context context, String url) {
        SchemeUrlHandler.openUrl(context, url);
    }

    public static void navigate(Context context, String url) {
        SchemeUrlHandler.openUrl(context, url);
    }
}
