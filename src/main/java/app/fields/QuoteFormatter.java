package app.fields;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.data2.StockQuote;
import app.res.ResourceIds;
import app.res.StringRes;

import com.velrodor.market.qinniu.activity.MarketMoodLandActivity;
import com.velrodor.market.stock.MarketStockLandActivity;

import com.velrodor.base.utils.NumberFormatter;

import model2.Summary;

import app.compat.ResourceUtils;

/**
 * Utility for converting quote field codes into readable values.
 */
public final class QuoteFormatter {
    /**
     * Name table built lazily by getDragonName; it is null until that method's first call.
     */
    private static SparseArray<String> sDragonNames;

    /**
     * Converts a date code to "yyyy-MM-dd" format.
     *
     * @param dateCode 日期, 格式为"yyyyMMdd"
     */
    public static String formatDateYmd(int dateCode) {
        StringBuilder b = new StringBuilder(10);
        b.append(dateCode);
        // Only codes shorter than eight characters get the placeholder. Longer text is split at
        // the same fixed positions.
        if (b.length() < 8) {
            return "0000-00-00";
        }
        b.insert(4, "-");
        // The first dash shifts the remaining digits right by one, so index 7 here is index 6 of
        // the raw code; 12345678 gives "1234-56-78".
        b.insert(7, "-");
        return b.toString();
    }

    /**
     * Converts a date code to "MM-dd" format.
     *
     * @param dateCode 日期, 格式为"yyyyMMdd"
     */
    public static String formatMonthDay(int dateCode) {
        StringBuilder b = new StringBuilder(8);
        b.append(dateCode);
        if (b.length() < 8) {
            return "00-00";
        }
        // 12345678 becomes "5678" and then "56-78".
        b.delete(0, 4);
        b.insert(2, "-");
        return b.toString();
    }

    /**
     * Converts a date code to "yyyy.MM.dd" format.
     *
     * @param dateCode 日期, 格式为"yyyyMMdd"
     */
    public static String formatDateDot(int dateCode) {
        StringBuilder b = new StringBuilder(10);
        b.append(dateCode);
        if (b.length() < 8) {
            return "0000.00.00";
        }
        b.insert(4, ".");
        // The first dot shifts the later digits by one, as in formatDateYmd; 12345678 gives
        // "1234.56.78".
        b.insert(7, ".");
        return b.toString();
    }

    /**
     * Converts a date code to "yy/MM/dd" format.
     *
     * @param dateCode 日期, 格式为"yyyyMMdd"
     */
    public static String formatDateSlash(int dateCode) {
        StringBuilder b = new StringBuilder(8);
        b.append(dateCode);
        if (b.length() < 8) {
            return "00/00/00";
        }
        b.delete(0, 2);
        b.insert(4, "/");
        // Inserting at 4 before 2 keeps the second position unshifted: "345678" becomes "3456/78",
        // then "34/56/78".
        b.insert(2, "/");
        return b.toString();
    }

    /**
     * Converts a date code and a minute-of-day count to "MM-dd HH:mm" format.
     *
     * @param dateCode 日期, 格式为"yyyyMMdd"
     * @param timeCode minutes since midnight
     */
    public static String formatDateTime(int dateCode, short timeCode) {
        StringBuilder b = new StringBuilder(10);
        b.append(dateCode);
        if (b.length() < 8) {
            return "00-00 00:00";
        }
        // Dropping the year leaves "5678", so 12345678 with 754 gives "56-78 12:34".
        b.replace(0, 4, "");
        b.insert(2, "-");
        b.append(" ").append(formatTime(timeCode));
        return b.toString();
    }

    /**
     * Converts a minute-of-day count and a seconds value to "HH:mm:ss" format.
     *
     * @param timeCode minutes since midnight
     */
    public static String formatTimeWithSeconds(short timeCode, int startTime) {
        StringBuilder b = new StringBuilder(8);

        // 754 minutes gives "12:34". The modulo wraps values past a day, so 1500 gives "01:00".
        int hour = timeCode / 60 % 24;
        int min = timeCode % 60;

        // Hour
        if (hour < 10) {
            b.append("0");
        }
        b.append(hour).append(":");

        // Minute
        if (min < 10) {
            b.append("0");
        }
        b.append(min).append(":");

        // Second
        if (startTime < 10) {
            b.append("0");
        }
        b.append(startTime);

        return b.toString();
    }

    /**
     * Converts a minute-of-day count to "HH:mm" format.
     *
     * @param timeCode minutes since midnight
     */
    public static String formatTime(short timeCode) {
        StringBuilder b = new StringBuilder(5);
        // Same arithmetic as formatTimeWithSeconds: 605 gives "10:05", and 1440 wraps to "00:00".
        int hour = timeCode / 60 % 24;
        int min = timeCode % 60;
        if (hour < 10) {
            b.append("0");
        }
        b.append(hour).append(":");
        if (min < 10) {
            b.append("0");
        }
        b.append(min);
        return b.toString();
    }

    /**
     * Formats a time code to an hour-minute string in "hh:mm" format.
     * eg:100000
     * 时间:10:00
     *
     * @param timeCode time code, in the format of "HHmmss"
     */
    public static String formatHourMinute(int timeCode) {
        StringBuilder b = new StringBuilder(String.valueOf(timeCode));
        // Codes of more than six digits are left unpadded, and the colons still go at 2 and 5.
        for (int i = b.length(); i < 6; i++) {
            b.insert(0, "0");
        }
        b.insert(2, ":");
        // Index 5 counts the colon just inserted; 93000 is padded to "093000", becomes "09:30:00"
        // and is cut to "09:30".
        b.insert(5, ":");
        return b.substring(0, 5);
    }

    /**
     * Converts a time code to "HH:mm:ss" format.
     *
     * @param timeCode 时间, 格式为"HHmmss"
     */
    public static String formatTimeCode(int timeCode) {
        StringBuilder b = new StringBuilder(8);
        b.append(timeCode);
        // The loop runs once per missing digit, so 93005 becomes "093005" and then "09:30:05".
        for (int i = 6 - b.length(); i > 0; i--) {
            b.insert(0, "0");
        }
        b.insert(2, ":");
        b.insert(5, ":");
        return b.toString();
    }

    /**
     * Formats the status field.
     *
     * @param context The context
     * @param status  The status
     * @return The display text, or an empty string for an unknown status
     */
    public static String getStatusText(Context context, long status) {
        // There is no branch for 17, so it gives an empty string like any unknown status.
        if (status == 1) {
            return context.getString(StringRes.status_text_1);
        } else if (status == 2) {
            return context.getString(StringRes.status_text_2);
        } else if (status == 3) {
            return context.getString(StringRes.status_text_3);
        } else if (status == 4) {
            return context.getString(StringRes.status_text_4);
        } else if (status == 5) {
            return context.getString(StringRes.status_text_5);
        } else if (status == 6) {
            return context.getString(StringRes.status_text_6);
        } else if (status == 7) {
            return context.getString(StringRes.status_text_7);
        } else if (status == 8) {
            return context.getString(StringRes.status_text_8);
        } else if (status == 9) {
            return context.getString(StringRes.status_text_9);
        } else if (status == 10) {
            return context.getString(StringRes.status_text_10);
        } else if (status == 11) {
            return context.getString(StringRes.status_text_11);
        } else if (status == 12) {
            return context.getString(StringRes.status_text_12);
        } else if (status == 13) {
            return context.getString(StringRes.status_text_13);
        } else if (status == 14) {
            return context.getString(StringRes.status_text_14);
        } else if (status == 15) {
            return context.getString(StringRes.status_text_15);
        } else if (status == 16) {
            return context.getString(StringRes.status_text_16);
        } else if (status == 18) {
            return context.getString(StringRes.status_text_18);
        } else if (status == 19) {
            return context.getString(StringRes.status_text_19);
        } else if (status == 20) {
            return context.getString(StringRes.status_text_20);
        }
        return "";
    }

    /**
     * Returns the quote's status text, or its change rate when the status has no text.
     */
    public static String getQuoteStatusText(Context context, StockQuote quote) {
        // A null quote counts as status 0 and ends in "--" below.
        int status = quote == null ? 0 : quote.status;
        // Status 3 and 0x64 to 0x66 (100 to 102) reuse the strings that getMarketName shows for
        // the same numbers. Any other status shows the change rate.
        if (status == 3) {
            return context.getString(StringRes.market_name_3);
        } else if (status == 0x64) {
            return context.getString(StringRes.market_name_100);
        } else if (status == 0x65) {
            return context.getString(StringRes.market_name_101);
        } else if (status == 0x66) {
            return context.getString(StringRes.market_name_102);
        }
        return quote != null ? formatChangeRate(quote.ratio, quote.change) : "--";
    }

    /**
     * Formats the volume or amount of the summary together with its unit.
     *
     * @param summary the summary data, may be null
     */
    public static String formatVolumeUnit(Summary summary) {
        // A null summary gives null, while an unlisted category gives an empty string.
        if (summary == null) {
            return null;
        }
        String str = "";
        // The case lists together cover the same ids that getCategoryName names.
        switch (summary.category) {
            case 0:
            case 1:
            case 6:
            case 7:
            case 8:
            case 9:
            case 14:
            case 15:
            case 16:
            case 17:
            case 26:
            case 27: {
                str = NumberFormatter.formatVolume(summary.volume);
                // The unit is added only to non-empty text, so an empty result stays empty rather
                // than becoming a bare unit.
                if (!str.isEmpty()) {
                    str += "手";
                }
                break;
            }
            case 22:
            case 23:
            case 24:
            case 25: {
                // These categories get no unit suffix.
                str = NumberFormatter.formatAmount(summary.value, 2, false);
                break;
            }
            case 2:
            case 3:
            case 4:
            case 5: {
                str = NumberFormatter.formatAmount(summary.amount, 2);
                if (!str.isEmpty()) {
                    str += "元";
                }
                break;
            }
            default: {
                break;
            }
        }
        return str;
    }

    /**
     * get the category name
     *
     * @param context The context of the app
     * @param id      The id of the category
     */
    public static String getCategoryName(Context context, int id) {
        // Ids 10 to 13 and 18 to 21, like any other id not listed, give null.
        switch (id) {
            case 0:
                return context.getString(StringRes.category_name_0);
            case 1:
                return context.getString(StringRes.category_name_1);
            case 2:
                return context.getString(StringRes.category_name_2);
            case 3:
                return context.getString(StringRes.category_name_3);
            case 4:
                return context.getString(StringRes.category_name_4);
            case 5:
                return context.getString(StringRes.category_name_5);
            case 6:
                return context.getString(StringRes.category_name_6);
            case 7:
                return context.getString(StringRes.category_name_7);
            case 8:
                return context.getString(StringRes.category_name_8);
            case 9:
                return context.getString(StringRes.category_name_9);
            case 14:
                return context.getString(StringRes.category_name_14);
            case 15:
                return context.getString(StringRes.category_name_15);
            case 16:
                return context.getString(StringRes.category_name_16);
            case 17:
                return context.getString(StringRes.category_name_17);
            case 22:
                return context.getString(StringRes.category_name_22);
            case 23:
                return context.getString(StringRes.category_name_23);
            case 24:
                return context.getString(StringRes.category_name_24);
            case 25:
                return context.getString(StringRes.category_name_25);
            case 26:
                return context.getString(StringRes.category_name_26);
            case 27:
                return context.getString(StringRes.category_name_27);
            default:
                break;
        }
        return null;
    }

    /**
     * Get the category color
     *
     * @param context The context
     * @param id      The id of the category
     */
    public static int getCategoryColor(Context context, int id) {
        int colorId;
        // The two groups cover the same ids as getCategoryName. Any other id gets the default tag
        // color.
        switch (id) {
            case 27:
            case 23:
            case 16:
            case 8:
            case 0:
            case 6:
            case 4:
            case 2:
            case 22:
            case 14: {
                colorId = ResourceIds.tag_primary;
                break;
            }
            case 26:
            case 24:
            case 17:
            case 9:
            case 1:
            case 7:
            case 5:
            case 3:
            case 25:
            case 15:
                colorId = ResourceIds.tag_secondary;
                break;

            default:
                colorId = ResourceIds.tag_default;
                break;
        }
        return ResourceUtils.getColor(context, colorId);
    }

    /**
     * Maps 0 to 1 and 1 to 2; any other index is returned unchanged.
     *
     * @param dragonIndex the index to map
     */
    public static int toDisplayIndex(int dragonIndex) {
        // Both 1 and 2 map to 2, and negative or larger values pass through unchanged.
        switch (dragonIndex) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return dragonIndex;
        }
    }

    /**
     * Gets the Dragon name for the given display index.
     *
     * @param displayIndex 1 to 20; 1 gives "龙一", other values give null.
     */
    public static String getDragonName(int displayIndex) {
        // The table is filled on the first call and kept for the life of the class. Keys 1 to 20
        // have names, and any other index gives null from SparseArray.get.
        if (sDragonNames == null) {
            sDragonNames = new SparseArray<>();
            sDragonNames.put(1, "龙一");
            sDragonNames.put(2, "龙二");
            sDragonNames.put(3, "龙三");
            sDragonNames.put(4, "龙四");
            sDragonNames.put(5, "龙五");
            sDragonNames.put(6, "龙六");
            sDragonNames.put(7, "龙七");
            sDragonNames.put(8, "龙八");
            sDragonNames.put(9, "龙九");
            sDragonNames.put(10, "龙十");
            sDragonNames.put(11, "龙十一");
            sDragonNames.put(12, "龙十二");
            sDragonNames.put(13, "龙十三");
            sDragonNames.put(14, "龙十四");
            sDragonNames.put(15, "龙十五");
            sDragonNames.put(16, "龙十六");
            sDragonNames.put(17, "龙十七");
            sDragonNames.put(18, "龙十八");
            sDragonNames.put(19, "龙十九");
            sDragonNames.put(20, "龙二十");
        }
        return sDragonNames.get(displayIndex);
    }

    /**
     * Gets the text of the stock type.
     *
     * @param context The context
     * @param type    The stock type
     */
    public static String getStockTypeName(Context context, int type) {
        if (type == 1) {
            return context.getString(StringRes.stock_type_1);
        } else if (type == 2) {
            return context.getString(StringRes.stock_type_2);
        } else if (type == 3) {
            return context.getString(StringRes.stock_type_3);
        } else if (type == 4) {
            return context.getString(StringRes.stock_type_4);
        } else if (type == 5) {
            return context.getString(StringRes.stock_type_5);
        } else if (QuoteStyles.isType6To8(type)) {
            return context.getString(StringRes.stock_type_grouped);
        } else if (type == 17) {
            return context.getString(StringRes.stock_type_17);
        } else if (type == 13) {
            return context.getString(StringRes.stock_type_13);
        } else if (type == 9) {
            return context.getString(StringRes.stock_type_9);
        } else if (type == 10 || type == 11) {
            return context.getString(StringRes.stock_type_10);
        } else if (type == 12) {
            return context.getString(StringRes.stock_type_12);
        } else if (type == 14) {
            return context.getString(StringRes.stock_type_14);
        } else if (type == 15) {
            return context.getString(StringRes.stock_type_15);
        } else if (type == 16) {
            return context.getString(StringRes.stock_type_16);
        } else if (type == 18) {
            return context.getString(StringRes.stock_type_18);
        } else if (type == 19) {
            return context.getString(StringRes.stock_type_19);
        } else if (type == 27) {
            return context.getString(StringRes.stock_type_27);
        }
        return "";
    }

    /**
     * Gets the text of the level field.
     *
     * @param context The context
     * @param level   The level
     * @return The text, or "--" for an unknown level
     */
    public static String getLevelText(Context context, int level) {
        if (level == 1) {
            return context.getString(StringRes.level_text_1);
        } else if (level == 2) {
            return context.getString(StringRes.level_text_2);
        } else if (level == 3) {
            return context.getString(StringRes.level_text_3);
        } else if (level == 4) {
            return context.getString(StringRes.level_text_4);
        } else if (level == 5) {
            return context.getString(StringRes.level_text_5);
        } else if (level == 6) {
            return context.getString(StringRes.level_text_6);
        } else if (level == 7) {
            return context.getString(StringRes.level_text_7);
        } else if (level == 8) {
            return context.getString(StringRes.level_text_8);
        }
        return "--";
    }

    /**
     * Gets the drawable associated with a level.
     *
     * @param context The context
     * @param level   The level
     * @return The drawable, or null if is none
     */
    public static Drawable getLevelIcon(Context context, int level) {
        // Only levels 1 to 4 have icons. Levels 5 to 8 have text in getLevelText but give null
        // here.
        if (level == 1) {
            return AppUtils.getTextDrawable(context, StringRes.level_icon_1, ResourceIds.level_1);
        } else if (level == 2) {
            return AppUtils.getTextDrawable(context, StringRes.level_icon_2, ResourceIds.level_2);
        } else if (level == 3) {
            return AppUtils.getTextDrawable(context, StringRes.level_icon_3, ResourceIds.level_3);
        } else if (level == 4) {
            return AppUtils.getTextDrawable(context, StringRes.level_icon_4, ResourceIds.level_4);
        }
        return null;
    }

    /**
     * Gets the color for the given trend value: flat for 0, down for (0, 1),
     * up for [1, 3) and a fixed color otherwise.
     *
     * @param context The context
     */
    public static int getTrendColor(Context context, double value) {
        // Negative values, NaN and anything from 3 up get the fixed trend_other color. For
        // example, 0.5 is down, 1 is up, and 3 falls to trend_other.
        if (value == 0f) {
            return QuoteStyles.getFlatColor(context);
        } else if (0 < value && value < 1) {
            return QuoteStyles.getDownColor(context);
        } else if (1 <= value && value < 3) {
            return QuoteStyles.getUpColor(context);
        }
        return context.getResources().getColor(ResourceIds.trend_other);
    }

    /**
     * Formats a value with two decimal places, or returns a fixed text for negative values.
     *
     * @param value The value
     * @return The formatted string
     */
    public static String formatSignedValue(Context context, double value) {
        // Zero is not negative, so it is formatted like any other value.
        if (value < 0) {
            return context.getString(StringRes.negative_value);
        }
        return NumberFormatter.formatDecimal(value, 2);
    }

    /**
     * Formats a value with two decimal places.
     *
     * @param value The value
     * @return The formatted string
     */
    public static String formatPercent(double value) {
        return NumberFormatter.formatDecimal(value, 2);
    }

    /**
     * Gets the color for the given change value.
     *
     * @param context The context
     * @param value   The current value
     * @param change  The change value
     */
    public static int getPriceColor(Context context, double value, double change) {
        // A zero value gives the flat color whatever the change. Otherwise the sign of change picks
        // the color, and a zero change is flat.
        if (value == 0f) {
            return QuoteStyles.getFlatColor(context);
        } else {
            return change > 0 ? QuoteStyles.getUpColor(context)
                    : change < 0 ? QuoteStyles.getDownColor(context) : QuoteStyles.getFlatColor(context);
        }
    }

    /**
     * Formats a date code to "yyyy?MM?dd" format, where ? is the given separator.
     *
     * @param dateCode 日期, 格式为"yyyyMMdd"
     */
    public static String formatDateWithSeperator(int dateCode, char seperator) {
        StringBuilder b = new StringBuilder(8);
        b.append(dateCode);
        if (b.length() < 8) {
            return "0000" + seperator + "00" + seperator + "00";
        }
        // Inserting at 6 before 4 keeps the first position unshifted; 12345678 with '/' gives
        // "1234/56/78", and a short code gives "0000/00/00".
        b.insert(6, seperator);
        b.insert(4, seperator);
        return b.toString();
    }

    /**
     * Gets the text for the market ID.
     *
     * @param context  The context
     * @param marketId The market ID
     */
    public static String getMarketName(Context context, int marketId) {
        // Several ids share one name, such as 1 and 19. Unlisted ids give null.
        switch (marketId) {
            case 1:
            case 19:
                return context.getString(StringRes.market_name_1);
            case 3:
                return context.getString(StringRes.market_name_3);
            case 2:
                return context.getString(StringRes.market_name_2);
            case 4:
                return context.getString(StringRes.market_name_4);
            case 5:
            case 13:
                return context.getString(StringRes.market_name_5);
            case 6:
                return context.getString(StringRes.market_name_6);
            case 7:
                return context.getString(StringRes.market_name_7);
            case 8:
                return context.getString(StringRes.market_name_8);
            case 9:
            case 15:
                return context.getString(StringRes.market_name_9);
            case 10:
                return context.getString(StringRes.market_name_10);
            case 20:
            case 11:
            case 12:
                return context.getString(StringRes.market_name_11);
            case 14:
            case 16:
            case 17:
            case 18:
            case 21:
            case 22:
                return context.getString(StringRes.market_name_14);
            case 100:
                return context.getString(StringRes.market_name_100);
            case 101:
                return context.getString(StringRes.market_name_101);
            case 102:
                return context.getString(StringRes.market_name_102);
            case 23:
                return context.getString(StringRes.market_name_23);
            default:
                return null;
        }
    }

    /**
     * format the change rate to string
     *
     * @param value  The primary value
     * @param change The change amount
     * @return the percent text; "0.00%" gets the sign of the change
     */
    public static String formatChangeRate(double value, double change) {
        String percent = NumberFormatter.formatPercent(value, true);
        // Only this exact text is re-signed. A rate that shows as zero takes its sign from change,
        // so a non-zero change still shows its direction, and a zero change leaves the text as it
        // is.
        if ("0.00%".equals(percent)) {
            if (change > 0.0d) {
                return "+" + percent;
            } else if (change < 0.0d) {
                return "-" + percent;
            }
        }
        return percent;
    }

    /**
     * Formats a change rate or returns "--" if specified by a zero indicator value.
     *
     * @param value          The change rate
     * @param change         The change amount
     * @param indicatorValue The numeric value to check for zero
     */
    public static String formatChangeOrDash(double value, double change, double indicatorValue) {
        // The dash depends on indicatorValue alone, so a zero rate is still formatted when the
        // indicator is non-zero.
        if (AppUtils.isZero(indicatorValue)) {
            return "--";
        }
        return formatChangeRate(value, change);
    }

    /**
     * Formats a value or returns "--" if specified by a zero indicator value.
     *
     * @param value          The value
     * @param digits         The number of decimal digits
     * @param indicatorValue The numeric value to check for zero
     */
    public static String formatValueOrDash(double value, int digits, double indicatorValue) {
        // As in formatChangeOrDash, only indicatorValue decides the dash, not value itself.
        if (AppUtils.isZero(indicatorValue)) {
            return "--";
        }
        return NumberFormatter.formatNumber(value, digits, true);
    }

    /**
     * Whether the code is one of the listed index codes of the given market.
     *
     * @param marketId   市场Id
     * @param marketCode 股票代码
     */
    public static boolean isIndexCodeForMarket(int marketId, String marketCode) {
        // Each code counts only with its own market id; for example, 399001 under market 1 gives
        // false.
        return (marketId == 0 && "399006".equals(marketCode)) || (marketId == 1 && "000688".equals(marketCode))
                || (marketId == 1 && "000001".equals(marketCode)) || (marketId == 0 && "399001".equals(marketCode));
    }

    /**
     * isIndexCode
     *
     * @param stockCode 股票代码
     * @return isIndex
     */
    public static boolean isIndexCode(String stockCode) {
        // The market is not checked here, and a null code gives false.
        return "000001".equals(stockCode) || "000300".equals(stockCode) || "000016".equals(stockCode) || "000905".equals(stockCode) || "399001".equals(stockCode) || "399005".equals(stockCode) || "399006".equals(stockCode) || "399300".equals(stockCode);
    }

    /**
     * Binds the limit label to a view.
     *
     * @param context The context
     * @param view    The view
     * @param value   The state code
     */
    public static void bindLimitLabel(Context context, TextView view, int value) {
        if (value == 3) {
            view.setText(StringRes.limit_label_3);
            view.setTextColor(ResourceUtils.getColor(context, ResourceIds.tag_primary));
        } else if (value == 4) {
            view.setText(StringRes.limit_label_4);
            view.setTextColor(ResourceUtils.getColor(context, ResourceIds.tag_primary));
        } else if (value == 5) {
            view.setText(StringRes.limit_label_5);
            view.setTextColor(ResourceUtils.getColor(context, ResourceIds.tag_secondary));
        } else if (value == 6) {
            view.setText(StringRes.limit_label_6);
            view.setTextColor(ResourceUtils.getColor(context, ResourceIds.tag_primary));
        } else {
            // Other values clear the text but leave the text color as it was last set.
            view.setText(null);
        }
    }

    /**
     * Binds the auction state to a text view.
     *
     * @param context The context
     * @param view    The text view to bind
     * @param value   The state code
     */
    public static void bindAuctionLabel(Context context, TextView view, int value) {
        // Codes 3, 4, 6, 7 and 9 share the first label in the primary color, and 5, 8 and 10 share
        // the second in the secondary color.
        if (value == 3 || value == 4 || value == 6 || value == 7 || value == 9) {
            view.setText(StringRes.auction_label_first);
            view.setTextColor(ResourceUtils.getColor(context, ResourceIds.tag_primary));
        } else if (value == 5 || value == 8 || value == 10) {
            view.setText(StringRes.auction_label_second);
            view.setTextColor(ResourceUtils.getColor(context, ResourceIds.tag_secondary));
        } else {
            view.setText(null);
        }
    }

    /**
     * Binds a special status label to a view. Codes 3 to 5 match bindLimitLabel, and 6 to 10 use
     * their own strings. Other values clear the text and keep the last color.
     */
    public static void bindSpecialStatusLabel(Context context, TextView view, int value) {
        if (value == 3) {
            view.setText(StringRes.limit_label_3);
            view.setTextColor(ResourceUtils.getColor(context, ResourceIds.tag_primary));
        } else if (value == 4) {
            view.setText(StringRes.limit_label_4);
            view.setTextColor(ResourceUtils.getColor(context, ResourceIds.tag_primary));
        } else if (value == 5) {
            view.setText(StringRes.limit_label_5);
            view.setTextColor(ResourceUtils.getColor(context, ResourceIds.tag_secondary));
        } else if (value == 6) {
            view.setText(StringRes.special_status_6);
            view.setTextColor(ResourceUtils.getColor(context, ResourceIds.tag_primary));
        } else if (value == 7) {
            view.setText(StringRes.special_status_7);
            view.setTextColor(ResourceUtils.getColor(context, ResourceIds.tag_secondary));
        } else if (value == 8) {
            view.setText(StringRes.special_status_8);
            view.setTextColor(ResourceUtils.getColor(context, ResourceIds.tag_primary));
        } else if (value == 9) {
            view.setText(StringRes.special_status_9);
            view.setTextColor(ResourceUtils.getColor(context, ResourceIds.tag_primary));
        } else if (value == 10) {
            view.setText(StringRes.special_status_10);
            view.setTextColor(ResourceUtils.getColor(context, ResourceIds.tag_secondary));
        } else {
            view.setText(null);
        }
    }

    /**
     * True only when the context object itself is one of the two activities. An application
     * context or a wrapper around an activity gives false.
     */
    public static boolean isStockLandPage(Context context) {
        return context instanceof MarketStockLandActivity || context instanceof MarketMoodLandActivity;
    }

    /**
     * Shows a change ratio as a signed percent in the colour of its sign.
     */
    public static void setChangeText(Context context, TextView view, float ratio) {
        view.setText(NumberFormatter.formatPercent(ratio, true));
        setChangeStyle(context, view, ratio);
    }

    /**
     * Colours a view by the sign of a change ratio.
     */
    public static void setChangeStyle(Context context, TextView view, float ratio) {
        view.setTextColor(QuoteStyles.getColorByValue(context, ratio));
    }
}
