/*
 * Holds the rq_-prefixed title strings under the names the chart requests use: titles for the
 * dual-line high and low, three momentum titles, and three signed-bar titles for amount, average
 * and streak.
 */
package com.velrodor.sdk.marketui;

/** Resource ids the chart code reads under these names; each names the resource in res/values/charts.xml or res/drawable-nodpi. */
public final class Request {
    public static final int dual_line_high_title = com.velrodor.sdk.marketui.R.string.rq_dual_line_high_title;
    public static final int dual_line_low_title = com.velrodor.sdk.marketui.R.string.rq_dual_line_low_title;
    /**
     * momentum_drop_title and momentum_fall_title resolve to distinct string resources, so each
     * can be changed on its own.
     */
    public static final int momentum_drop_title = com.velrodor.sdk.marketui.R.string.rq_momentum_drop_title;
    public static final int momentum_fall_title = com.velrodor.sdk.marketui.R.string.rq_momentum_fall_title;
    public static final int momentum_rise_title = com.velrodor.sdk.marketui.R.string.rq_momentum_rise_title;
    public static final int signed_bar_amount_title = com.velrodor.sdk.marketui.R.string.rq_signed_bar_amount_title;
    public static final int signed_bar_average_title = com.velrodor.sdk.marketui.R.string.rq_signed_bar_average_title;
    public static final int signed_bar_streak_title = com.velrodor.sdk.marketui.R.string.rq_signed_bar_streak_title;
}
