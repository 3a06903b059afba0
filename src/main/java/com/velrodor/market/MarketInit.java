package com.velrodor.market;

import android.content.Context;

/**
 * The market module's start from the host screen: keeps the application context and the mode the host
 * runs the market pages in (0: the teach app's).
 */
public final class MarketInit {
    static Context sContext;
    static int sMode;

    private MarketInit() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setMode(int mode) {
        sMode = mode;
    }
}
