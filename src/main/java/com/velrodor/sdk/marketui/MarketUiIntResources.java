package com.velrodor.sdk.marketui;

/**
 * Compile-time constant, so callers get the value inlined and must be recompiled if it changes.
 */
public final class MarketUiIntResources {
    public static final int VALUE = 2130903141;
    /** The six level names MultiLineChart shows, highest first. */
    public static final int levelTexts = com.velrodor.sdk.marketui.R.array.mui_level_texts;
}
