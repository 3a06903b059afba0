package com.velrodor.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util.AppContext;

/**
 * The app's start records on the device: how often the intro ran, the install time, the version last
 * started and the last start.
 */
public final class CommonUtils {
    private static final String PREF_NAME = "up_common_start";

    private CommonUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Loads the records once, off the main thread at start. */
    public static void init(Context context) {
        prefs(context).getAll();
    }

    public static int getLaunchCount(Context context) {
        return prefs(context).getInt("launch_count", 0);
    }

    public static void setLaunchCount(Context context, int count) {
        prefs(context).edit().putInt("launch_count", count).apply();
    }

    public static void markStarted(Context context) {
        prefs(context).edit().putLong("last_start_time", System.currentTimeMillis()).apply();
    }

    /** No install time is recorded before the first start of the main screen. */
    public static boolean isFirstInstall(Context context) {
        return !prefs(context).contains("install_time");
    }

    public static void setInstallTime(Context context, long time) {
        prefs(context).edit().putLong("install_time", time).apply();
    }

    /** The version last started differs from this one. */
    public static boolean isNewVersion(Context context) {
        return !TextUtils.equals(prefs(context).getString("version", null), AppContext.getAppVersion(context));
    }

    public static void setVersion(Context context, String version) {
        prefs(context).edit().putString("version", version).apply();
    }

    /** The restricted (simple) mode leaves out the news, ad and big-data parts of the market pages; off unless set. */
    public static boolean isRestrictedMode(Context context) {
        return prefs(context).getBoolean("restricted_mode", false);
    }

    /** The watchlist's empty page shows the ZTJB stock picks instead of the plain one; off unless set. */
    public static boolean isZtjbMode(Context context) {
        return prefs(context).getBoolean("ztjb_mode", false);
    }
}
