package com.velrodor.market;

import android.content.Context;

import app.res.AppInitializer;

/**
 * The market module's start from the host screen: keeps the application context and the mode the host
 * runs the market pages in (0: the teach app's), and starts the market data services.
 */
public final class MarketInit {
    static Context sContext;
    static int sMode;

    private MarketInit() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        // The market data services (code table, trade calendar ...) start with the module, as the stock page starts them.
        AppInitializer.init(context);
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setMode(int mode) {
        sMode = mode;
    }
}
