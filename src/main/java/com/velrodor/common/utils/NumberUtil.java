package com.velrodor.common.utils;

import app.util.MathUtils;

/**
 * Number checks of the money-flow pages: equality within {@link MathUtils#EPSILON}, and an empty
 * value array.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    public static boolean isEqual(double a, double b) {
        return MathUtils.isEqual(a, b);
    }

    public static boolean isEmptyArray(double[] values) {
        return values == null || values.length == 0;
    }
}
