/*
 * Static helpers for quote display: they pick theme colours by comparing a value with a reference,
 * turn invalid numbers or empty text into "--", and test integer codes against fixed constants.
 * Each colour getter returns 0 when no Context is given, so callers get that same fallback without
 * a null check of their own.
 */
package app.chart;

import android.content.Context;
import android.text.TextUtils;

import com.velrodor.sdk.marketui.MarketUiResourceIds;

import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import app.compat.ResourceUtils;

public final class QuoteFormatter {
    public static int getFlatColor(Context context) {
        return context == null ? 0 : ResourceUtils.getColor(context, MarketUiResourceIds.flatColor);
    }

    public static int getDownColor(Context context) {
        return context == null ? 0 : ResourceUtils.getColor(context, MarketUiResourceIds.downColor);
    }

    public static int getNoDataColor(Context context) {
        return context == null ? 0 : ResourceUtils.getColor(context, MarketUiResourceIds.noDataColor);
    }

    public static int getUpColor(Context context) {
        return context == null ? 0 : ResourceUtils.getColor(context, MarketUiResourceIds.upColor);
    }

    public static int getValueColor(Context context, double value) {
        return getChangeColor(context, value, 0.0D);
    }

    public static int getChangeColor(Context context, double value, double ref) {
        // The sign of the comparison picks the colour: above the reference gives the up colour,
        // below gives down, and equal gives flat. getValueColor uses a reference of 0, so, for
        // example, -0.3 gives the down colour.
        int sign = MathUtils.compare(value, ref);
        if (sign > 0) {
            return getUpColor(context);
        } else if (sign < 0) {
            return getDownColor(context);
        } else {
            return getFlatColor(context);
        }
    }

    public static String formatValue(double value, int digits) {
        // Values that MathUtils reports as invalid show as "--" and are never formatted; valid
        // ones are formatted with the given number of digits.
        return MathUtils.isInvalid(value) ? "--" : NumberFormatter.format(value, digits);
    }

    public static String textOrDash(String text) {
        return TextUtils.isEmpty(text) ? "--" : text;
    }

    /**
     * True only for the pair (7, 5). A matching subCategory with any other category gives false.
     */
    public static boolean isCategoryFive(int category, int subCategory) {
        return category == 7 && subCategory == 5;
    }

    public static boolean isCategoryTwentySeven(int category, int subCategory) {
        return category == 7 && subCategory == 27;
    }

    public static boolean isGroupSixToEight(int group) {
        return group == 6 || group == 7 || group == 8;
    }

    public static boolean isCodeNine(int code) {
        return code == 9;
    }

    public static boolean isOneOrThree(int code) {
        return code == 1 || code == 3;
    }

    public static boolean isOneThreeOrNineteen(int code) {
        return isOneOrThree(code) || code == 19;
    }

    public static boolean isTwoOrFour(int code) {
        return code == 2 || code == 4;
    }

    public static boolean isZeroOrOneWithFive(int code, int subCode) {
        // Both conditions must hold: for example (1, 5) is true, while (2, 5) and (1, 4) are
        // false.
        return isZeroOrOne(code) && subCode == 5;
    }

    public static boolean isSpecialChange(int code, int subCode) {
        // The second test checks subCode, not code, against 6 to 8, so (3, 7) is true through
        // subCode alone.
        return isZeroOrOneWithFive(code, subCode) || isGroupSixToEight(subCode);
    }

    public static boolean isZeroOrOne(int code) {
        return code == 0 || code == 1;
    }

    public static boolean isCodeTwentyEight(int code) {
        return code == 28;
    }
}
