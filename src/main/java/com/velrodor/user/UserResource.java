/*
 * Mirrors resource ids used by the user screens in nested classes named like R's own: color,
 * dimen, drawable, id, layout and string. Each constant takes the value of the R field with the
 * same name when its nested class is initialised. Callers write UserResource.id.x instead of
 * R.id.x, so renaming or removing a resource means changing its line here too, or this file stops
 * compiling.
 */
package com.velrodor.user;

/**
 * The resources of the user screens under the name the user files use (each member is the R id of that name).
 */
public final class UserResource {
    /**
     * Colours for the selected state, the time text, the order price and the segment control in
     * its two states.
     */
    public static final class color {
        public static final int up_common_selected_color = R.color.up_common_selected_color;
        public static final int up_common_time_color = R.color.up_common_time_color;
        public static final int up_user_order_price_color = R.color.up_user_order_price_color;
        public static final int up_user_segment_selected_color = R.color.up_user_segment_selected_color;
        public static final int up_user_segment_unselected_color = R.color.up_user_segment_unselected_color;
    }
    /**
     * Sizes read from dimension resources: the divider space height, plus the radio button's
     * corner radius and stroke border.
     */
    public static final class dimen {
        public static final int up_user_divider_space_height = R.dimen.up_user_divider_space_height;
        public static final int up_user_radio_button_conner_radius = R.dimen.up_user_radio_button_conner_radius;
        public static final int up_user_radio_button_stroke_border = R.dimen.up_user_radio_button_stroke_border;
    }
    /**
     * Drawables for the order button, the order fallback icon and the segment control's checked
     * and unchecked backgrounds.
     */
    public static final class drawable {
        public static final int up_user_order_btn_normal = R.drawable.up_user_order_btn_normal;
        /**
         * OrderIconMapper.getIconResId returns this for every order type, so it becomes the
         * iconResId of every order that OrderEntityCodec encodes with type 2.
         */
        public static final int up_user_order_default_icon = R.drawable.up_user_order_default_icon;
        public static final int up_user_segment_checked_bg = R.drawable.up_user_segment_checked_bg;
        public static final int up_user_segment_unchecked_bg = R.drawable.up_user_segment_unchecked_bg;
    }
    /**
     * View ids looked up in the user layouts: order rows and the pay screen, the tab layout and
     * view pager, the title bar, and the SMS code form.
     */
    public static final class id {
        public static final int up_user_empty_view = R.id.up_user_empty_view;
        /**
         * The ali and wx ids come in pairs, a checkbox and a pay view for each, alongside the pay
         * way group below.
         */
        public static final int up_user_order_ali_checkbox = R.id.up_user_order_ali_checkbox;
        public static final int up_user_order_cancel_time = R.id.up_user_order_cancel_time;
        public static final int up_user_order_days = R.id.up_user_order_days;
        public static final int up_user_order_icon = R.id.up_user_order_icon;
        public static final int up_user_order_name = R.id.up_user_order_name;
        public static final int up_user_order_no = R.id.up_user_order_no;
        public static final int up_user_order_pay_ali_view = R.id.up_user_order_pay_ali_view;
        public static final int up_user_order_pay_amount = R.id.up_user_order_pay_amount;
        public static final int up_user_order_pay_btn = R.id.up_user_order_pay_btn;
        public static final int up_user_order_pay_icon = R.id.up_user_order_pay_icon;
        public static final int up_user_order_pay_name = R.id.up_user_order_pay_name;
        public static final int up_user_order_pay_price = R.id.up_user_order_pay_price;
        public static final int up_user_order_pay_price_total = R.id.up_user_order_pay_price_total;
        public static final int up_user_order_pay_way_group = R.id.up_user_order_pay_way_group;
        public static final int up_user_order_pay_wx_view = R.id.up_user_order_pay_wx_view;
        public static final int up_user_order_price = R.id.up_user_order_price;
        public static final int up_user_order_sign = R.id.up_user_order_sign;
        public static final int up_user_order_status = R.id.up_user_order_status;
        public static final int up_user_order_sub_recycler_view = R.id.up_user_order_sub_recycler_view;
        public static final int up_user_order_time = R.id.up_user_order_time;
        public static final int up_user_order_wx_checkbox = R.id.up_user_order_wx_checkbox;
        public static final int up_user_progress_bar = R.id.up_user_progress_bar;
        public static final int up_user_tab_layout = R.id.up_user_tab_layout;
        public static final int up_user_view_pager = R.id.up_user_view_pager;
        /**
         * The back button, title and SMS code ids sit in the same class as the order ids, so each
         * name must stay unique across every user layout id listed here.
         */
        public static final int up_user_back_btn = R.id.up_user_back_btn;
        public static final int up_user_title = R.id.up_user_title;
        public static final int up_user_sms_code_edit_phone = R.id.up_user_sms_code_edit_phone;
        public static final int up_user_sms_code_get_code_view = R.id.up_user_sms_code_get_code_view;
        public static final int up_user_sms_code_confirm_btn = R.id.up_user_sms_code_confirm_btn;
    }
    /**
     * Layouts inflated by the order list, its rows and sub pages, the pay activity and the SMS
     * verification fragment.
     */
    public static final class layout {
        public static final int up_user_order_fragment = R.layout.up_user_order_fragment;
        public static final int up_user_order_item_view = R.layout.up_user_order_item_view;
        public static final int up_user_order_pay_activity = R.layout.up_user_order_pay_activity;
        public static final int up_user_order_sub_fragment = R.layout.up_user_order_sub_fragment;
        public static final int up_user_verify_sms_code_fragment = R.layout.up_user_verify_sms_code_fragment;
    }
    /**
     * Several names here also appear under id, such as up_user_order_no, up_user_order_sign,
     * up_user_order_price and up_user_order_pay_price. They are separate resources of different
     * types with different values, so the class name decides which one a caller gets.
     */
    public static final class string {
        public static final int up_user_order_pay_price = R.string.up_user_order_pay_price;
        public static final int up_user_order_no = R.string.up_user_order_no;
        public static final int up_user_order_sign = R.string.up_user_order_sign;
        public static final int up_user_order_price = R.string.up_user_order_price;
        public static final int up_user_order_all = R.string.up_user_order_all;
        public static final int up_user_order_complete = R.string.up_user_order_complete;
        public static final int up_user_order_day = R.string.up_user_order_day;
        public static final int up_user_order_empty_text = R.string.up_user_order_empty_text;
        public static final int up_user_order_expired = R.string.up_user_order_expired;
        public static final int up_user_order_pay = R.string.up_user_order_pay;
        public static final int up_user_order_pay_mount = R.string.up_user_order_pay_mount;
        public static final int up_user_order_pay_title = R.string.up_user_order_pay_title;
        public static final int up_user_order_pay_total = R.string.up_user_order_pay_total;
        public static final int up_user_order_red_package = R.string.up_user_order_red_package;
        public static final int up_user_order_waiting_payment = R.string.up_user_order_waiting_payment;
        /**
         * The three pay result texts cover the cancel, error and ok outcomes of a payment.
         */
        public static final int up_user_pay_result_cancel = R.string.up_user_pay_result_cancel;
        public static final int up_user_pay_result_error = R.string.up_user_pay_result_error;
        public static final int up_user_pay_result_ok = R.string.up_user_pay_result_ok;
        /**
         * The SMS code pair covers the success toast and the default error text.
         */
        public static final int up_user_sms_code_success_toast = R.string.up_user_sms_code_success_toast;
        public static final int up_user_err_msg_sms_code_default = R.string.up_user_err_msg_sms_code_default;
    }
}
