package app.market.ui3;

/**
 * Drawables of the search and theme pages, named as their callers use them.
 */
public final class SearchThemeDrawables {
    public static final int placeholder = R.drawable.search_theme_placeholder;
}
