/*
 * Aliases of the market module's generated R ids, grouped into nested classes by resource type, so
 * views read MarketResources.layout.x, MarketResources.id.x and so on. Every field copies the R
 * field of the same name, so a renamed resource must be renamed on the right-hand side here too.
 * Several types have more than one holder class: layout with LayoutRes and Layouts, id with IdRes
 * and Ids, dimen with DimenRes and Dimens, drawable with DrawableRes and Drawables, string with
 * StringRes and Strings, array with ArrayRes and Arrays, and color with ColorRes and Colors. A few
 * ids appear in two holders.
 */
package com.velrodor.market;

/**
 * The market module's resource ids under the names its views use; each is the id aapt gives the
 * resource in com.velrodor.market.R.
 */
public final class MarketResources {

    /**
     * Private constructor: only constant holders, never instantiated.
     */
    private MarketResources() {
    }

    /**
     * Layout ids to inflate. The list is alphabetical up to up_market_subject_lastest_item_view;
     * the entries after it fall outside that order, so find them by name rather than by position.
     */
    public static final class layout {
        public static final int up_market_ad_view = R.layout.up_market_ad_view;
        /**
         * The up_market_alarm_* layouts: more settings, the two sort list items, and the stock and
         * user history screens.
         */
        public static final int up_market_alarm_more_settings = R.layout.up_market_alarm_more_settings;
        public static final int up_market_alarm_sort_stock_list_item = R.layout.up_market_alarm_sort_stock_list_item;
        public static final int up_market_alarm_sort_time_list_item = R.layout.up_market_alarm_sort_time_list_item;
        public static final int up_market_alarm_stock_his_activity = R.layout.up_market_alarm_stock_his_activity;
        public static final int up_market_alarm_user_his_fragment = R.layout.up_market_alarm_user_his_fragment;
        public static final int up_market_block_list_item = R.layout.up_market_block_list_item;
        /**
         * The up_market_constituent_* layouts: empty, header and item views; the container layout
         * is listed at the end of this class.
         */
        public static final int up_market_constituent_empty_view = R.layout.up_market_constituent_empty_view;
        public static final int up_market_constituent_header_view = R.layout.up_market_constituent_header_view;
        public static final int up_market_constituent_item_view = R.layout.up_market_constituent_item_view;
        public static final int up_market_fixed_column_view = R.layout.up_market_fixed_column_view;
        public static final int up_market_global_list_item = R.layout.up_market_global_list_item;
        public static final int up_market_hq_main_fragment = R.layout.up_market_hq_main_fragment;
        public static final int up_market_hs_fragment = R.layout.up_market_hs_fragment;
        /**
         * up_market_l2_* layouts: a common activity, the main activity and its footer; the tractor
         * activity is listed further down.
         */
        public static final int up_market_l2_common_activity = R.layout.up_market_l2_common_activity;
        public static final int up_market_l2_main_activity = R.layout.up_market_l2_main_activity;
        public static final int up_market_l2_main_footer_view = R.layout.up_market_l2_main_footer_view;
        /**
         * The up_market_setting_* layouts: one list item shared by a main index list activity and
         * a vice index list activity.
         */
        public static final int up_market_setting_index_list_item = R.layout.up_market_setting_index_list_item;
        public static final int up_market_setting_main_index_list_activity = R.layout.up_market_setting_main_index_list_activity;
        public static final int up_market_setting_vice_index_list_activity = R.layout.up_market_setting_vice_index_list_activity;
        public static final int up_market_shj_fragment = R.layout.up_market_shj_fragment;
        public static final int up_market_stock_ai_bar_popup_view = R.layout.up_market_stock_ai_bar_popup_view;
        /**
         * The stock fragment and the handicap fragment each come as a plain layout and a _land
         * layout; both ids of a pair are kept.
         */
        public static final int up_market_stock_fragment = R.layout.up_market_stock_fragment;
        public static final int up_market_stock_fragment_land = R.layout.up_market_stock_fragment_land;
        public static final int up_market_stock_handicap_fragment = R.layout.up_market_stock_handicap_fragment;
        public static final int up_market_stock_handicap_fragment_land = R.layout.up_market_stock_handicap_fragment_land;
        public static final int up_market_stock_handicap_popup_item = R.layout.up_market_stock_handicap_popup_item;
        public static final int up_market_stock_handicap_popup_view = R.layout.up_market_stock_handicap_popup_view;
        /**
         * Layout names are used exactly as the resources spell them, including
         * up_market_stock_order_queue_fragement; a field must match its resource character for
         * character.
         */
        public static final int up_market_stock_main_money_fragment = R.layout.up_market_stock_main_money_fragment;
        public static final int up_market_stock_news_footer = R.layout.up_market_stock_news_footer;
        public static final int up_market_stock_news_fragment = R.layout.up_market_stock_news_fragment;
        public static final int up_market_stock_order_queue_fragement = R.layout.up_market_stock_order_queue_fragement;
        public static final int up_market_stock_shj_summary_fragment = R.layout.up_market_stock_shj_summary_fragment;
        /**
         * The up_market_subject_change_* layouts: activity, fragment, item view and type pop view.
         */
        public static final int up_market_subject_change_activity = R.layout.up_market_subject_change_activity;
        public static final int up_market_subject_change_fragment = R.layout.up_market_subject_change_fragment;
        public static final int up_market_subject_change_item_view = R.layout.up_market_subject_change_item_view;
        public static final int up_market_subject_change_type_pop_view = R.layout.up_market_subject_change_type_pop_view;
        public static final int up_market_subject_lastest_item_view = R.layout.up_market_subject_lastest_item_view;
        public static final int up_market_alarm_user_his_activity = R.layout.up_market_alarm_user_his_activity;
        public static final int up_market_l2_tractor_activity = R.layout.up_market_l2_tractor_activity;
        public static final int up_market_price_alarm_edit = R.layout.up_market_price_alarm_edit;
        public static final int up_market_price_alarm_popup_view = R.layout.up_market_price_alarm_popup_view;
        /**
         * A layout whose view ids include up_market_constituent_container in the id class below,
         * if the layout keeps that id.
         */
        public static final int up_market_constituent_container_layout = R.layout.up_market_constituent_container_layout;
    }

    /**
     * View ids for findViewById. Not every id has the up_market_ prefix: the index_list_*,
     * index_setting_*, up_base_ui_*, up_news_* and market_price_alarm_* ids live here too, all
     * resolved through the same R class.
     */
    public static final class id {
        /**
         * The index_list_* ids, in alphabetical order, from index_list_before_rights to
         * index_list_recycle.
         */
        public static final int index_list_before_rights = R.id.index_list_before_rights;
        public static final int index_list_funtion_title_tv = R.id.index_list_funtion_title_tv;
        public static final int index_list_item_item = R.id.index_list_item_item;
        public static final int index_list_item_name = R.id.index_list_item_name;
        public static final int index_list_item_select = R.id.index_list_item_select;
        public static final int index_list_item_setting = R.id.index_list_item_setting;
        public static final int index_list_item_setting_iv = R.id.index_list_item_setting_iv;
        public static final int index_list_item_tag = R.id.index_list_item_tag;
        public static final int index_list_kline_function_layout = R.id.index_list_kline_function_layout;
        public static final int index_list_line_function_layout = R.id.index_list_line_function_layout;
        public static final int index_list_no_rights = R.id.index_list_no_rights;
        public static final int index_list_radio_group = R.id.index_list_radio_group;
        public static final int index_list_recycle = R.id.index_list_recycle;
        /**
         * The index_setting_* ids come as two sets of three, kline and line, each with an add
         * icon, a cut icon and a number text.
         */
        public static final int index_setting_kline_vice_num_add_iv = R.id.index_setting_kline_vice_num_add_iv;
        public static final int index_setting_kline_vice_num_cut_iv = R.id.index_setting_kline_vice_num_cut_iv;
        public static final int index_setting_kline_vice_num_tv = R.id.index_setting_kline_vice_num_tv;
        public static final int index_setting_line_vice_num_add_iv = R.id.index_setting_line_vice_num_add_iv;
        public static final int index_setting_line_vice_num_cut_iv = R.id.index_setting_line_vice_num_cut_iv;
        public static final int index_setting_line_vice_num_tv = R.id.index_setting_line_vice_num_tv;
        /**
         * An id under the up_base_ui_ prefix, kept here beside the market ids.
         */
        public static final int up_base_ui_nested_scroll_id_content = R.id.up_base_ui_nested_scroll_id_content;
        public static final int up_market_ad_image = R.id.up_market_ad_image;
        public static final int up_market_ad_text = R.id.up_market_ad_text;
        public static final int up_market_ai_bar_iv = R.id.up_market_ai_bar_iv;
        /**
         * The up_market_alarm_his_list_* ids, followed by the up_market_alarm_sort_stock_list_*
         * ids and the history screen ids.
         */
        public static final int up_market_alarm_his_list_item_content_tv = R.id.up_market_alarm_his_list_item_content_tv;
        public static final int up_market_alarm_his_list_item_date = R.id.up_market_alarm_his_list_item_date;
        public static final int up_market_alarm_his_list_item_stock = R.id.up_market_alarm_his_list_item_stock;
        public static final int up_market_alarm_his_list_item_time = R.id.up_market_alarm_his_list_item_time;
        public static final int up_market_alarm_his_list_item_type = R.id.up_market_alarm_his_list_item_type;
        public static final int up_market_alarm_his_list_name = R.id.up_market_alarm_his_list_name;
        public static final int up_market_alarm_sort_stock_list_item_content_tv = R.id.up_market_alarm_sort_stock_list_item_content_tv;
        public static final int up_market_alarm_sort_stock_list_more = R.id.up_market_alarm_sort_stock_list_more;
        public static final int up_market_alarm_sort_stock_list_stock_header = R.id.up_market_alarm_sort_stock_list_stock_header;
        public static final int up_market_alarm_sort_stock_list_time = R.id.up_market_alarm_sort_stock_list_time;
        public static final int up_market_alarm_sort_stock_list_type = R.id.up_market_alarm_sort_stock_list_type;
        public static final int up_market_alarm_stock_his_bottom = R.id.up_market_alarm_stock_his_bottom;
        public static final int up_market_alarm_stock_his_refresh_view = R.id.up_market_alarm_stock_his_refresh_view;
        public static final int up_market_alarm_user_his_empty_view = R.id.up_market_alarm_user_his_empty_view;
        public static final int up_market_alarm_user_his_refresh_view = R.id.up_market_alarm_user_his_refresh_view;
        /**
         * Four up_market_bottom_*_bar ids, one per bar.
         */
        public static final int up_market_bottom_gjyc_bar = R.id.up_market_bottom_gjyc_bar;
        public static final int up_market_bottom_zncm_bar = R.id.up_market_bottom_zncm_bar;
        public static final int up_market_bottom_znkx_bar = R.id.up_market_bottom_znkx_bar;
        public static final int up_market_bottom_znzg_bar = R.id.up_market_bottom_znzg_bar;
        public static final int up_market_change_ratio = R.id.up_market_change_ratio;
        public static final int up_market_change_value = R.id.up_market_change_value;
        public static final int up_market_close_btn = R.id.up_market_close_btn;
        /**
         * Column, common index, constituent and empty or error state ids follow in alphabetical
         * order.
         */
        public static final int up_market_column_list = R.id.up_market_column_list;
        public static final int up_market_column_title = R.id.up_market_column_title;
        public static final int up_market_common_index_list = R.id.up_market_common_index_list;
        public static final int up_market_common_index_title = R.id.up_market_common_index_title;
        public static final int up_market_constituent_container = R.id.up_market_constituent_container;
        public static final int up_market_constituent_title = R.id.up_market_constituent_title;
        public static final int up_market_empty_add_btn = R.id.up_market_empty_add_btn;
        public static final int up_market_empty_no_optional_view = R.id.up_market_empty_no_optional_view;
        public static final int up_market_empty_view = R.id.up_market_empty_view;
        public static final int up_market_error_view = R.id.up_market_error_view;
        public static final int up_market_handicap_change_layout = R.id.up_market_handicap_change_layout;
        public static final int up_market_handicap_content = R.id.up_market_handicap_content;
        public static final int up_market_hot_concept_content = R.id.up_market_hot_concept_content;
        public static final int up_market_hot_concept_title = R.id.up_market_hot_concept_title;
        public static final int up_market_hot_industry_content = R.id.up_market_hot_industry_content;
        public static final int up_market_hot_industry_title = R.id.up_market_hot_industry_title;
        /**
         * The up_market_hs_* ids, five buttons and a scene container, in alphabetical order.
         */
        public static final int up_market_hs_l2 = R.id.up_market_hs_l2;
        public static final int up_market_hs_lhdj = R.id.up_market_hs_lhdj;
        public static final int up_market_hs_scene_container = R.id.up_market_hs_scene_container;
        public static final int up_market_hs_xgzx = R.id.up_market_hs_xgzx;
        public static final int up_market_hs_zjlx = R.id.up_market_hs_zjlx;
        public static final int up_market_hs_zntc = R.id.up_market_hs_zntc;
        public static final int up_market_icon = R.id.up_market_icon;
        public static final int up_market_index_indicator = R.id.up_market_index_indicator;
        public static final int up_market_index_viewpager = R.id.up_market_index_viewpager;
        /**
         * The up_market_l2_* ids, from content to open, including the main screen's buy and kf
         * buttons and list view.
         */
        public static final int up_market_l2_content = R.id.up_market_l2_content;
        public static final int up_market_l2_guide = R.id.up_market_l2_guide;
        public static final int up_market_l2_image = R.id.up_market_l2_image;
        public static final int up_market_l2_main_buy_btn = R.id.up_market_l2_main_buy_btn;
        public static final int up_market_l2_main_kf_btn = R.id.up_market_l2_main_kf_btn;
        public static final int up_market_l2_main_list_view = R.id.up_market_l2_main_list_view;
        public static final int up_market_l2_open = R.id.up_market_l2_open;
        public static final int up_market_left_btn = R.id.up_market_left_btn;
        public static final int up_market_list_view = R.id.up_market_list_view;
        public static final int up_market_loading_view = R.id.up_market_loading_view;
        public static final int up_market_name = R.id.up_market_name;
        public static final int up_market_now_price = R.id.up_market_now_price;
        /**
         * Two ids start up_market_oder_queue_ while the rest start up_market_order_queue_; each
         * must match its resource name exactly.
         */
        public static final int up_market_oder_queue_buy_items_view = R.id.up_market_oder_queue_buy_items_view;
        public static final int up_market_oder_queue_sell_items_view = R.id.up_market_oder_queue_sell_items_view;
        /**
         * Buy and sell each have num, price, volume and volume_of_num ids, plus the shared limit
         * tips, question mark and renew ids.
         */
        public static final int up_market_order_queue_buy_num = R.id.up_market_order_queue_buy_num;
        public static final int up_market_order_queue_buy_price = R.id.up_market_order_queue_buy_price;
        public static final int up_market_order_queue_buy_volume = R.id.up_market_order_queue_buy_volume;
        public static final int up_market_order_queue_buy_volume_of_num = R.id.up_market_order_queue_buy_volume_of_num;
        public static final int up_market_order_queue_limit_tips = R.id.up_market_order_queue_limit_tips;
        public static final int up_market_order_queue_question_mark = R.id.up_market_order_queue_question_mark;
        public static final int up_market_order_queue_renew = R.id.up_market_order_queue_renew;
        public static final int up_market_order_queue_sell_num = R.id.up_market_order_queue_sell_num;
        public static final int up_market_order_queue_sell_price = R.id.up_market_order_queue_sell_price;
        public static final int up_market_order_queue_sell_volume = R.id.up_market_order_queue_sell_volume;
        public static final int up_market_order_queue_sell_volume_of_num = R.id.up_market_order_queue_sell_volume_of_num;
        public static final int up_market_popup_content = R.id.up_market_popup_content;
        public static final int up_market_price = R.id.up_market_price;
        /**
         * Six alarm setting switch ids; the last is spelled up_market_price_alarm_settings_ where
         * the others use setting_, and each must match its resource.
         */
        public static final int up_market_price_alarm_setting_notice_switch = R.id.up_market_price_alarm_setting_notice_switch;
        public static final int up_market_price_alarm_setting_open_stop_switch = R.id.up_market_price_alarm_setting_open_stop_switch;
        public static final int up_market_price_alarm_setting_quick_down_switch = R.id.up_market_price_alarm_setting_quick_down_switch;
        public static final int up_market_price_alarm_setting_quick_rise_switch = R.id.up_market_price_alarm_setting_quick_rise_switch;
        public static final int up_market_price_alarm_setting_zdt_switch = R.id.up_market_price_alarm_setting_zdt_switch;
        public static final int up_market_price_alarm_settings_report_switch = R.id.up_market_price_alarm_settings_report_switch;
        public static final int up_market_pull_refresh_view = R.id.up_market_pull_refresh_view;
        public static final int up_market_rate_view = R.id.up_market_rate_view;
        public static final int up_market_ratio = R.id.up_market_ratio;
        public static final int up_market_selection_subtitle = R.id.up_market_selection_subtitle;
        /**
         * A shader view and a shader view bar; the subject change screen has its own shader view
         * id below.
         */
        public static final int up_market_shader_view = R.id.up_market_shader_view;
        public static final int up_market_shader_view_bar = R.id.up_market_shader_view_bar;
        public static final int up_market_show_more = R.id.up_market_show_more;
        public static final int up_market_stock_code = R.id.up_market_stock_code;
        public static final int up_market_stock_handicap = R.id.up_market_stock_handicap;
        public static final int up_market_stock_name = R.id.up_market_stock_name;
        /**
         * The up_market_subject_change_* ids, from date to week, including numbered titles 1 to 4
         * with back and search.
         */
        public static final int up_market_subject_change_date = R.id.up_market_subject_change_date;
        public static final int up_market_subject_change_date_content = R.id.up_market_subject_change_date_content;
        public static final int up_market_subject_change_refresh_view = R.id.up_market_subject_change_refresh_view;
        public static final int up_market_subject_change_shader_view = R.id.up_market_subject_change_shader_view;
        public static final int up_market_subject_change_title_1 = R.id.up_market_subject_change_title_1;
        public static final int up_market_subject_change_title_2 = R.id.up_market_subject_change_title_2;
        public static final int up_market_subject_change_title_3 = R.id.up_market_subject_change_title_3;
        public static final int up_market_subject_change_title_4 = R.id.up_market_subject_change_title_4;
        public static final int up_market_subject_change_title_back = R.id.up_market_subject_change_title_back;
        public static final int up_market_subject_change_title_search = R.id.up_market_subject_change_title_search;
        public static final int up_market_subject_change_top_view = R.id.up_market_subject_change_top_view;
        public static final int up_market_subject_change_trend_view = R.id.up_market_subject_change_trend_view;
        public static final int up_market_subject_change_type = R.id.up_market_subject_change_type;
        public static final int up_market_subject_change_week = R.id.up_market_subject_change_week;
        public static final int up_market_subject_content_view = R.id.up_market_subject_content_view;
        public static final int up_market_tab_layout = R.id.up_market_tab_layout;
        public static final int up_market_title = R.id.up_market_title;
        /**
         * up_market_title_1 to _14 and up_market_value_1 to _14 are numbered sets listed in string
         * order (1, 10, 11, 12, 13, 14, 2 … 9), so code that walks them should go by the number in
         * the name, not by the position here.
         */
        public static final int up_market_title_1 = R.id.up_market_title_1;
        public static final int up_market_title_10 = R.id.up_market_title_10;
        public static final int up_market_title_11 = R.id.up_market_title_11;
        public static final int up_market_title_12 = R.id.up_market_title_12;
        public static final int up_market_title_13 = R.id.up_market_title_13;
        public static final int up_market_title_14 = R.id.up_market_title_14;
        public static final int up_market_title_2 = R.id.up_market_title_2;
        public static final int up_market_title_3 = R.id.up_market_title_3;
        public static final int up_market_title_4 = R.id.up_market_title_4;
        public static final int up_market_title_5 = R.id.up_market_title_5;
        public static final int up_market_title_6 = R.id.up_market_title_6;
        public static final int up_market_title_7 = R.id.up_market_title_7;
        public static final int up_market_title_8 = R.id.up_market_title_8;
        public static final int up_market_title_9 = R.id.up_market_title_9;
        /**
         * Six numbered text ids, tv1 to tv6.
         */
        public static final int up_market_tv1 = R.id.up_market_tv1;
        public static final int up_market_tv2 = R.id.up_market_tv2;
        public static final int up_market_tv3 = R.id.up_market_tv3;
        public static final int up_market_tv4 = R.id.up_market_tv4;
        public static final int up_market_tv5 = R.id.up_market_tv5;
        public static final int up_market_tv6 = R.id.up_market_tv6;
        public static final int up_market_value = R.id.up_market_value;
        public static final int up_market_value_1 = R.id.up_market_value_1;
        public static final int up_market_value_10 = R.id.up_market_value_10;
        public static final int up_market_value_11 = R.id.up_market_value_11;
        public static final int up_market_value_12 = R.id.up_market_value_12;
        public static final int up_market_value_13 = R.id.up_market_value_13;
        public static final int up_market_value_14 = R.id.up_market_value_14;
        public static final int up_market_value_2 = R.id.up_market_value_2;
        public static final int up_market_value_3 = R.id.up_market_value_3;
        public static final int up_market_value_4 = R.id.up_market_value_4;
        public static final int up_market_value_5 = R.id.up_market_value_5;
        public static final int up_market_value_6 = R.id.up_market_value_6;
        public static final int up_market_value_7 = R.id.up_market_value_7;
        public static final int up_market_value_8 = R.id.up_market_value_8;
        public static final int up_market_value_9 = R.id.up_market_value_9;
        public static final int up_market_variety_content = R.id.up_market_variety_content;
        public static final int up_market_view_pager = R.id.up_market_view_pager;
        public static final int up_market_world_gold_list = R.id.up_market_world_gold_list;
        public static final int up_market_world_gold_title = R.id.up_market_world_gold_title;
        /**
         * up_market_ztbj_item_content differs from the up_market_ztjb_* ids that follow; each
         * keeps its own spelling.
         */
        public static final int up_market_ztbj_item_content = R.id.up_market_ztbj_item_content;
        public static final int up_market_ztjb_content_layout = R.id.up_market_ztjb_content_layout;
        public static final int up_market_ztjb_header_layout = R.id.up_market_ztjb_header_layout;
        public static final int up_market_ztjb_item_name = R.id.up_market_ztjb_item_name;
        public static final int up_market_ztjb_item_ratio = R.id.up_market_ztjb_item_ratio;
        public static final int up_market_ztjb_item_status = R.id.up_market_ztjb_item_status;
        public static final int up_market_ztjb_item_time = R.id.up_market_ztjb_item_time;
        /**
         * Four numbered item views, _1 to _4, under the up_market_ztjb_item_view_ prefix.
         */
        public static final int up_market_ztjb_item_view_1 = R.id.up_market_ztjb_item_view_1;
        public static final int up_market_ztjb_item_view_2 = R.id.up_market_ztjb_item_view_2;
        public static final int up_market_ztjb_item_view_3 = R.id.up_market_ztjb_item_view_3;
        public static final int up_market_ztjb_item_view_4 = R.id.up_market_ztjb_item_view_4;
        /**
         * The up_news_* ids: change item stock 1 and 2 and subject name and ratio, then the
         * subject change, last and lastest ids.
         */
        public static final int up_news_change_item_stock_1_name = R.id.up_news_change_item_stock_1_name;
        public static final int up_news_change_item_stock_1_ratio = R.id.up_news_change_item_stock_1_ratio;
        public static final int up_news_change_item_stock_2_name = R.id.up_news_change_item_stock_2_name;
        public static final int up_news_change_item_stock_2_ratio = R.id.up_news_change_item_stock_2_ratio;
        public static final int up_news_change_item_subject_name = R.id.up_news_change_item_subject_name;
        public static final int up_news_change_item_subject_ratio = R.id.up_news_change_item_subject_ratio;
        public static final int up_news_subject_change_time = R.id.up_news_subject_change_time;
        public static final int up_news_subject_change_type = R.id.up_news_subject_change_type;
        public static final int up_news_subject_last_code_name = R.id.up_news_subject_last_code_name;
        public static final int up_news_subject_last_code_ratio = R.id.up_news_subject_last_code_ratio;
        public static final int up_news_subject_last_num = R.id.up_news_subject_last_num;
        public static final int up_news_subject_lastest_add_optional = R.id.up_news_subject_lastest_add_optional;
        public static final int up_news_subject_lastest_add_succ = R.id.up_news_subject_lastest_add_succ;
        public static final int up_news_subject_lastest_content = R.id.up_news_subject_lastest_content;
        public static final int up_news_subject_lastest_stock_1_name = R.id.up_news_subject_lastest_stock_1_name;
        public static final int up_news_subject_lastest_stock_1_ratio = R.id.up_news_subject_lastest_stock_1_ratio;
        public static final int up_news_subject_lastest_stock_2_name = R.id.up_news_subject_lastest_stock_2_name;
        public static final int up_news_subject_lastest_stock_2_ratio = R.id.up_news_subject_lastest_stock_2_ratio;
        public static final int up_news_subject_lastest_tag = R.id.up_news_subject_lastest_tag;
        public static final int up_news_subject_lastest_time = R.id.up_news_subject_lastest_time;
        /**
         * From here on the ids fall outside alphabetical order.
         */
        public static final int up_market_alarm_content_main = R.id.up_market_alarm_content_main;
        public static final int up_market_alarm_his_radio_group = R.id.up_market_alarm_his_radio_group;
        public static final int up_market_alarm_his_sort_time = R.id.up_market_alarm_his_sort_time;
        public static final int up_market_back_btn = R.id.up_market_back_btn;
        public static final int up_market_content_main = R.id.up_market_content_main;
        public static final int up_market_right_btn = R.id.up_market_right_btn;
        public static final int up_market_subtitle_view = R.id.up_market_subtitle_view;
        public static final int up_market_title_view = R.id.up_market_title_view;
        /**
         * The market_price_alarm_* ids carry no up_ prefix.
         */
        public static final int market_price_alarm_edit = R.id.market_price_alarm_edit;
        public static final int market_price_alarm_edit_content = R.id.market_price_alarm_edit_content;
        public static final int market_price_alarm_edit_unit = R.id.market_price_alarm_edit_unit;
        public static final int market_price_alarm_header_text = R.id.market_price_alarm_header_text;
        public static final int market_price_alarm_switch = R.id.market_price_alarm_switch;
        public static final int up_market_tag_container = R.id.up_market_tag_container;
    }

    /**
     * Dimension resource ids, not sizes: a pixel size has to be read from Resources with one of
     * them.
     */
    public static final class dimen {
        /**
         * A dimen under the up_base_ui_ prefix, listed with the market dimens.
         */
        public static final int up_base_ui_item_padding_left = R.dimen.up_base_ui_item_padding_left;
        public static final int up_market_fixed_column_item_margin = R.dimen.up_market_fixed_column_item_margin;
        public static final int up_market_rise_fall_rate_text_size = R.dimen.up_market_rise_fall_rate_text_size;
        public static final int up_market_stock_handicap_popup_item_margin_top = R.dimen.up_market_stock_handicap_popup_item_margin_top;
        /**
         * Four up_market_stock_trend_* dimens: big text size, main title height, time rect height
         * and vice title height.
         */
        public static final int up_market_stock_trend_big_text_size = R.dimen.up_market_stock_trend_big_text_size;
        public static final int up_market_stock_trend_main_title_height = R.dimen.up_market_stock_trend_main_title_height;
        public static final int up_market_stock_trend_time_rect_height = R.dimen.up_market_stock_trend_time_rect_height;
        public static final int up_market_stock_trend_vice_title_height = R.dimen.up_market_stock_trend_vice_title_height;
        /**
         * The subject change and subject trend dimens: first item margin, trend view height and
         * trend view bottom padding.
         */
        public static final int up_market_subject_change_first_item_margin = R.dimen.up_market_subject_change_first_item_margin;
        public static final int up_market_subject_trend_view_height = R.dimen.up_market_subject_trend_view_height;
        public static final int up_market_subject_trend_view_padding_bottom = R.dimen.up_market_subject_trend_view_padding_bottom;
        public static final int up_market_price_alarm_edit_text_spacing = R.dimen.up_market_price_alarm_edit_text_spacing;
        /**
         * The up_market_constituent_* dimens: horizontal margin, horizontal item margin, and view
         * drawable size, drawable padding and padding.
         */
        public static final int up_market_constituent_horizontal_margin = R.dimen.up_market_constituent_horizontal_margin;
        public static final int up_market_constituent_horizontal_item_margin = R.dimen.up_market_constituent_horizontal_item_margin;
        public static final int up_market_constituent_view_drawable_size = R.dimen.up_market_constituent_view_drawable_size;
        public static final int up_market_constituent_view_drawable_padding = R.dimen.up_market_constituent_view_drawable_padding;
        public static final int up_market_constituent_view_padding = R.dimen.up_market_constituent_view_padding;
    }

    /**
     * Drawable resource ids, several in state pairs: collapse and expand arrows, type collapse and
     * expand, opp num and its highlight, and constituent default and selected.
     */
    public static final class drawable {
        public static final int up_market_fixed_column_mask = R.drawable.up_market_fixed_column_mask;
        public static final int up_market_global_au = R.drawable.up_market_global_au;
        public static final int up_market_global_oil = R.drawable.up_market_global_oil;
        /**
         * Three up_market_optional_ztjb_type_* drawables, cc, xn and zt, with the same three
         * suffixes as the up_market_optional_ztjb_status_* strings.
         */
        public static final int up_market_optional_ztjb_type_cc = R.drawable.up_market_optional_ztjb_type_cc;
        public static final int up_market_optional_ztjb_type_xn = R.drawable.up_market_optional_ztjb_type_xn;
        public static final int up_market_optional_ztjb_type_zt = R.drawable.up_market_optional_ztjb_type_zt;
        public static final int up_market_setting_help_ic = R.drawable.up_market_setting_help_ic;
        public static final int up_market_stock_collapse_arrow = R.drawable.up_market_stock_collapse_arrow;
        public static final int up_market_stock_expand_arrow = R.drawable.up_market_stock_expand_arrow;
        public static final int up_market_stock_trend_setting_icon = R.drawable.up_market_stock_trend_setting_icon;
        public static final int up_market_subject_change_type_collapse = R.drawable.up_market_subject_change_type_collapse;
        public static final int up_market_subject_change_type_expand = R.drawable.up_market_subject_change_type_expand;
        public static final int up_market_subject_opp_num = R.drawable.up_market_subject_opp_num;
        public static final int up_market_subject_opp_num_highlight = R.drawable.up_market_subject_opp_num_highlight;
        /**
         * Add and cut each come in an enable and a disenable drawable; the names are used as the
         * resources spell them.
         */
        public static final int up_market_vice_num_add_disenable = R.drawable.up_market_vice_num_add_disenable;
        public static final int up_market_vice_num_add_enable = R.drawable.up_market_vice_num_add_enable;
        public static final int up_market_vice_num_cut_disenable = R.drawable.up_market_vice_num_cut_disenable;
        public static final int up_market_vice_num_cut_enable = R.drawable.up_market_vice_num_cut_enable;
        /**
         * The same resource as DrawableRes.up_common_item_selector, so both fields hold the same
         * id.
         */
        public static final int up_common_item_selector = R.drawable.up_common_item_selector;
        public static final int up_market_constituent_default = R.drawable.up_market_constituent_default;
        public static final int up_market_constituent_selected = R.drawable.up_market_constituent_selected;
    }

    /**
     * A second holder of dimension ids under another class name; its three dimens are not in
     * dimen.
     */
    public static final class DimenRes {
        public static final int up_market_activity_action_text_size = R.dimen.up_market_activity_action_text_size;
        public static final int up_market_base_item_height = R.dimen.up_market_base_item_height;
        public static final int up_market_stock_trend_tab_title_selected_size = R.dimen.up_market_stock_trend_tab_title_selected_size;
    }

    /**
     * One more layout id, kept apart from the layout class.
     */
    public static final class LayoutRes {
        public static final int up_market_list_fragment = R.layout.up_market_list_fragment;
    }

    /**
     * String resource ids; text comes from Resources.getString or setText with one of them.
     */
    public static final class string {
        /**
         * The same resource as StringRes.up_common_network_error_toast.
         */
        public static final int up_common_network_error_toast = R.string.up_common_network_error_toast;
        public static final int up_common_none_data_tip = R.string.up_common_none_data_tip;
        public static final int up_market_alarm_his_list_title = R.string.up_market_alarm_his_list_title;
        public static final int up_market_alarm_stock_his_empty = R.string.up_market_alarm_stock_his_empty;
        public static final int up_market_alarm_stock_his_title = R.string.up_market_alarm_stock_his_title;
        public static final int up_market_common_index = R.string.up_market_common_index;
        public static final int up_market_constituent_face_leading = R.string.up_market_constituent_face_leading;
        public static final int up_market_constituent_market_leading = R.string.up_market_constituent_market_leading;
        public static final int up_market_constituent_reason = R.string.up_market_constituent_reason;
        public static final int up_market_hot_concept = R.string.up_market_hot_concept;
        public static final int up_market_hot_industry = R.string.up_market_hot_industry;
        public static final int up_market_hs_fragment_title = R.string.up_market_hs_fragment_title;
        /**
         * The up_market_index_setting_* strings: a main title, text and vice title for kline and
         * for line, and three tag strings, l2, vip and xsbdw.
         */
        public static final int up_market_index_setting_kline_main_title = R.string.up_market_index_setting_kline_main_title;
        public static final int up_market_index_setting_kline_text = R.string.up_market_index_setting_kline_text;
        public static final int up_market_index_setting_kline_vice_title = R.string.up_market_index_setting_kline_vice_title;
        public static final int up_market_index_setting_l2_tag = R.string.up_market_index_setting_l2_tag;
        public static final int up_market_index_setting_line_main_title = R.string.up_market_index_setting_line_main_title;
        public static final int up_market_index_setting_line_text = R.string.up_market_index_setting_line_text;
        public static final int up_market_index_setting_line_vice_title = R.string.up_market_index_setting_line_vice_title;
        public static final int up_market_index_setting_vip_tag = R.string.up_market_index_setting_vip_tag;
        public static final int up_market_index_setting_xsbdw_tag = R.string.up_market_index_setting_xsbdw_tag;
        /**
         * The up_market_l2_* strings, one per title, plus the main screen's renewal, subtitle and
         * title.
         */
        public static final int up_market_l2_dyeh_title = R.string.up_market_l2_dyeh_title;
        public static final int up_market_l2_dyyh_title = R.string.up_market_l2_dyyh_title;
        public static final int up_market_l2_eye_title = R.string.up_market_l2_eye_title;
        public static final int up_market_l2_fund_title = R.string.up_market_l2_fund_title;
        public static final int up_market_l2_help_title = R.string.up_market_l2_help_title;
        public static final int up_market_l2_hjy_title = R.string.up_market_l2_hjy_title;
        public static final int up_market_l2_light_title = R.string.up_market_l2_light_title;
        public static final int up_market_l2_main_force_title = R.string.up_market_l2_main_force_title;
        public static final int up_market_l2_main_renewal = R.string.up_market_l2_main_renewal;
        public static final int up_market_l2_main_subtitle = R.string.up_market_l2_main_subtitle;
        public static final int up_market_l2_main_title = R.string.up_market_l2_main_title;
        public static final int up_market_l2_pks_title = R.string.up_market_l2_pks_title;
        public static final int up_market_l2_top_level_title = R.string.up_market_l2_top_level_title;
        /**
         * The status strings share the cc, xn and zt suffixes of the
         * up_market_optional_ztjb_type_* drawables; the update time string follows.
         */
        public static final int up_market_optional_ztjb_status_cc = R.string.up_market_optional_ztjb_status_cc;
        public static final int up_market_optional_ztjb_status_xn = R.string.up_market_optional_ztjb_status_xn;
        public static final int up_market_optional_ztjb_status_zt = R.string.up_market_optional_ztjb_status_zt;
        public static final int up_market_optional_ztjb_update_time = R.string.up_market_optional_ztjb_update_time;
        /**
         * Four up_market_order_queue_* strings: limit tips, num, volume and volume_of_num.
         */
        public static final int up_market_order_queue_limit_tips = R.string.up_market_order_queue_limit_tips;
        public static final int up_market_order_queue_num = R.string.up_market_order_queue_num;
        public static final int up_market_order_queue_volume = R.string.up_market_order_queue_volume;
        public static final int up_market_order_queue_volume_of_num = R.string.up_market_order_queue_volume_of_num;
        public static final int up_market_price_alarm_edit_sub_title = R.string.up_market_price_alarm_edit_sub_title;
        public static final int up_market_shj_fragment_title = R.string.up_market_shj_fragment_title;
        /**
         * Seven up_market_stock_factor_tab_* strings, one per tab name.
         */
        public static final int up_market_stock_factor_tab_gs = R.string.up_market_stock_factor_tab_gs;
        public static final int up_market_stock_factor_tab_news = R.string.up_market_stock_factor_tab_news;
        public static final int up_market_stock_factor_tab_notice = R.string.up_market_stock_factor_tab_notice;
        public static final int up_market_stock_factor_tab_queue = R.string.up_market_stock_factor_tab_queue;
        public static final int up_market_stock_factor_tab_research = R.string.up_market_stock_factor_tab_research;
        public static final int up_market_stock_factor_tab_yd = R.string.up_market_stock_factor_tab_yd;
        public static final int up_market_stock_factor_tab_zx = R.string.up_market_stock_factor_tab_zx;
        public static final int up_market_subject_change_empty_data = R.string.up_market_subject_change_empty_data;
        /**
         * Three subject change type strings; the color class has colors named quickly_down and
         * rapidly_up, while quickly_backup has no same-named color here.
         */
        public static final int up_market_subject_change_type_quickly_backup = R.string.up_market_subject_change_type_quickly_backup;
        public static final int up_market_subject_change_type_quickly_down = R.string.up_market_subject_change_type_quickly_down;
        public static final int up_market_subject_change_type_rapidly_up = R.string.up_market_subject_change_type_rapidly_up;
        public static final int up_market_subject_optional_add_success = R.string.up_market_subject_optional_add_success;
        public static final int up_market_world_gold = R.string.up_market_world_gold;
    }

    /**
     * Two more view ids, kept apart from the id class.
     */
    public static final class IdRes {
        public static final int up_market_list_frame_layout = R.id.up_market_list_frame_layout;
        public static final int up_market_list_type_layout = R.id.up_market_list_type_layout;
    }

    /**
     * Array resource ids for the list screens: the l2 tractor titles, the list type names, and one
     * title array per list kind.
     */
    public static final class ArrayRes {
        public static final int up_market_l2_tractor_list_titles = R.array.up_market_l2_tractor_list_titles;
        public static final int up_market_list_deal_titles = R.array.up_market_list_deal_titles;
        public static final int up_market_list_inflow_titles = R.array.up_market_list_inflow_titles;
        public static final int up_market_list_rise_titles = R.array.up_market_list_rise_titles;
        public static final int up_market_list_turnover_titles = R.array.up_market_list_turnover_titles;
        public static final int up_market_list_type_name = R.array.up_market_list_type_name;
        public static final int up_market_list_upspeed_titles = R.array.up_market_list_upspeed_titles;
        public static final int up_market_list_vol_ratio_titles = R.array.up_market_list_vol_ratio_titles;
    }

    /**
     * Color resource ids, not color values; an ARGB int has to be resolved from Resources with one
     * of them.
     */
    public static final class ColorRes {
        public static final int up_common_secondary_color = R.color.up_common_secondary_color;
        /**
         * The same resource as Colors.up_common_selected_color.
         */
        public static final int up_common_selected_color = R.color.up_common_selected_color;
    }

    public static final class DrawableRes {
        /**
         * The same id as drawable.up_common_item_selector.
         */
        public static final int up_common_item_selector = R.drawable.up_common_item_selector;
    }

    /**
     * The down and up candle drawables of the up_market_zdfb_view resources.
     */
    public static final class Drawables {
        public static final int up_market_zdfb_view_down_candle = R.drawable.up_market_zdfb_view_down_candle;
        public static final int up_market_zdfb_view_up_candle = R.drawable.up_market_zdfb_view_up_candle;
    }

    /**
     * The up_market_grail_* strings: one dpfx content and three zdfb ones (df, num unit, zf).
     */
    public static final class Strings {
        public static final int up_market_grail_dpfx_content = R.string.up_market_grail_dpfx_content;
        public static final int up_market_grail_zdfb_df = R.string.up_market_grail_zdfb_df;
        public static final int up_market_grail_zdfb_num_unit = R.string.up_market_grail_zdfb_num_unit;
        public static final int up_market_grail_zdfb_zf = R.string.up_market_grail_zdfb_zf;
    }

    /**
     * Dimens of the trend and zdfb views: fbqd trend text widths, money trend height, trend margin
     * and top text height, and zdfb alias margin and candle sizes.
     */
    public static final class Dimens {
        public static final int up_market_fbqd_trend_view_left_text_width = R.dimen.up_market_fbqd_trend_view_left_text_width;
        public static final int up_market_fbqd_trend_view_right_text_width = R.dimen.up_market_fbqd_trend_view_right_text_width;
        public static final int up_market_stock_money_main_trend_view_height = R.dimen.up_market_stock_money_main_trend_view_height;
        public static final int up_market_trend_view_margin_left = R.dimen.up_market_trend_view_margin_left;
        public static final int up_market_trend_view_top_text_height = R.dimen.up_market_trend_view_top_text_height;
        public static final int up_market_zdfb_view_alias_margin_bottom = R.dimen.up_market_zdfb_view_alias_margin_bottom;
        public static final int up_market_zdfb_view_candle_max_height = R.dimen.up_market_zdfb_view_candle_max_height;
        public static final int up_market_zdfb_view_candle_width = R.dimen.up_market_zdfb_view_candle_width;
    }

    /**
     * Further array ids. The handicap title arrays come as a plain and a _more_ variant for fund,
     * future, hk and stock, while others such as foreign, metal and szb have only the plain one.
     */
    public static final class array {
        public static final int up_market_foreign_handicap_titles = R.array.up_market_foreign_handicap_titles;
        public static final int up_market_fund_handicap_more_titles = R.array.up_market_fund_handicap_more_titles;
        public static final int up_market_fund_handicap_titles = R.array.up_market_fund_handicap_titles;
        public static final int up_market_future_handicap_more_titles = R.array.up_market_future_handicap_more_titles;
        public static final int up_market_future_handicap_titles = R.array.up_market_future_handicap_titles;
        public static final int up_market_hk_handicap_more_titles = R.array.up_market_hk_handicap_more_titles;
        public static final int up_market_hk_handicap_titles = R.array.up_market_hk_handicap_titles;
        public static final int up_market_hs_a_handicap_more_titles = R.array.up_market_hs_a_handicap_more_titles;
        /**
         * The hs_index and shj_common_index arrays each come as a codes, names and setCodes trio;
         * shj_variety has codes and names only.
         */
        public static final int up_market_hs_index_codes = R.array.up_market_hs_index_codes;
        public static final int up_market_hs_index_handicap_titles = R.array.up_market_hs_index_handicap_titles;
        public static final int up_market_hs_index_names = R.array.up_market_hs_index_names;
        public static final int up_market_hs_index_setCodes = R.array.up_market_hs_index_setCodes;
        public static final int up_market_index_handicap_more_titles = R.array.up_market_index_handicap_more_titles;
        /**
         * Four up_market_l2_strategy_*_tab_titles arrays, dyeh, dyyh, hjy and pks, matching the
         * suffixes of the l2 title strings of the same names.
         */
        public static final int up_market_l2_strategy_dyeh_tab_titles = R.array.up_market_l2_strategy_dyeh_tab_titles;
        public static final int up_market_l2_strategy_dyyh_tab_titles = R.array.up_market_l2_strategy_dyyh_tab_titles;
        public static final int up_market_l2_strategy_hjy_tab_titles = R.array.up_market_l2_strategy_hjy_tab_titles;
        public static final int up_market_l2_strategy_pks_tab_titles = R.array.up_market_l2_strategy_pks_tab_titles;
        public static final int up_market_metal_handicap_titles = R.array.up_market_metal_handicap_titles;
        public static final int up_market_other_index_handicap_titles = R.array.up_market_other_index_handicap_titles;
        public static final int up_market_shj_common_index_codes = R.array.up_market_shj_common_index_codes;
        public static final int up_market_shj_common_index_names = R.array.up_market_shj_common_index_names;
        public static final int up_market_shj_common_index_setCodes = R.array.up_market_shj_common_index_setCodes;
        public static final int up_market_shj_handicap_titles = R.array.up_market_shj_handicap_titles;
        public static final int up_market_shj_variety_codes = R.array.up_market_shj_variety_codes;
        public static final int up_market_shj_variety_names = R.array.up_market_shj_variety_names;
        public static final int up_market_stock_handicap_more_titles = R.array.up_market_stock_handicap_more_titles;
        public static final int up_market_stock_handicap_titles = R.array.up_market_stock_handicap_titles;
        public static final int up_market_stock_money_list_titles = R.array.up_market_stock_money_list_titles;
        public static final int up_market_stock_summary_shj_titles = R.array.up_market_stock_summary_shj_titles;
        /**
         * Three numbered up_market_stock_summary_shj_values_* arrays, beside the summary titles
         * array.
         */
        public static final int up_market_stock_summary_shj_values_1 = R.array.up_market_stock_summary_shj_values_1;
        public static final int up_market_stock_summary_shj_values_2 = R.array.up_market_stock_summary_shj_values_2;
        public static final int up_market_stock_summary_shj_values_3 = R.array.up_market_stock_summary_shj_values_3;
        /**
         * The subject change type list and week list arrays.
         */
        public static final int up_market_subject_change_type_list = R.array.up_market_subject_change_type_list;
        public static final int up_market_subject_change_week_list = R.array.up_market_subject_change_week_list;
        public static final int up_market_szb_handicap_titles = R.array.up_market_szb_handicap_titles;
    }

    /**
     * A style id of the kind PopupWindow.setAnimationStyle takes.
     */
    public static final class style {
        public static final int UPMarketPopupWindowAnimStyle = R.style.UPMarketPopupWindowAnimStyle;
    }

    /**
     * Color ids kept apart from ColorRes; up_common_selected_color here is the same resource as in
     * ColorRes.
     */
    public static final class Colors {
        public static final int up_common_secondary_light_color = R.color.up_common_secondary_light_color;
        public static final int up_common_selected_color = R.color.up_common_selected_color;
    }

    /**
     * The same string as string.up_common_network_error_toast.
     */
    public static final class StringRes {
        public static final int up_common_network_error_toast = R.string.up_common_network_error_toast;
    }

    /**
     * The zdfb view's x alias list array.
     */
    public static final class Arrays {
        public static final int up_market_zdfb_view_x_alias_list = R.array.up_market_zdfb_view_x_alias_list;
    }

    /**
     * Layouts of the grail and zlzj fragments, kept apart from the layout class.
     */
    public static final class Layouts {
        public static final int up_market_grail_fragment = R.layout.up_market_grail_fragment;
        public static final int up_market_zlzj_fragment = R.layout.up_market_zlzj_fragment;
    }

    /**
     * Color ids: up_common_equal_color, up_common_fall_color and up_common_rise_color, then order
     * queue, stock trend and subject change type colors.
     */
    public static final class color {
        public static final int up_common_equal_color = R.color.up_common_equal_color;
        public static final int up_common_fall_color = R.color.up_common_fall_color;
        public static final int up_common_rise_color = R.color.up_common_rise_color;
        public static final int up_market_order_queue_volume_text_color = R.color.up_market_order_queue_volume_text_color;
        public static final int up_market_stock_trend_base_text_color = R.color.up_market_stock_trend_base_text_color;
        public static final int up_market_stock_trend_border_color = R.color.up_market_stock_trend_border_color;
        public static final int up_market_stock_trend_cross_color = R.color.up_market_stock_trend_cross_color;
        /**
         * Named like the subject change type strings quickly_down and rapidly_up.
         */
        public static final int up_market_subject_change_type_quickly_down = R.color.up_market_subject_change_type_quickly_down;
        public static final int up_market_subject_change_type_rapidly_up = R.color.up_market_subject_change_type_rapidly_up;
    }

    /**
     * View ids of the grail and money screens: the dpfx content, detail and title, four trend or
     * zdfb views, the zlzj content, the money trend today and history tabs, and the trend
     * container.
     */
    public static final class Ids {
        public static final int up_market_grail_dpfx_content = R.id.up_market_grail_dpfx_content;
        public static final int up_market_grail_dpfx_detail = R.id.up_market_grail_dpfx_detail;
        public static final int up_market_grail_dpfx_title = R.id.up_market_grail_dpfx_title;
        public static final int up_market_grail_fbqd_trend_view = R.id.up_market_grail_fbqd_trend_view;
        public static final int up_market_grail_rzrq_trend_view = R.id.up_market_grail_rzrq_trend_view;
        public static final int up_market_grail_zdfb_view = R.id.up_market_grail_zdfb_view;
        public static final int up_market_grail_zlzj_content = R.id.up_market_grail_zlzj_content;
        public static final int up_market_grail_zqxy_trend_view = R.id.up_market_grail_zqxy_trend_view;
        public static final int up_market_money_trend_tab_history = R.id.up_market_money_trend_tab_history;
        public static final int up_market_money_trend_tab_today = R.id.up_market_money_trend_tab_today;
        public static final int up_market_stock_money_trend_container = R.id.up_market_stock_money_trend_container;
    }
}
