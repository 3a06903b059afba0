package indicator;

import android.content.Context;

/**
 * What a chart type allows. The type is the period code the charts are built with: 0 the day's
 * minute trend, 1 the five-day trend, 2 day, 3 week, 4 month, 5 quarter and 6 year K-lines, and
 * 7 to 12 the 1, 5, 15, 30, 60 and 120 minute K-lines. Day and longer K-lines key their items by
 * date; the minute trends and minute K-lines need the time as well.
 */
public final class Capability {
    public static final int TREND_DAY = 0;
    public static final int TREND_FIVE_DAYS = 1;
    public static final int KLINE_DAY = 2;
    public static final int KLINE_YEAR = 6;
    public static final int KLINE_MINUTE_FIRST = 7;
    public static final int KLINE_MINUTE_LAST = 12;

    private Capability() {
    }

    /** The indicator id names a known indicator, so its prompt can offer it. */
    public static boolean isSupported(Context context, int indicatorId) {
        return IndexHolder.get(indicatorId) != null;
    }

    public static boolean isDayKLine(int type) {
        return type >= KLINE_DAY && type <= KLINE_YEAR;
    }

    public static boolean isMinuteKLine(int type) {
        return type >= KLINE_MINUTE_FIRST && type <= KLINE_MINUTE_LAST;
    }

    /** Any K-line, as against the minute trends. */
    public static boolean isKLine(int type) {
        return isLevelKeyed(type);
    }

    /** K-lines key their items by date (the level). */
    public static boolean isLevelKeyed(int type) {
        return isDayKLine(type) || isMinuteKLine(type);
    }

    /** Minute K-lines pair the date with the time. */
    public static boolean isLevelPairKeyed(int type) {
        return isMinuteKLine(type);
    }

    /** The five-day trend pairs the time (the tier) with its date. */
    public static boolean isTierPairKeyed(int type) {
        return type == TREND_FIVE_DAYS;
    }

    /** The modes whose items ChartRenderer.setData keys by date and time packed together. */
    public static boolean isPackedKeyMode(int type) {
        return isLevelPairKeyed(type) || isTierPairKeyed(type);
    }

    public static boolean isGroupOne(int type) {
        return isDayKLine(type);
    }

    public static boolean isGroupTwoPrimary(int type) {
        return type == TREND_DAY || type == TREND_FIVE_DAYS;
    }

    public static boolean isGroupTwoSecondary(int type) {
        return isMinuteKLine(type);
    }

    /**
     * The K-line type of a K-line tab's period: tabs 3, 5 and 6 (day, week, month) give types 1 to
     * 3, and tabs 7 to 11 (1 to 60 minutes) give types 4 to 8. Any other period gives -1.
     */
    public static int forPeriod(int period) {
        switch (period) {
            case 3: return 1;
            case 5: return 2;
            case 6: return 3;
            case 7: return 4;
            case 8: return 5;
            case 9: return 6;
            case 10: return 7;
            case 11: return 8;
            default: return -1;
        }
    }
}
