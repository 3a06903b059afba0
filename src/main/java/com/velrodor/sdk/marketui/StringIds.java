/*
 * Holds the sid_-prefixed strings for chart hints and labels: the empty-state hint, the marker
 * title and subtitle, the prompt title and action, and the histogram and signal labels.
 */
package com.velrodor.sdk.marketui;

/** Resource ids the chart code reads under these names; each names the resource in res/values/charts.xml or res/drawable-nodpi. */
public final class StringIds {
    public static final int emptyHint = com.velrodor.sdk.marketui.R.string.sid_empty_hint;
    /**
     * The hist_ and signal_ names keep their underscore form while the rest are camel case, and
     * callers must refer to them exactly as spelled.
     */
    public static final int hist_average = com.velrodor.sdk.marketui.R.string.sid_hist_average;
    public static final int hist_streak = com.velrodor.sdk.marketui.R.string.sid_hist_streak;
    public static final int hist_value = com.velrodor.sdk.marketui.R.string.sid_hist_value;
    public static final int markerSubtitle = com.velrodor.sdk.marketui.R.string.sid_marker_subtitle;
    public static final int markerTitle = com.velrodor.sdk.marketui.R.string.sid_marker_title;
    public static final int promptAction = com.velrodor.sdk.marketui.R.string.sid_prompt_action;
    public static final int promptTitle = com.velrodor.sdk.marketui.R.string.sid_prompt_title;
    public static final int signal_rate = com.velrodor.sdk.marketui.R.string.sid_signal_rate;
    public static final int signal_strength = com.velrodor.sdk.marketui.R.string.sid_signal_strength;
    public static final int signal_value = com.velrodor.sdk.marketui.R.string.sid_signal_value;
}
