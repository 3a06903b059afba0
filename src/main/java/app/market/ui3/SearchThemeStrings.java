/*
 * Maps the names the search and theme code uses onto generated string resource ids. Each value is
 * an int id, not text: it has to go through getString or setText(int) to show the string, and
 * concatenating it into a String would insert the number instead.
 */
package app.market.ui3;

/**
 * Strings of the search and theme pages, named as their callers use them.
 */
public final class SearchThemeStrings {
    /**
     * Field names follow the resource names without the search_theme_ prefix, in camel case, as
     * with the layouts; for example search_theme_empty_input_tip becomes emptyInputTip.
     */
    public static final int annTitle = R.string.search_theme_ann_title;
    /**
     * Being public static final, none of these can be reassigned at runtime; changing a text means
     * editing the string resources, which also allows a version per locale.
     */
    public static final int articleTitle = R.string.search_theme_article_title;
    public static final int blockTitle = R.string.search_theme_block_title;
    public static final int dehydrationTitle = R.string.search_theme_dehydration_title;
    public static final int emptyDataText = R.string.search_theme_empty_data_text;
    public static final int emptyInputTip = R.string.search_theme_empty_input_tip;
    public static final int emptyText = R.string.search_theme_empty_text;
    public static final int forumTitle = R.string.search_theme_forum_title;
    public static final int groupTitle = R.string.search_theme_group_title;
    public static final int infoTitle = R.string.search_theme_info_title;
    public static final int maskSuffix = R.string.search_theme_mask_suffix;
    public static final int newsTitle = R.string.search_theme_news_title;
    public static final int pageNameRes = R.string.search_theme_page_name_res;
    public static final int priceRangeFormat = R.string.search_theme_price_range_format;
    public static final int reportTitle = R.string.search_theme_report_title;
    public static final int searchHint = R.string.search_theme_search_hint;
    public static final int stockTitle = R.string.search_theme_stock_title;
    public static final int subscribeFailed = R.string.search_theme_subscribe_failed;
    public static final int subscribeLimitReached = R.string.search_theme_subscribe_limit_reached;
    public static final int subscribedText = R.string.search_theme_subscribed_text;
    public static final int tabTitle = R.string.search_theme_tab_title;
    public static final int themeTitle = R.string.search_theme_theme_title;
    public static final int unsubscribeFailed = R.string.search_theme_unsubscribe_failed;
    public static final int unsubscribeSucceeded = R.string.search_theme_unsubscribe_succeeded;
    public static final int unsubscribedText = R.string.search_theme_unsubscribed_text;
    public static final int videoTitle = R.string.search_theme_video_title;
}
