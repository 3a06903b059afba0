package app.market.ui3;

/**
 * Colours of the search results' keyword highlight.
 */
public final class ColorIds {
    public static final int primaryColor = R.color.up_common_primary_color;
    public static final int secondaryColor = R.color.up_common_secondary_color;
}
