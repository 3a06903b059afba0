/*
 * Exposes the attribute array and the attribute indexes of the auto-size text view under short
 * names. The short names drop the up_UPMarketUIAutoSizeTextView_ infix that the generated index
 * names carry.
 */
package com.velrodor.sdk.marketui;

/** Styleable ids the market widgets read under these names; each names one in res/values/market-data.xml. */
public final class Styleable {
    /**
     * The array is the one passed to obtainStyledAttributes. Each index below reads one attribute
     * from the TypedArray that call returns, so an index only has meaning against this array.
     */
    public static final int[] UPMarketUIAutoSizeTextView = R.styleable.UPMarketUIAutoSizeTextView;
    public static final int UPMarketUIAutoSizeTextView_autoSizeMinSize = R.styleable.UPMarketUIAutoSizeTextView_up_UPMarketUIAutoSizeTextView_autoSizeMinSize;
    public static final int UPMarketUIAutoSizeTextView_autoSizeStep = R.styleable.UPMarketUIAutoSizeTextView_up_UPMarketUIAutoSizeTextView_autoSizeStep;
    public static final int UPMarketUIAutoSizeTextView_gravity = R.styleable.UPMarketUIAutoSizeTextView_up_UPMarketUIAutoSizeTextView_gravity;
    public static final int UPMarketUIAutoSizeTextView_maxWidth = R.styleable.UPMarketUIAutoSizeTextView_up_UPMarketUIAutoSizeTextView_maxWidth;
    public static final int UPMarketUIAutoSizeTextView_text = R.styleable.UPMarketUIAutoSizeTextView_up_UPMarketUIAutoSizeTextView_text;
    public static final int UPMarketUIAutoSizeTextView_textColor = R.styleable.UPMarketUIAutoSizeTextView_up_UPMarketUIAutoSizeTextView_textColor;
    public static final int UPMarketUIAutoSizeTextView_textSize = R.styleable.UPMarketUIAutoSizeTextView_up_UPMarketUIAutoSizeTextView_textSize;
    public static final int UPMarketUIAutoSizeTextView_textStyle = R.styleable.UPMarketUIAutoSizeTextView_up_UPMarketUIAutoSizeTextView_textStyle;

    /**
     * The class has only static members, so no instance is made.
     */
    private Styleable() {
    }
}
