/*
 * Turns a millisecond timestamp into a short label for message lists: just now, minutes ago, clock
 * time today, yesterday, a weekday within this week, or else a date. Day and week boundaries are
 * recomputed from the default calendar and time zone on each call, and the formatters are shared
 * static instances.
 */
package app.message;

import android.content.Context;

import app.callback2.ResourceStrings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeTextFormatter {
    private static SimpleDateFormat yMdHms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static SimpleDateFormat yMd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static SimpleDateFormat Hm = new SimpleDateFormat("HH:mm", Locale.CHINA);

    /**
     * Midnight of now's day in the default time zone, as epoch milliseconds.
     */
    private static long startOfDay(Date now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime().getTime();
    }

    /**
     * Returns Monday 00:00 of the week that contains now. With Sunday as the first day, setting
     * MONDAY on a Sunday moves forward one day, so seven days are taken off. For Sunday the 14th,
     * the set gives Monday the 15th and the result is Monday the 8th.
     */
    private static long startOfWeek(Date now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        if (dayOfWeek == Calendar.SUNDAY) {
            return calendar.getTime().getTime() - (7 * 24 * 60 * 60 * 1000);
        }
        return calendar.getTime().getTime();
    }

    /**
     * Maps DAY_OF_WEEK to its string resource; the empty starting value is returned only if no
     * case matches.
     */
    private static String weekdayName(Context context, Date originTime) {
        String name = "";

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(originTime);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.MONDAY) {
            name = context.getString(ResourceStrings.weekday_monday);
        } else if (dayOfWeek == Calendar.TUESDAY) {
            name = context.getString(ResourceStrings.weekday_tuesday);
        } else if (dayOfWeek == Calendar.WEDNESDAY) {
            name = context.getString(ResourceStrings.weekday_wednesday);
        } else if (dayOfWeek == Calendar.THURSDAY) {
            name = context.getString(ResourceStrings.weekday_thursday);
        } else if (dayOfWeek == Calendar.FRIDAY) {
            name = context.getString(ResourceStrings.weekday_friday);
        } else if (dayOfWeek == Calendar.SATURDAY) {
            name = context.getString(ResourceStrings.weekday_staurday);
        } else if (dayOfWeek == Calendar.SUNDAY) {
            name = context.getString(ResourceStrings.weekday_sunday);
        }

        return name;
    }

    /**
     * 时间格式化显示的规则为：
     * （1）当前时间小于目标时间显示：just_now
     * （2）相差不足60秒显示：just_now
     * （3）相差不足60分钟显示：分钟数 + minutes_ago
     * （4）目标时间在今天零点之后显示：“08:00”
     * （5）目标时间在昨天零点之后显示：yesterday
     * （6）目标时间在本周一零点之后显示星期几
     * （7）其余显示日期：“2017-06-20”
     */
    public static String formatTime(Context context, long originTime) {
        // Zero or negative input returns a fixed literal, not a string resource.
        if (originTime <= 0) {
            return "invalid time";
        }

        Date target = new Date(originTime);
        Date now = new Date();

        long currentTime = now.getTime();
        // Timestamps in the future are labelled just now.
        if (currentTime < originTime) {
            return context.getString(ResourceStrings.just_now);
        }

        long durationTime = currentTime - originTime;

        if (durationTime < 60000) {
            return context.getString(ResourceStrings.just_now);
        } else if (durationTime < 60 * 60000) {
            String text = context.getString(ResourceStrings.minutes_ago);
            // Whole minutes, truncated: a gap of 150000 ms gives 2 followed by the minutes_ago
            // text.
            return durationTime / 60000 + text;
        } else if (originTime > startOfDay(now)) {
            return Hm.format(target);
        } else if (originTime > startOfDay(now) - (24 * 60 * 60 * 1000)) {
            return context.getString(ResourceStrings.yesterday);
        } else if (originTime > startOfWeek(now)) {
            return weekdayName(context, target);
        } else {
            return yMd.format(target);
        }
    }
}
