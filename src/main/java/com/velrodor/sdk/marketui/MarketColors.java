package com.velrodor.sdk.marketui;

/** Resource ids the chart code reads under these names; each names the resource in res/values/charts.xml or res/drawable-nodpi. */
public final class MarketColors {
    public static final int bottomColor = com.velrodor.sdk.marketui.R.color.mc_bottom_color;
    public static final int overSellColor = com.velrodor.sdk.marketui.R.color.mc_over_sell_color;
    public static final int trendColor = com.velrodor.sdk.marketui.R.color.mc_trend_color;
}
