/*
 * Shared SimpleDateFormat instances and calendar-day arithmetic in the device's default time zone.
 * Many public fields are aliases that point at the same few instances, so formatting through any
 * alias uses that one object's state. The day helpers use dayStart to move a Date to local
 * midnight. They then shift it by whole days and encode it as a yyyyMMdd long through dateNumber,
 * or return epoch millis. The format methods each pick one of the fixed patterns.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared date formats and day arithmetic. Dates as numbers are yyyyMMdd (e.g. 20240131); times are
 * epoch milliseconds. The formats are not thread-safe: use them on the main thread.
 */
public final class DateFormats {

    /**
     * The five fields after this one refer to this same object, not to copies.
     */
    public static final SimpleDateFormat dateKeyFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    public static final SimpleDateFormat DATE_NUMBER_FORMAT = dateKeyFormat;
    public static final SimpleDateFormat compactDateFormat = dateKeyFormat;
    public static final SimpleDateFormat compactDate = dateKeyFormat;
    public static final SimpleDateFormat intDateFormat = dateKeyFormat;
    public static final SimpleDateFormat numericDateFormat = dateKeyFormat;
    /**
     * The three fields after this one refer to this same yyyy-MM-dd instance.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat DATE_FORMAT = dateFormat;
    public static final SimpleDateFormat fullDateFormat = dateFormat;
    public static final SimpleDateFormat displayDateFormat = dateFormat;
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    public static final SimpleDateFormat dotDate = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    public static final SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Only formatThisYear uses this month-day-time pattern without a year.
     */
    private static final SimpleDateFormat monthDayTime = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    /**
     * The array is indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
     */
    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private DateFormats() {
    }

    private static Calendar dayStart(Date date) {
        // Each call returns a fresh Calendar, so callers can add days without changing the Date
        // they passed in.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // HOUR_OF_DAY is the 24-hour field, so afternoon times are cleared to midnight as well.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static long dateNumber(Calendar c) {
        // MONTH is zero-based, hence the +1. For example, 31 Jan 2024 gives 2024*10000 + 1*100 +
        // 31 = 20240131. The long multipliers keep the sum in long arithmetic.
        return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100L + c.get(Calendar.DAY_OF_MONTH);
    }

    /** Today as yyyyMMdd. */
    public static long getCurrentDate() { return dateNumber(Calendar.getInstance()); }
    public static long currentDate() { return getCurrentDate(); }
    public static long today() { return getCurrentDate(); }

    /** The day days after date, as yyyyMMdd. */
    public static long dayCount(Date date, int days) {
        Calendar c = dayStart(date);
        // Calendar.add carries across month and year ends, so 31 Jan 2024 plus 1 gives 20240201,
        // and negative days count backwards.
        c.add(Calendar.DAY_OF_MONTH, days);
        return dateNumber(c);
    }

    public static long getDaysAfter(Date date, int days) { return dayCount(date, days); }
    /**
     * The method negates days, so getDaysBefore(d, 3) equals dayCount(d, -3).
     */
    public static long getDaysBefore(Date date, int days) { return dayCount(date, -days); }

    /** Millis at 00:00 of date's day. */
    public static long getDayStart(Date date) { return dayStart(date).getTimeInMillis(); }
    public static long startOfDay(Date date) { return getDayStart(date); }
    public static long dayStartMillis(Date date) { return getDayStart(date); }

    /** Millis at 00:00 of the next day. */
    public static long getNextDayStart(Date date) {
        Calendar c = dayStart(date);
        // Adding a calendar day instead of a fixed 86,400,000 ms keeps the result at midnight on
        // days with a daylight-saving shift.
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    public static long nextDayStart(Date date) { return getNextDayStart(date); }

    /** The last millisecond of date's day. */
    public static long getDayEnd(Date date) { return getNextDayStart(date) - 1; }

    public static boolean isSameDay(long t1, long t2) {
        // Two instants match when they fall on the same local calendar day, even if they are many
        // hours apart.
        return getDayStart(new Date(t1)) == getDayStart(new Date(t2));
    }

    public static String weekdayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String formatDate(Date date) { return dateFormat.format(date); }
    public static String formatDate(long millis) { return dateFormat.format(new Date(millis)); }
    /** yyyy-MM-dd, or HH:mm when short is set and the time is today. */
    public static String formatDate(long millis, boolean shortToday) {
        // Only a time that falls on today's local date is shortened to HH:mm, and other days keep
        // the full date.
        return shortToday && isSameDay(millis, System.currentTimeMillis()) ? formatTime(millis) : formatDate(millis);
    }
    public static String formatTime(long millis) { return clockFormat.format(new Date(millis)); }
    /** HH:mm, with the date before it when withDate is set. */
    public static String formatTime(long millis, boolean withDate) { return (withDate ? dateTime : clockFormat).format(new Date(millis)); }
    public static String formatMonthDay(long millis) { return shortDateFormat.format(new Date(millis)); }
    public static String formatThisYear(long millis) { return monthDayTime.format(new Date(millis)); }
    public static String formatWithYear(long millis) { return dateTime.format(new Date(millis)); }
    public static String formatTimestamp(long millis) { return DEFAULT_FORMAT.format(new Date(millis)); }
}
