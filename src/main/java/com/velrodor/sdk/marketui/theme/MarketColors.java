package com.velrodor.sdk.marketui.theme;

import android.content.Context;

import app.chart.QuoteFormatter;

/**
 * The quote colors of {@link QuoteFormatter} under the names the market views call: buying is the
 * up color, selling the down color, and neither the flat color.
 */
public final class MarketColors {

    private MarketColors() {
    }

    public static int getBuyColor(Context context) {
        return QuoteFormatter.getUpColor(context);
    }

    public static int getSellColor(Context context) {
        return QuoteFormatter.getDownColor(context);
    }

    public static int getNeutralColor(Context context) {
        return QuoteFormatter.getFlatColor(context);
    }
}
