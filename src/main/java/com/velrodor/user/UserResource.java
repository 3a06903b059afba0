package com.velrodor.user;

/**
 * The resources of the user screens under the name the user files use (each member is the R id of that name).
 */
public final class UserResource {
    public static final class color {
        public static final int up_user_segment_selected_color = R.color.up_user_segment_selected_color;
        public static final int up_user_segment_unselected_color = R.color.up_user_segment_unselected_color;
    }
    public static final class dimen {
        public static final int up_user_radio_button_conner_radius = R.dimen.up_user_radio_button_conner_radius;
        public static final int up_user_radio_button_stroke_border = R.dimen.up_user_radio_button_stroke_border;
    }
    public static final class drawable {
        public static final int up_user_segment_checked_bg = R.drawable.up_user_segment_checked_bg;
        public static final int up_user_segment_unchecked_bg = R.drawable.up_user_segment_unchecked_bg;
    }
    public static final class id {
        public static final int up_user_back_btn = R.id.up_user_back_btn;
        public static final int up_user_title = R.id.up_user_title;
        public static final int up_user_sms_code_edit_phone = R.id.up_user_sms_code_edit_phone;
        public static final int up_user_sms_code_get_code_view = R.id.up_user_sms_code_get_code_view;
        public static final int up_user_sms_code_confirm_btn = R.id.up_user_sms_code_confirm_btn;
    }
    public static final class layout {
        public static final int up_user_verify_sms_code_fragment = R.layout.up_user_verify_sms_code_fragment;
    }
    public static final class string {
        public static final int up_user_sms_code_success_toast = R.string.up_user_sms_code_success_toast;
        public static final int up_user_err_msg_sms_code_default = R.string.up_user_err_msg_sms_code_default;
    }
}
