package com.velrodor.sdk.market.internal;

import android.content.Context;

/**
 * The market SDK's per-app settings: the servant names a host app may configure (none here, so the
 * request builders fall back to their default servants), the platform code, and whether the
 * Beijing exchange is open, which the address and code services learn from the server.
 */
public final class StockTypeUtils {
    private static final String PREFS = "up_market_sdk";
    private static final String KEY_BSE_OPEN = "bse_open";

    private StockTypeUtils() {
    }

    public static String getDefaultServant(Context context) {
        return null;
    }

    public static String getDefaultServantName(Context context) {
        return getDefaultServant(context);
    }

    public static String getAnomalyServant(Context context) {
        return null;
    }

    public static String getIndexServant(Context context) {
        return null;
    }

    public static String getPlatform(Context context) {
        return null;
    }

    public static String getMarketCode(Context context) {
        return getPlatform(context);
    }

    public static boolean isDisabled(Context context) {
        return false;
    }

    public static boolean isIndexServerSupported(Context context) {
        return true;
    }

    public static void setBseOpen(Context context, boolean open) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_BSE_OPEN, open).apply();
    }

    public static boolean isBseOpen(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_BSE_OPEN, false);
    }
}
