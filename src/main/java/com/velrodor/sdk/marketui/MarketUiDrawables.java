package com.velrodor.sdk.marketui;

/** Resource ids the chart code reads under these names; each names the resource in res/values/charts.xml or res/drawable-nodpi. */
public final class MarketUiDrawables {
    public static final int markDownIcon = com.velrodor.sdk.marketui.R.drawable.mud_mark_down_icon;
    public static final int markUpIcon = com.velrodor.sdk.marketui.R.drawable.mud_mark_up_icon;
}
