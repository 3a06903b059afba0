package com.velrodor.common.utils;

import app.util.DateFormats;
import app.util.MathUtils;

/**
 * The value comparisons of {@link MathUtils} and the time texts of {@link DateFormats} under the
 * names the market and news lists call (the lists sort with compare*, which treats values within
 * MathUtils.EPSILON as equal).
 */
public final class DateFormatter {

    public static int compare(double a, double b) {
        return MathUtils.compare(a, b);
    }

    public static int compareDouble(double a, double b) {
        return MathUtils.compare(a, b);
    }

    public static int compareDoubles(double a, double b) {
        return MathUtils.compare(a, b);
    }

    public static int compareValue(double a, double b) {
        return MathUtils.compare(a, b);
    }

    public static int compareValues(double a, double b) {
        return MathUtils.compare(a, b);
    }

    public static int compareInt(long a, long b) {
        return MathUtils.compareLong(a, b);
    }

    public static boolean isEqual(double a, double b) {
        return MathUtils.isEqual(a, b);
    }

    /** True when values holds no valid value. */
    public static boolean isEmpty(double[] values) {
        return MathUtils.isEmpty(values);
    }

    /** True when every value is valid (neither NaN nor infinite). */
    public static boolean isValid(double[] values) {
        if (values != null) {
            for (double v : values) {
                if (MathUtils.isInvalid(v)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** True when every value is zero. */
    public static boolean isZero(double[] values) {
        if (values != null) {
            for (double v : values) {
                if (!MathUtils.isZero(v)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static String formatTime(long millis) {
        return DateFormats.formatTime(millis);
    }

    public static String formatTime(long millis, boolean withDate) {
        return DateFormats.formatTime(millis, withDate);
    }

    public static String formatDate(long millis, boolean shortToday) {
        return DateFormats.formatDate(millis, shortToday);
    }

    public static String format(long millis) {
        return DateFormats.formatDate(millis);
    }

    public static String format(long millis, boolean shortToday) {
        return DateFormats.formatDate(millis, shortToday);
    }
}
