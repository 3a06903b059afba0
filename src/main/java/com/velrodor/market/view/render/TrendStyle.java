/*
 * Static lookups of the dimensions and colors used for trend drawing. Every call reads the
 * resource again through the given context, and nothing is cached, so a context with a different
 * configuration or theme gets its own values. Callers that draw often can keep the result instead
 * of calling on each frame.
 */
package com.velrodor.market.view.render;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.velrodor.market.R;

/** The text sizes, spacings and colors the trend renders and the grail charts draw with. */
public final class TrendStyle {

    /**
     * The private constructor stops instances from being made; only the static methods are meant
     * to be used.
     */
    private TrendStyle() {
    }

    public static int getLegendTextSize(Context context) {
        // getDimensionPixelSize returns a whole number of pixels, so the sizes and spacings here
        // can be used directly as text sizes and offsets.
        return context.getResources().getDimensionPixelSize(R.dimen.up_market_trend_legend_text_size);
    }

    public static int getLegendSpacing(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.up_market_trend_legend_spacing);
    }

    public static int getLegendGroupSpacing(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.up_market_trend_legend_group_spacing);
    }

    public static int getAxisTextSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.up_market_trend_axis_text_size);
    }

    public static int getValueTextSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.up_market_trend_value_text_size);
    }

    public static int getValueTextPadding(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.up_market_trend_value_text_padding);
    }

    public static int getTextColor(Context context) {
        // ContextCompat.getColor resolves the color through the context, so the context passed in
        // decides the theme-dependent result.
        return ContextCompat.getColor(context, R.color.up_market_trend_text_color);
    }

    public static int getDividerColor(Context context) {
        return ContextCompat.getColor(context, R.color.up_market_trend_divider_color);
    }

    /**
     * Used for the main line of the renders, such as price, main net inflow and the financing
     * balance.
     */
    public static int getLineColor(Context context) {
        return ContextCompat.getColor(context, R.color.up_market_trend_line_color);
    }

    /**
     * Used for the second series, such as volume and the lending balance, and for the block change
     * dots on the subject trend.
     */
    public static int getSecondLineColor(Context context) {
        return ContextCompat.getColor(context, R.color.up_market_trend_second_line_color);
    }
}
