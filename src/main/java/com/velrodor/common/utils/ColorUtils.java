package com.velrodor.common.utils;

import android.content.Context;

import app.chart.QuoteFormatter;

/**
 * The quote colors and texts of {@link QuoteFormatter} under the names the market views call:
 * rise is the up color, fall the down color, equal the flat color, and a value with no data
 * ("--") the no-data color.
 */
public final class ColorUtils {

    public static int getRiseColor(Context context) {
        return QuoteFormatter.getUpColor(context);
    }

    public static int getFallColor(Context context) {
        return QuoteFormatter.getDownColor(context);
    }

    public static int getEqualColor(Context context) {
        return QuoteFormatter.getFlatColor(context);
    }

    public static int getFlatColor(Context context) {
        return QuoteFormatter.getFlatColor(context);
    }

    public static int getDefaultColor(Context context) {
        return QuoteFormatter.getNoDataColor(context);
    }

    /** The color of a change: above 0 rise, below fall, else equal. */
    public static int getChangeColor(Context context, double value) {
        return QuoteFormatter.getValueColor(context, value);
    }

    /** The color of a value against its reference, e.g. a price against the previous close. */
    public static int getChangeColor(Context context, double value, double ref) {
        return QuoteFormatter.getChangeColor(context, value, ref);
    }

    public static int getCompareColor(Context context, double value, double ref) {
        return QuoteFormatter.getChangeColor(context, value, ref);
    }

    public static String formatPrice(double value, int digits) {
        return QuoteFormatter.formatValue(value, digits);
    }

    public static String getDisplayText(String text) {
        return QuoteFormatter.textOrDash(text);
    }

    public static String formatName(String text) {
        return QuoteFormatter.textOrDash(text);
    }
}
