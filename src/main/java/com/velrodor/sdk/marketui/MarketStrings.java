/*
 * Gives the chart code short names for the ms_-prefixed label strings. These cover volume and
 * amount, the high label, four ratio labels for open, high, low and close, and two sets of diff
 * labels, plain and alternate, each with a value and an average label.
 */
package com.velrodor.sdk.marketui;

/** Resource ids the chart code reads under these names; each names the resource in res/values/charts.xml or res/drawable-nodpi. */
public final class MarketStrings {
    public static final int amountLabel = com.velrodor.sdk.marketui.R.string.ms_amount_label;
    /**
     * The alternate diff pair and the plain diff pair below point at separate resources, so
     * changing the text of one set leaves the other unchanged.
     */
    public static final int diffAltAverageLabel = com.velrodor.sdk.marketui.R.string.ms_diff_alt_average_label;
    public static final int diffAltValueLabel = com.velrodor.sdk.marketui.R.string.ms_diff_alt_value_label;
    public static final int diffAverageLabel = com.velrodor.sdk.marketui.R.string.ms_diff_average_label;
    public static final int diffValueLabel = com.velrodor.sdk.marketui.R.string.ms_diff_value_label;
    /**
     * extraVolumeLabel is a resource distinct from volumeLabel, so the two texts can differ.
     */
    public static final int extraVolumeLabel = com.velrodor.sdk.marketui.R.string.ms_extra_volume_label;
    public static final int highLabel = com.velrodor.sdk.marketui.R.string.ms_high_label;
    public static final int ratioCloseLabel = com.velrodor.sdk.marketui.R.string.ms_ratio_close_label;
    public static final int ratioHighLabel = com.velrodor.sdk.marketui.R.string.ms_ratio_high_label;
    public static final int ratioLowLabel = com.velrodor.sdk.marketui.R.string.ms_ratio_low_label;
    public static final int ratioOpenLabel = com.velrodor.sdk.marketui.R.string.ms_ratio_open_label;
    public static final int volumeLabel = com.velrodor.sdk.marketui.R.string.ms_volume_label;
}
