package app.market.ui3;

/**
 * Colours of the search and theme pages, named as their callers use them.
 */
public final class SearchThemeColors {
    public static final int dividerColor = R.color.search_theme_divider_color;
    public static final int keyboardBackground = R.color.search_theme_keyboard_background;
}
