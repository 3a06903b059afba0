/*
 * Gives 49 drawable resource ids static names. Field names do not always match resource names:
 * upper-case fields such as CANCEL_ICON point at lower-case resources, and camelCase fields such
 * as adDefault point at snake_case ones, so a search by resource name alone can miss the field.
 * The values are ids to resolve through a Context or Resources. The fields run in ASCII order of
 * their names, upper-case first.
 */
package app.ui3;

/**
 * Resource ids of the app.ui3 package.
 */
public final class DrawableRes {
    public static final int CANCEL_ICON = R.drawable.cancel_icon;
    public static final int DEFAULT_TITLE_ICON = R.drawable.default_title_icon;
    /**
     * The checked and unchecked defaults are two separate drawables, and neither field derives
     * from the other.
     */
    public static final int DRAWABLE_CHECKED_DEFAULT = R.drawable.drawable_checked_default;
    public static final int DRAWABLE_UNCHECKED_DEFAULT = R.drawable.drawable_unchecked_default;
    public static final int EMPTY_404_IMAGE = R.drawable.empty_404_image;
    public static final int EMPTY_DATA_IMAGE = R.drawable.empty_data_image;
    public static final int EMPTY_NETWORK_IMAGE = R.drawable.empty_network_image;
    public static final int EMPTY_NO_LOGIN_IMAGE = R.drawable.empty_no_login_image;
    public static final int MIC_ICON = R.drawable.mic_icon;
    /**
     * From adDefault on, the fields are camelCase or snake_case names for snake_case resources,
     * still in ASCII order.
     */
    public static final int adDefault = R.drawable.ad_default;
    public static final int addOptional = R.drawable.add_optional;
    public static final int addedOptional = R.drawable.added_optional;
    public static final int arrowDown = R.drawable.arrow_down;
    public static final int arrowUp = R.drawable.arrow_up;
    public static final int fixed_column_item_bg = R.drawable.fixed_column_item_bg;
    /**
     * giftLinkA, giftLinkB, giftOpenA and giftOpenB are four separate resources, with their A and
     * B suffixes kept as written.
     */
    public static final int giftLinkA = R.drawable.gift_link_a;
    public static final int giftLinkB = R.drawable.gift_link_b;
    public static final int giftOpenA = R.drawable.gift_open_a;
    public static final int giftOpenB = R.drawable.gift_open_b;
    /**
     * The three hot_stock_ fields are separate resources, one for each suffix in their names.
     */
    public static final int hot_stock_add = R.drawable.hot_stock_add;
    public static final int hot_stock_add_locked = R.drawable.hot_stock_add_locked;
    public static final int hot_stock_added = R.drawable.hot_stock_added;
    public static final int itemBackground = R.drawable.item_background;
    public static final int leftShadowRes = R.drawable.left_shadow_res;
    public static final int no_privilege_share_banner = R.drawable.no_privilege_share_banner;
    public static final int pauseIcon = R.drawable.pause_icon;
    public static final int playIcon = R.drawable.play_icon;
    public static final int radarCenterIcon = R.drawable.radar_center_icon;
    public static final int region_seek_thumb = R.drawable.region_seek_thumb;
    public static final int region_seek_track = R.drawable.region_seek_track;
    public static final int rightShadowRes = R.drawable.right_shadow_res;
    public static final int share_footer_background = R.drawable.share_footer_background;
    public static final int share_image_default = R.drawable.share_image_default;
    public static final int share_qr_default = R.drawable.share_qr_default;
    public static final int share_tile_background = R.drawable.share_tile_background;
    public static final int simple_tab_divider = R.drawable.simple_tab_divider;
    public static final int simple_tab_indicator = R.drawable.simple_tab_indicator;
    public static final int spinnerArrowCollapsed = R.drawable.spinner_arrow_collapsed;
    public static final int spinnerArrowExpanded = R.drawable.spinner_arrow_expanded;
    /**
     * Each of the four tab drawables has a separate Selected counterpart, so changing a tab's icon
     * means changing both ids.
     */
    public static final int tabHome = R.drawable.tab_home;
    public static final int tabHomeSelected = R.drawable.tab_home_selected;
    public static final int tabMarket = R.drawable.tab_market;
    public static final int tabMarketSelected = R.drawable.tab_market_selected;
    public static final int tabTopic = R.drawable.tab_topic;
    public static final int tabTopicSelected = R.drawable.tab_topic_selected;
    public static final int tabWatchlist = R.drawable.tab_watchlist;
    public static final int tabWatchlistSelected = R.drawable.tab_watchlist_selected;
    public static final int tagBackground = R.drawable.tag_background;
    public static final int thumbnail = R.drawable.thumbnail;
}
