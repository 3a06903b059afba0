package app.common;

import android.content.Context;
import android.text.TextUtils;

import app.ui3.ColorIds;
import app.market.data.StockData;
import app.util.MathUtils;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.base.utils.NumberFormatter;

/**
 * 行情展示通用样式与判定
 */
public final class QuoteStyles {

    /**
     * Cached color ints, where 0 means not yet resolved. Once set, the value read through the
     * first context is returned for every later call. A color that resolves to 0 is read again on
     * each call.
     */
    private static int upColor;
    private static int downColor;
    private static int flatColor;

    // ============ 市场/类型判定 ============

    /**
     * 是否为 type=28
     */
    public static boolean isType28(int type) {
        return type == 28;
    }
    /**
     * 是否为 type 13/14/15
     */
    public static boolean isType13To15(int type) {
        return type == 13 || type == 14 || type == 15;
    }

    // ============ 颜色获取（避免每次查找 Resources） ============

    /**
     * 平盘颜色
     */
    public static int getFlatColor(Context context) {
        if (flatColor == 0) {
            flatColor = context.getResources().getColor(ColorIds.quoteFlat);
        }
        return flatColor;
    }

    /**
     * 下跌颜色
     */
    public static int getDownColor(Context context) {
        if (downColor == 0) {
            downColor = context.getResources().getColor(ColorIds.quoteFall);
        }
        return downColor;
    }

    /**
     * 上涨颜色
     */
    public static int getUpColor(Context context) {
        if (upColor == 0) {
            upColor = context.getResources().getColor(ColorIds.quoteRise);
        }
        return upColor;
    }

    /**
     * 生成统一 key（type_code）
     */
    public static String buildKey(int type, String code) {
        // For example, buildKey(1, "600000") gives "1_600000", and a null code gives "1_null".
        return type + "_" + code;
    }

    /**
     * 获取展示名称：category=9 且别名不为空时用别名，否则用名称
     */
    public static String getDisplayName(StockData info) {
        // Returns "" only for null info. info.name itself may still be null.
        if (info == null) return "";
        // The alias is used only for category 9. Any other category always shows name.
        if (info.category == 9 && !TextUtils.isEmpty(info.aliasName)) {
            return info.aliasName;
        }
        return info.name;
    }

    // ============ 数值格式化 ============

    /**
     * 根据正负返回颜色
     */
    public static int getColorByValue(Context context, double value) {
        // Same as getColorByDigits with digits 0.
        return getColorByDigits(context, value, 0);
    }

    /**
     * 根据与基准比较返回颜色
     */
    public static int getColorByChange(Context context, double value, double pre) {
        // A null context returns 0, which as a color int is fully transparent.
        if (context == null) {
            return 0;
        }
        // Only the sign of the comparison is used: positive gives rise, negative gives fall, zero
        // gives flat.
        int bar = AppUtils.compareWithEpsilon(value, pre);
        if (bar > 0) {
            return getUpColor(context);
        } else if (bar < 0) {
            return getDownColor(context);
        }
        return getFlatColor(context);
    }

    /**
     * 按给定精度与 0 比较返回颜色
     */
    public static int getColorByDigits(Context context, double value, int digits) {
        if (context == null) {
            return 0;
        }
        int bar = AppUtils.compareWithScale(value, 0, digits);
        if (bar > 0) {
            return getUpColor(context);
        } else if (bar < 0) {
            return getDownColor(context);
        }
        return getFlatColor(context);
    }

    /**
     * 格式化数值；为 0 时返回占位符
     */
    public static String formatValue(double data, int digits) {
        // Any value AppUtils.isZero accepts shows as "--", so a real zero looks the same as a
        // missing value.
        return AppUtils.isZero(data) ? "--" : NumberFormatter.format(data, digits);
    }


    public static String orDash(String text) {
        // Both null and "" become "--".
        return TextUtils.isEmpty(text) ? "--" : text;
    }

    /**
     * 无效值返回平盘颜色，否则按与基准比较返回颜色
     */
    public static int getColorOrFlat(Context context, double value, double baseline) {
        // Values judged invalid by MathUtils.isInvalid always get the flat color, whatever the
        // baseline.
        return MathUtils.isInvalid(value)
                ? getFlatColor(context)
                : getColorByChange(context, value, baseline);
    }

    /**
     * 无效值返回平盘颜色，否则返回给定颜色
     */
    public static int getColorOrFlatDigits(Context context, double value, int color) {
        return MathUtils.isInvalid(value)
                ? getFlatColor(context)
                : color;
    }

    // ============ 校验 ============

    /**
     * 是否为 type=7 且 sub=5
     */
    public static boolean isType7And5(int type, int sub) {
        return type == 7 && sub == 5;
    }

    /**
     * 是否为 type=7 且 sub=27
     */
    public static boolean isType7And27(int type, int sub) {
        return type == 7 && sub == 27;
    }

    public static boolean isType1Or3(int type) {
        return type == 1 || type == 3;
    }

    public static boolean isType2Or4(int type) {
        return type == 2 || type == 4;
    }

    public static boolean isType1To4(int type) {
        return isType1Or3(type) || isType2Or4(type);
    }

    public static boolean isType1To4Or19(int type) {
        return isType1To4(type) || type == 19;
    }

    public static boolean isType1Or3Or19(int type) {
        return isType1Or3(type) || type == 19;
    }

    /**
     * 是否为 type 0/1 且 sub=5
     */
    public static boolean isType0Or1And5(int type, int sub) {
        return isType0Or1(type) && sub == 5;
    }

    /**
     * 是否为 type 0/1 且 sub=5，或 sub 为 6/7/8
     */
    public static boolean isType0Or1And5OrSub6To8(int type, int sub) {
        // Sub 6, 7 or 8 matches for any type. Type 0 or 1 is required only for sub 5.
        return isType0Or1And5(type, sub) || isType6To8(sub);
    }

    public static boolean isType0Or1Or6To8(int type, int sub) {
        return isType0Or1(type) || isType6To8(sub);
    }

    public static boolean isType0Or1(int type) {
        return type == 0 || type == 1;
    }

    public static boolean isType6To8(int sub) {
        return sub == 6 || sub == 7 || sub == 8;
    }

    /**
     * Tests sub, not type.
     */
    public static boolean isType7(int sub) {
        return sub == 7;
    }

    /**
     * 是否为 type=9 且 sub=7001
     */
    public static boolean isType9And7001(int type, int sub) {
        return type == 9 && sub == 7001;
    }

    /**
     * 是否同一 key
     */
    public static boolean isSameKey(StockData left, StockData right) {
        // Compares market and code only. Either argument null gives false. Two entries with null
        // codes but the same market count as the same.
        return left != null && right != null
                && left.market == right.market
                && TextUtils.equals(left.code, right.code);
    }

    // Market and category codes as com.velrodor.market.util.ChangeColors reads them: markets 0/1
    // Shanghai/Shenzhen, 2 Hong Kong, 3 US; categories 1/2 stocks, 5 indexes.

    /** Hong Kong or US market. */
    public static boolean isForeignMarket(int market) {
        return ChangeColors.isHKRelatedMarket(market) || ChangeColors.isUSMarket(market);
    }

    /** A stock of a Hong Kong or US market. */
    public static boolean isForeignStock(int market, int category) {
        return isForeignMarket(market) && ChangeColors.isStock(category);
    }

    /** Market 4, the one market code beside 2 that the detail rows treat as a bond market. */
    public static boolean isBondMarket(int market) {
        return market == 4;
    }

    /** Index categories (5 and 17, the ones drawn on a percent axis). */
    public static boolean isEquityCategory(int category) {
        return ChangeColors.isPercentAxisCategory(category);
    }

    /** Fund categories 6 to 8 (grouped under one stock type name). */
    public static boolean isFundCategory(int category) {
        return isType6To8(category);
    }

    /** Categories whose detail page shows the handicap table: stocks. */
    public static boolean isHandicapCategory(int category) {
        return ChangeColors.isStock(category);
    }

    /** Index (5) or sector (28) rows whose sub type is a stock board (1 to 4). */
    public static boolean isHandicapSubCategory(int category, int subCategory) {
        return (category == 5 || isType28(category)) && isType1To4(subCategory);
    }

    /** Stocks of markets where privacy masking does not apply. */
    public static boolean isUnmaskedStock(int market, int category) {
        return !ChangeColors.isMaskSupported(market);
    }

    /** Index categories are never masked. */
    public static boolean isUnmaskedCategory(int category) {
        return ChangeColors.isIndexCategory(category);
    }
}
