/*
 * Re-exports the R.styleable arrays and attribute indices of two custom views as constants of this
 * class.
 */
package app.res;

/**
 * Styleable arrays and attribute indices of the market views.
 */
public final class StyleableRes {
    public static final int[] market_price_alarm_expand_view = R.styleable.market_price_alarm_expand_view;
    /**
     * Index into the array above, the position obtainStyledAttributes uses to read that attribute.
     */
    public static final int market_price_alarm_expand_view_market_price_alarm_expand_view_title = R.styleable.market_price_alarm_expand_view_market_price_alarm_expand_view_title;
    public static final int[] themeTreeView = R.styleable.themeTreeView;
    public static final int themeTreeViewRowSpacing = R.styleable.themeTreeView_themeTreeViewRowSpacing;
}
