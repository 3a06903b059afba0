package com.velrodor.user.util;

import com.velrodor.user.UserResource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts and icons of the order pages.
 */
public class OrderIconMapper {

    /** The icon of an advisor order type (one placeholder for every type). */
    public static int getIconResId(int orderType) {
        return UserResource.drawable.up_user_order_default_icon;
    }

    /** A time in milliseconds as a date, "" for none. */
    public static String formatTime(long millis) {
        return millis <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** A privilege's duration in days as text ("30天"), null for none. */
    public static String formatDuration(int days) {
        return days <= 0 ? null : days + "天";
    }
}
