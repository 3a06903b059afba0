/*
 * Turns epoch-millisecond timestamps into display strings using shared fixed-pattern formatters in
 * the China locale. The absolute helpers choose a longer pattern only when the timestamp falls in
 * a year other than the current one. The relative helper checks cases from newest to oldest:
 * future, within a minute, within an hour, today, yesterday, this year, older. The device's
 * default time zone and calendar decide what counts as today, yesterday and this year.
 */
package app.chat.util;

import android.content.Context;
import android.text.TextUtils;

import advisor.im.StringRes;
import app.util.DateFormats;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
    public static SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.CHINA);
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    public static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.CHINA);
    public static SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM/dd", Locale.CHINA);

    public static String formatDate(long timestamp) {
        return dateFormat.format(timestamp);
    }

    /**
     * Compares calendar years only, so a timestamp from last December 31 is shown with its year
     * even when it is one day old.
     */
    public static String formatDateTime(long timestamp) {
        Calendar msgCal = Calendar.getInstance();
        msgCal.setTimeInMillis(timestamp);
        Calendar nowCal = Calendar.getInstance();
        return msgCal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR)
                ? fullDateFormat.format(timestamp)
                : shortDateTimeFormat.format(timestamp);
    }

    public static String formatRelativeTime(Context ctx, long timestamp) {
        return formatRelativeTimeWithPattern(ctx, timestamp, "mm.dd");
    }

    /**
     * A negative difference means the timestamp lies in the future, which falls back to the dashed
     * full pattern. Any difference up to 60000 ms, including exactly zero, reads as one minute
     * ago.
     */
    public static String formatRelativeTimeWithPattern(Context ctx, long timestamp, String todayPattern) {
        long now = System.currentTimeMillis();
        long diff = now - timestamp;

        if (diff < 0) {
            return isoDateTimeFormat.format(new Date(timestamp));
        }
        if (diff <= 60000) {
            return ctx.getString(StringRes.minutesAgo, 1);
        }
        if (diff < 3600000) {
            // Integer division floors the minutes, so a difference of 150000 ms gives 2.
            return ctx.getString(StringRes.minutesAgo, diff / 60000);
        }
        if (DateFormats.isSameDay(timestamp, now)) {
            return DateFormats.formatTime(timestamp);
        }
        // Yesterday is found by moving now back 86400000 ms, one day, and testing which day that
        // instant falls on.
        if (DateFormats.isSameDay(timestamp, now - 86400000)) {
            return ctx.getString(StringRes.yesterdayAt, DateFormats.formatTime(timestamp));
        }
        if (timestamp >= startOfYearMillis(new Date())) {
            // Only the exact string mm/dd selects the month/day formatter; any other pattern uses
            // the shared this-year format.
            if (TextUtils.equals(todayPattern, "mm/dd")) {
                return monthDayFormat.format(new Date(timestamp));
            }
            return DateFormats.formatThisYear(timestamp);
        }
        return DateFormats.dateFormat.format(new Date(timestamp));
    }

    public static String formatDateTimeShort(long timestamp) {
        Calendar msgCal = Calendar.getInstance();
        msgCal.setTimeInMillis(timestamp);
        Calendar nowCal = Calendar.getInstance();
        return msgCal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR)
                ? dateTimeFormat.format(timestamp)
                : monthDayTimeFormat.format(timestamp);
    }

    /**
     * Day-of-year is set after the clock fields are zeroed, which gives midnight at the start of
     * January 1 of the date's year in the default time zone.
     */
    private static long startOfYearMillis(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.DAY_OF_YEAR, 1);
        return cal.getTime().getTime();
    }
}
