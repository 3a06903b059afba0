package com.velrodor.news;

/**
 * The resources of the news pages under the names the news files use (each member is the R id of
 * that name).
 */
public final class NewsResources {
    public static final class StringRes {
        public static final int up_common_network_error_toast = R.string.up_common_network_error_toast;
        public static final int up_common_webview_toast_wx_uninstall = R.string.up_common_webview_toast_wx_uninstall;
        public static final int up_common_webview_toast_qq_uninstall = R.string.up_common_webview_toast_qq_uninstall;
        public static final int up_news_flash_content_title = R.string.up_news_flash_content_title;
        public static final int up_news_flash_format_date_today = R.string.up_news_flash_format_date_today;
        public static final int up_common_none_data_tip = R.string.up_common_none_data_tip;
        public static final int up_news_float_text = R.string.up_news_float_text;
        public static final int up_news_float_text_none = R.string.up_news_float_text_none;
    }

    public static final class Layout {
        public static final int up_news_flash_fragment = R.layout.up_news_flash_fragment;
        public static final int up_news_flash_header_view = R.layout.up_news_flash_header_view;
        public static final int up_news_flash_list_item_view = R.layout.up_news_flash_list_item_view;
        public static final int up_news_common_list_fragment = R.layout.up_news_common_list_fragment;
    }

    public static final class Id {
        public static final int up_news_pull_to_refresh_view = R.id.up_news_pull_to_refresh_view;
        public static final int up_news_progress_bar = R.id.up_news_progress_bar;
        public static final int up_news_empty_view = R.id.up_news_empty_view;
        public static final int up_news_flash_header_content = R.id.up_news_flash_header_content;
        public static final int up_news_flash_list_item_time = R.id.up_news_flash_list_item_time;
        public static final int up_news_flash_list_item_content_tv = R.id.up_news_flash_list_item_content_tv;
        public static final int up_news_flash_list_item_stock_one = R.id.up_news_flash_list_item_stock_one;
        public static final int up_news_flash_list_item_stock_two = R.id.up_news_flash_list_item_stock_two;
        public static final int up_news_flash_list_item_tag_1 = R.id.up_news_flash_list_item_tag_1;
        public static final int up_news_flash_list_item_tag_2 = R.id.up_news_flash_list_item_tag_2;
        public static final int up_news_flash_list_item_tag_3 = R.id.up_news_flash_list_item_tag_3;
        public static final int up_news_flash_list_item_divider_line = R.id.up_news_flash_list_item_divider_line;
        public static final int up_news_flash_list_item_share = R.id.up_news_flash_list_item_share;
        public static final int up_news_float_text_tv = R.id.up_news_float_text_tv;
        public static final int up_news_error_view = R.id.up_news_error_view;
        public static final int up_news_tab_layout1 = R.id.up_news_tab_layout1;
        public static final int up_news_tab_layout2 = R.id.up_news_tab_layout2;
        public static final int up_news_tab_layout3 = R.id.up_news_tab_layout3;
    }

    public static final class Dimen {
        public static final int up_news_flash_stock_drawable_padding = R.dimen.up_news_flash_stock_drawable_padding;
        public static final int up_news_flash_top_height = R.dimen.up_news_flash_top_height;
        public static final int up_news_flash_top_width = R.dimen.up_news_flash_top_width;
        public static final int up_news_flash_top_text_size = R.dimen.up_news_flash_top_text_size;
        public static final int up_base_ui_item_padding_left = R.dimen.up_base_ui_item_padding_left;
    }

    public static final class DrawableRes {
        public static final int up_news_flash_stock_rise = R.drawable.up_news_flash_stock_rise;
        public static final int up_news_flash_stock_fall = R.drawable.up_news_flash_stock_fall;
        public static final int up_news_flash_stock_stop = R.drawable.up_news_flash_stock_stop;
        public static final int up_news_flash_tag_good = R.drawable.up_news_flash_tag_good;
        public static final int up_news_flash_tag_bad = R.drawable.up_news_flash_tag_bad;
    }

    public static final class ColorRes {
        public static final int up_base_ui_divider_color = R.color.up_base_ui_divider_color;
        public static final int up_common_secondary_light_color = R.color.up_common_secondary_light_color;
    }
}
