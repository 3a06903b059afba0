/*
 * Holds the resource ids the news pages use, grouped by resource kind into nested classes. Each
 * member simply holds the value of the R field with the same name. R is not imported here, so it
 * resolves to the R class of this same package, and code that reads these constants gets exactly
 * the ids that class holds. The classes hold only constants and are never instantiated.
 */
package com.velrodor.news;

/**
 * The resources of the news pages under the names the news files use (each member is the R id of
 * that name).
 */
public final class NewsResources {
    /**
     * String resource ids. Pass them to getString or to a text setter to get the text; the int
     * itself is an id, not text.
     */
    public static final class StringRes {
        /**
         * Names starting with up_common are still read through this package's R, so that R must
         * include these resources for this file to compile.
         */
        public static final int up_common_network_error_toast = R.string.up_common_network_error_toast;
        public static final int up_common_webview_toast_wx_uninstall = R.string.up_common_webview_toast_wx_uninstall;
        public static final int up_common_webview_toast_qq_uninstall = R.string.up_common_webview_toast_qq_uninstall;
        /**
         * The up_news_flash entries in each group here go with the flash list: its fragment
         * layout, header and item views.
         */
        public static final int up_news_flash_content_title = R.string.up_news_flash_content_title;
        public static final int up_news_flash_format_date_today = R.string.up_news_flash_format_date_today;
        public static final int up_common_none_data_tip = R.string.up_common_none_data_tip;
        public static final int up_news_float_text = R.string.up_news_float_text;
        public static final int up_news_float_text_none = R.string.up_news_float_text_none;
        /**
         * The up_news_recommend entries in each group here go with the recommend list and its
         * items.
         */
        public static final int up_news_recommend_advisor_followed = R.string.up_news_recommend_advisor_followed;
        public static final int up_news_recommend_advisor_unfollow = R.string.up_news_recommend_advisor_unfollow;
        public static final int up_news_recommend_sh_market = R.string.up_news_recommend_sh_market;
        public static final int up_news_recommend_stock_price = R.string.up_news_recommend_stock_price;
        public static final int up_news_recommend_sz_market = R.string.up_news_recommend_sz_market;
        public static final int up_news_recommend_time_hour_ago = R.string.up_news_recommend_time_hour_ago;
        public static final int up_news_recommend_time_just_now = R.string.up_news_recommend_time_just_now;
        public static final int up_news_recommend_type_ask = R.string.up_news_recommend_type_ask;
        public static final int up_news_recommend_type_notice = R.string.up_news_recommend_type_notice;
        public static final int up_news_recommend_type_optional = R.string.up_news_recommend_type_optional;
        public static final int up_news_recommend_type_point = R.string.up_news_recommend_type_point;
        public static final int up_news_recommend_type_research = R.string.up_news_recommend_type_research;
    }

    /**
     * Layout ids, meant to be inflated. The view ids in Id are found in the views these layouts
     * produce.
     */
    public static final class Layout {
        public static final int up_news_flash_fragment = R.layout.up_news_flash_fragment;
        public static final int up_news_flash_header_view = R.layout.up_news_flash_header_view;
        public static final int up_news_flash_list_item_view = R.layout.up_news_flash_list_item_view;
        /**
         * The common list fragment is a layout shared by the news lists, separate from the flash
         * fragment above.
         */
        public static final int up_news_common_list_fragment = R.layout.up_news_common_list_fragment;
        /**
         * Each recommend list item variant has its own layout, so an adapter showing several
         * variants needs one view type per layout here.
         */
        public static final int up_news_recomm_list_advisor_state_item = R.layout.up_news_recomm_list_advisor_state_item;
        public static final int up_news_recomm_list_center_refresh_item = R.layout.up_news_recomm_list_center_refresh_item;
        public static final int up_news_recomm_list_item = R.layout.up_news_recomm_list_item;
        public static final int up_news_recomm_list_many_pic_item = R.layout.up_news_recomm_list_many_pic_item;
        public static final int up_news_recomm_list_only_text_item = R.layout.up_news_recomm_list_only_text_item;
        public static final int up_news_recomm_list_pic_ad_item = R.layout.up_news_recomm_list_pic_ad_item;
        public static final int up_news_recomm_list_video_item = R.layout.up_news_recomm_list_video_item;
        public static final int up_news_recomm_list_video_small_item = R.layout.up_news_recomm_list_video_small_item;
    }

    /**
     * View ids, used with findViewById on a view inflated from one of the layouts above. An id
     * that is not in that view's layout returns null.
     */
    public static final class Id {
        public static final int up_news_pull_to_refresh_view = R.id.up_news_pull_to_refresh_view;
        public static final int up_news_progress_bar = R.id.up_news_progress_bar;
        public static final int up_news_empty_view = R.id.up_news_empty_view;
        public static final int up_news_flash_header_content = R.id.up_news_flash_header_content;
        public static final int up_news_flash_list_item_time = R.id.up_news_flash_list_item_time;
        public static final int up_news_flash_list_item_content_tv = R.id.up_news_flash_list_item_content_tv;
        public static final int up_news_flash_list_item_stock_one = R.id.up_news_flash_list_item_stock_one;
        public static final int up_news_flash_list_item_stock_two = R.id.up_news_flash_list_item_stock_two;
        /**
         * The numbered tags, the tab layouts 1 to 3 and the images 1 to 6 are separate ids.
         * Nothing in this class links them, so code that walks them in order must list them
         * itself.
         */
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
        public static final int up_news_recommend_avatar = R.id.up_news_recommend_avatar;
        public static final int up_news_recommend_flag = R.id.up_news_recommend_flag;
        public static final int up_news_recommend_image_1 = R.id.up_news_recommend_image_1;
        public static final int up_news_recommend_image_2 = R.id.up_news_recommend_image_2;
        public static final int up_news_recommend_image_3 = R.id.up_news_recommend_image_3;
        public static final int up_news_recommend_image_4 = R.id.up_news_recommend_image_4;
        public static final int up_news_recommend_image_5 = R.id.up_news_recommend_image_5;
        public static final int up_news_recommend_image_6 = R.id.up_news_recommend_image_6;
        public static final int up_news_recommend_image_view = R.id.up_news_recommend_image_view;
        public static final int up_news_recommend_intro = R.id.up_news_recommend_intro;
        public static final int up_news_recommend_name = R.id.up_news_recommend_name;
        public static final int up_news_recommend_source = R.id.up_news_recommend_source;
        public static final int up_news_recommend_status = R.id.up_news_recommend_status;
        public static final int up_news_recommend_time = R.id.up_news_recommend_time;
        public static final int up_news_recommend_type = R.id.up_news_recommend_type;
        public static final int up_news_recommend_video_choice = R.id.up_news_recommend_video_choice;
        public static final int up_news_recommend_video_content = R.id.up_news_recommend_video_content;
    }

    /**
     * Dimension ids. They have to be resolved through the resources, for example with
     * getDimensionPixelSize, to get a size in pixels.
     */
    public static final class Dimen {
        public static final int up_news_flash_stock_drawable_padding = R.dimen.up_news_flash_stock_drawable_padding;
        public static final int up_news_flash_top_height = R.dimen.up_news_flash_top_height;
        public static final int up_news_flash_top_width = R.dimen.up_news_flash_top_width;
        public static final int up_news_flash_top_text_size = R.dimen.up_news_flash_top_text_size;
        /**
         * The up_base_ui entry is read through this package's R like the others, so that R must
         * carry it too.
         */
        public static final int up_base_ui_item_padding_left = R.dimen.up_base_ui_item_padding_left;
        public static final int up_news_recomm_tag_text_size = R.dimen.up_news_recomm_tag_text_size;
    }

    /**
     * Drawable ids, used to set icons and backgrounds. A fresh drawable is loaded from the id on
     * each use.
     */
    public static final class DrawableRes {
        public static final int up_news_flash_stock_rise = R.drawable.up_news_flash_stock_rise;
        public static final int up_news_flash_stock_fall = R.drawable.up_news_flash_stock_fall;
        public static final int up_news_flash_stock_stop = R.drawable.up_news_flash_stock_stop;
        /**
         * The tag drawables and the stock drawables are separate ids; which one is shown is
         * decided by the code that uses them, not here.
         */
        public static final int up_news_flash_tag_good = R.drawable.up_news_flash_tag_good;
        public static final int up_news_flash_tag_bad = R.drawable.up_news_flash_tag_bad;
        public static final int up_common_default_head = R.drawable.up_common_default_head;
        public static final int up_news_advisor_add_icon = R.drawable.up_news_advisor_add_icon;
        public static final int up_news_default_img = R.drawable.up_news_default_img;
        public static final int up_news_video_flag_living = R.drawable.up_news_video_flag_living;
        public static final int up_news_video_flag_notice = R.drawable.up_news_video_flag_notice;
        public static final int up_news_video_flag_replay = R.drawable.up_news_video_flag_replay;
    }

    /**
     * Color resource ids, not color values. Resolve them with ContextCompat.getColor before
     * painting, as TrendStyle does for its own colors.
     */
    public static final class ColorRes {
        public static final int up_base_ui_divider_color = R.color.up_base_ui_divider_color;
        public static final int up_common_secondary_light_color = R.color.up_common_secondary_light_color;
        public static final int up_common_primary_color = R.color.up_common_primary_color;
        /**
         * The followed and unfollow text colors come as a pair, one for each follow state of an
         * advisor item.
         */
        public static final int up_news_state_followed_text_color = R.color.up_news_state_followed_text_color;
        public static final int up_news_state_unfollow_text_color = R.color.up_news_state_unfollow_text_color;
    }
}
