/*
 * Two aliases, openStock and gotoStock, that pass a setCode and code to AppRouter.openStock, the
 * route Navigator's stock methods also use.
 */
package com.velrodor.common.util;

import android.content.Context;

import app.common.AppRouter;

/**
 * Opens a stock's detail page through {@link AppRouter}.
 */
public final class StockRouter {

    /**
     * Private constructor: only static helpers, never instantiated.
     */
    private StockRouter() {
    }

    public static void openStock(Context context, int setCode, String code) {
        AppRouter.openStock(context, setCode, code);
    }

    public static void gotoStock(Context context, int setCode, String code) {
        AppRouter.openStock(context, setCode, code);
    }
}
