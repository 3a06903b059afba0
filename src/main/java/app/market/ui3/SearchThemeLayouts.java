/*
 * Maps the names the search and theme code uses onto generated layout resource ids, so callers
 * refer to a layout through this class rather than R directly. Each value is an id to hand to an
 * inflater, not a view. Ids come from the build's resource table and can change between builds, so
 * they must not be stored or written in as literal numbers.
 */
package app.market.ui3;

/**
 * Layouts of the search and theme pages, named as their callers use them.
 */
public final class SearchThemeLayouts {
    /**
     * Each field is the layout file's name without the search_theme_ prefix, in camel case:
     * search_theme_detail_item_layout becomes detailItemLayout. A new layout keeps the same
     * pattern, and renaming a file means changing only the right-hand side here.
     */
    public static final int detailItemLayout = R.layout.search_theme_detail_item_layout;
    public static final int detailLayout = R.layout.search_theme_detail_layout;
    public static final int fundItemLayout = R.layout.search_theme_fund_item_layout;
    public static final int fundLayout = R.layout.search_theme_fund_layout;
    public static final int historyLayout = R.layout.search_theme_history_layout;
    public static final int homeLayout = R.layout.search_theme_home_layout;
    public static final int imageItemLayout = R.layout.search_theme_image_item_layout;
    public static final int imageLayout = R.layout.search_theme_image_layout;
    public static final int keyboardLayout = R.layout.search_theme_keyboard_layout;
    public static final int layoutXsView = R.layout.search_theme_layout_xs_view;
    public static final int listLayout = R.layout.search_theme_list_layout;
    public static final int nestedListLayout = R.layout.search_theme_nested_list_layout;
    public static final int priceItemLayout = R.layout.search_theme_price_item_layout;
    public static final int priceLayout = R.layout.search_theme_price_layout;
    public static final int priceRowLayout = R.layout.search_theme_price_row_layout;
    public static final int quoteLayout = R.layout.search_theme_quote_layout;
    public static final int reportItemLayout = R.layout.search_theme_report_item_layout;
    public static final int searchHistoryItemLayout = R.layout.search_theme_search_history_item_layout;
    public static final int searchHomeLayout = R.layout.search_theme_search_home_layout;
    public static final int searchMainLayout = R.layout.search_theme_search_main_layout;
    public static final int tabItem = R.layout.search_theme_tab_item;
    public static final int tabsLayout = R.layout.search_theme_tabs_layout;
    public static final int titleItemLayout = R.layout.search_theme_title_item_layout;
    public static final int tsybItem = R.layout.search_theme_tsyb_item;
    public static final int tsybView = R.layout.search_theme_tsyb_view;
    public static final int tzxsView = R.layout.search_theme_tzxs_view;
}
