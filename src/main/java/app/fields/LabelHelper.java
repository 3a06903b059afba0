/*
 * Maps integer codes from quote data to display text, colors and badge drawables, falling back to
 * "-" or a default resource id for codes it does not list. It also formats a time packed as
 * hhmmss, checks whether the clock is still within 12 hours of the start of the current day for
 * two types, and derives boolean flags from a StockData type and the auction status read through
 * ConfigCache. Every method is static and keeps no state, so the methods can be called in any
 * order.
 */
package app.fields;

import android.content.Context;

import app.common.QuoteStyles;
import app.market.data.StockData;
import app.res.ConfigCache;
import app.res.DrawableIds;
import app.res.ResourceIds;
import app.res.StringRes;
import app.compat.ResourceUtils;
import app.util.DateFormats;

import java.util.Date;
import java.util.Locale;

public final class LabelHelper {
    /**
     * Remaps only 14, 17 and 15, to -3, -2 and -1, and passes every other code through unchanged;
     * for example 17 gives -2 and 16 gives 16.
     */
    public static int normalizeCode(int code) {
        if (code == 14) {
            return -3;
        } else if (code == 17) {
            return -2;
        } else if (code == 15) {
            return -1;
        }
        return code;
    }

    /**
     * Types 0 to 4 each have their own string. Any other type, including a negative one, gets the
     * literal "-" rather than a resource string.
     */
    public static String getPeriodName(Context context, int type) {
        if (type == 0) {
            return context.getString(StringRes.periodType0);
        } else if (type == 1) {
            return context.getString(StringRes.periodType1);
        } else if (type == 2) {
            return context.getString(StringRes.periodType2);
        } else if (type == 3) {
            return context.getString(StringRes.periodType3);
        } else if (type == 4) {
            return context.getString(StringRes.periodType4);
        }
        return "-";
    }

    /**
     * Starts from the default id so that types outside 0 to 4 still resolve. The result is a
     * resolved color value, not a resource id, and the order of the branches does not change which
     * id a type gets.
     */
    public static int getPeriodColor(Context context, int type) {
        int colorId = ResourceIds.periodTypeDefault;
        if (type == 0) {
            colorId = ResourceIds.periodType0;
        } else if (type == 1) {
            colorId = ResourceIds.periodType1;
        } else if (type == 4) {
            colorId = ResourceIds.periodType4;
        } else if (type == 3) {
            colorId = ResourceIds.periodType3;
        } else if (type == 2) {
            colorId = ResourceIds.periodType2;
        }
        return ResourceUtils.getColor(context, colorId);
    }

    /**
     * The listed codes are 2 to 15, 17 and 1000000, so 1, 16 and every other value give "-".
     */
    public static String getCategoryName(Context context, int category) {
        if (category == 1000000) {
            return context.getString(StringRes.category1000000);
        } else if (category == 2) {
            return context.getString(StringRes.category2);
        } else if (category == 3) {
            return context.getString(StringRes.category3);
        } else if (category == 4) {
            return context.getString(StringRes.category4);
        } else if (category == 5) {
            return context.getString(StringRes.category5);
        } else if (category == 6) {
            return context.getString(StringRes.category6);
        } else if (category == 7) {
            return context.getString(StringRes.category7);
        } else if (category == 8) {
            return context.getString(StringRes.category8);
        } else if (category == 9) {
            return context.getString(StringRes.category9);
        } else if (category == 10) {
            return context.getString(StringRes.category10);
        } else if (category == 11) {
            return context.getString(StringRes.category11);
        } else if (category == 12) {
            return context.getString(StringRes.category12);
        } else if (category == 13) {
            return context.getString(StringRes.category13);
        } else if (category == 14) {
            return context.getString(StringRes.category14);
        } else if (category == 15) {
            return context.getString(StringRes.category15);
        } else if (category == 17) {
            return context.getString(StringRes.category17);
        }
        return "-";
    }

    /**
     * Returns a drawable resource id, not a resolved drawable; only 14, 15 and 17 get their own
     * badge.
     */
    public static int getStatusDrawable(int rowType) {
        if (rowType == 14) {
            return DrawableIds.categoryBadge14;
        } else if (rowType == 15) {
            return DrawableIds.categoryBadge15;
        } else if (rowType == 17) {
            return DrawableIds.categoryBadge17;
        }
        return DrawableIds.categoryBadgeDefault;
    }

    // time packed as an int hhmmss, e.g. 93000 -> 09:30:00
    public static String formatHhmmss(int hhmmss) {
        // Splits the digit groups with division and modulo, so 143005 becomes 14, 30 and 5 and
        // formats as "14:30:05". No range is checked, so 250000 prints as "25:00:00".
        int hh = hhmmss / 10000;
        int mm = (hhmmss % 10000) / 100;
        int ss = (hhmmss % 100);
        // The fixed Locale.CHINA keeps the digits ASCII instead of following the device locale.
        return String.format(Locale.CHINA, "%1$02d:%2$02d:%3$02d", hh, mm, ss);
    }

    /**
     * Only types 2 and 5 look at the clock; every other type returns false without reading the
     * time.
     */
    public static boolean isWithinHalfDay(int type) {
        if (type != 2 && type != 5) {
            return false;
        }
        // The value 43200000 ms is 12 hours, and DateFormats.getDayStart decides where the day
        // begins.
        Date now = new Date();
        // true before 12 hours past the start of the current day
        return now.getTime() < DateFormats.getDayStart(now) + 43200000L;
    }

    /**
     * Needs both the caller's flag and a non-null stock whose type passes isType1Or3; a null stock
     * gives false.
     */
    public static boolean isEnabledFor(boolean isTopType, StockData stock) {
        if (!isTopType) {
            return false;
        }
        if (stock != null && QuoteStyles.isType1Or3(stock.type)) {
            return true;
        }
        return false;
    }

    /**
     * Applies only to type 1 with a stock of type 27 or one accepted by isType1Or3. Inside that
     * case, cached status 2 forces false, status 1 forces true, and any other status returns
     * defaultValue. Outside it the result is false, even when defaultValue is true.
     */
    public static boolean resolveFlag(Context context, StockData stock, int type, boolean defaultValue) {
        if (type == 1
                && stock != null
                && (QuoteStyles.isType1Or3(stock.type) || stock.type == 27)) {
            int auctionStatus = ConfigCache.getAuctionStatus(context);
            if (auctionStatus == 2) {
                return false;
            } else if (auctionStatus == 1) {
                return true;
            }
            return defaultValue;
        }
        return false;
    }
}
