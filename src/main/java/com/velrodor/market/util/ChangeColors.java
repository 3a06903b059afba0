package com.velrodor.market.util;

import android.content.Context;
import android.content.res.Configuration;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.utils.ColorUtils;

/**
 * The market pages' helpers for the change texts and colors of a quote and for the market (setCode)
 * and category checks that pick a page's layout. setCode 0 and 1 are the Shenzhen and Shanghai
 * markets, 2 Hong Kong, 8 the gold exchange, 18 Shenzhen B (as the handicap titles read them);
 * category 5 is an index and 17 a plate.
 */
public final class ChangeColors {

    private static final String NO_DATA = "--";

    private ChangeColors() {
    }

    /** The color of a price against its reference price (previous close or settlement). */
    public static int getPriceColor(Context context, double price, double refPrice) {
        if (price == 0) {
            return ColorUtils.getEqualColor(context);
        }
        return ColorUtils.getCompareColor(context, price, refPrice);
    }

    public static int getTextColor(Context context, double price, double refPrice) {
        return getPriceColor(context, price, refPrice);
    }

    /** The text of a trading status (suspended, delisted ...), or an empty string for none. */
    public static String getStatusText(Context context, long status) {
        int id = context.getResources().getIdentifier("status_text_" + status, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /** The signed change ratio; a ratio that shows as 0.00% takes the sign of the change. */
    public static String formatChangeRatio(double ratio, double change) {
        String text = NumberFormatter.formatPercent(ratio, true);
        if ("0.00%".equals(text)) {
            if (change > 0) {
                return "+" + text;
            } else if (change < 0) {
                return "-" + text;
            }
        }
        return text;
    }

    /** As {@link #formatChangeRatio(double, double)}, or "--" while there is no price. */
    public static String formatChangeRatio(double ratio, double change, double price) {
        return price == 0 ? NO_DATA : formatChangeRatio(ratio, change);
    }

    public static String formatChange(double ratio, double change) {
        return formatChangeRatio(ratio, change);
    }

    /** The signed change value with the given digits, or "--" while there is no price. */
    public static String formatChange(double change, double ratio, double price) {
        return price == 0 ? NO_DATA : NumberFormatter.formatWithSign(change, 2);
    }

    public static String formatChangeValue(double change, int precision, double price) {
        return price == 0 ? NO_DATA : NumberFormatter.formatWithSign(change, precision);
    }

    public static String formatBlockChange(double ratio, double change, double price) {
        return formatChangeRatio(ratio, change, price);
    }

    /** The change and its ratio in one text, e.g. "+0.12 +1.05%". */
    public static String formatChangeText(double change, double ratio) {
        return NumberFormatter.formatWithSign(change, 2) + " " + formatChangeRatio(ratio, change);
    }

    public static String formatRatio(double ratio, double change) {
        return formatChangeRatio(ratio, change);
    }

    /** A ratio such as the entrust or volume ratio, "--" when not a number. */
    public static String formatRatio(Context context, double ratio) {
        return Double.isNaN(ratio) || Double.isInfinite(ratio) ? NO_DATA : NumberFormatter.formatPercent(ratio, true);
    }

    public static String formatDiff(double diff) {
        return NumberFormatter.formatSigned(diff, 0, true);
    }

    /** The limit-board type code as text. */
    public static String formatType(short type) {
        return String.valueOf(type);
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Narrow screens (under 360dp) get the compact trend layout. */
    public static boolean isCompactLayout(Context context) {
        return context != null && context.getResources().getConfiguration().screenWidthDp < 360;
    }

    public static boolean isEnabled(Context context) {
        return isCompactLayout(context);
    }

    public static boolean isHSMarket(int market) {
        return market == 0 || market == 1;
    }

    public static boolean isAShareMarket(int setCode) {
        return isHSMarket(setCode);
    }

    public static boolean isPrimaryMarket(int setCode) {
        return isHSMarket(setCode);
    }

    public static boolean isHKRelatedMarket(int market) {
        return market == 2;
    }

    public static boolean isUSMarket(int setCode) {
        return setCode == 3;
    }

    public static boolean isNewsMarket(int setCode) {
        return isHSMarket(setCode);
    }

    public static boolean isSpecialSetCode(int setCode) {
        return isUSMarket(setCode);
    }

    public static boolean supportsIndicators(int setCode) {
        return isHSMarket(setCode);
    }

    public static boolean isMaskSupported(int setCode) {
        return isHSMarket(setCode);
    }

    /** Stocks: A shares (category 1 and 2). */
    public static boolean isStock(int category) {
        return category == 1 || category == 2;
    }

    public static boolean isHSACategory(int category) {
        return category == 1;
    }

    public static boolean isPrimaryCategory(int category) {
        return isStock(category);
    }

    public static boolean isSecondaryCategory(int category) {
        return category == 5;
    }

    public static boolean isIndexCategory(int category) {
        return category == 5;
    }

    public static boolean isNewsCategory(int category) {
        return isStock(category);
    }

    public static boolean isMoreNewsCategory(int category) {
        return category == 9;
    }

    public static boolean isTradeCategory(int category) {
        return isStock(category);
    }

    public static boolean isPercentAxisCategory(int category) {
        return category == 5 || category == 17;
    }

    public static boolean isLevel2Supported(int category) {
        return isStock(category);
    }

    public static boolean supportsAIBar(int category) {
        return isStock(category);
    }

    public static boolean canShowAlarm(int tagCode) {
        return tagCode == 0;
    }

    public static boolean canShowAlarmInMarket(int market, int tagCode) {
        return isHSMarket(market) && tagCode == 0;
    }
}
