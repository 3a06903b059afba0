package com.velrodor.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Screen size, status bar height and dp to px conversion. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp(float dp) { return dpToPx(dp); }
    public static int dp2px(float dp) { return dpToPx(dp); }
    public static int dipToPx(float dp) { return dpToPx(dp); }
    public static int toPx(float dp) { return dpToPx(dp); }

    public static int getScreenWidth(Context context) { return metrics(context).widthPixels; }
    public static int getScreenHeight(Context context) { return metrics(context).heightPixels; }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : dpToPx(24);
    }

    /** The distance of the content from the screen's top: the status bar. */
    public static int getScreenOffset(Context context) { return getStatusBarHeight(context); }

    /** The width a scrolling table's columns are measured in: the screen's (their weights are its fractions, 0.24 to 0.35). */
    public static int getColumnWidth(Context context) { return getScreenWidth(context); }
    public static int getScreenColumnWidth(Context context) { return getColumnWidth(context); }
    public static int getContentWidth(Context context) { return getColumnWidth(context); }
    public static int dp2px(Context context) { return getColumnWidth(context); }
}
