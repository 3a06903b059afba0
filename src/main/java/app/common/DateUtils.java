package app.common;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.util.DateFormats;

public class DateUtils {
    
    private static final SimpleDateFormat sameYearFormat = new SimpleDateFormat("", Locale.CHINA);
    private static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("", Locale.CHINA);

    /**
     * 获取pastMonth个月前按日期格式得到的数值
     */
    public static int getYearMonthBefore(int pastMonth) {
        int prevYearMonth = 0;
        Calendar calendar = Calendar.getInstance();
        DateFormat sdf = DateFormats.dateFormat;

        String formatDate = sdf.format(new java.util.Date());
        if (TextUtils.isEmpty(formatDate)) {
            return prevYearMonth;
        }

        try {
            calendar.setTime(sdf.parse(formatDate));
            calendar.add(Calendar.MONTH, -pastMonth);

            formatDate = sdf.format(calendar.getTime());
            if (TextUtils.isDigitsOnly(formatDate)) {
                prevYearMonth = Integer.parseInt(formatDate);
            }
        } catch (Exception exception) {
        }

        return prevYearMonth;
    }

    /**
     * 智能时间格式，按今天、昨天、前天、今年及更早分别格式化
     *
     * @param timestamp 时间（秒）
     *
     * @return 时间文字描述
     */
    public static String formatDateSmart(long timestamp) {
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        long dateMillis = timestamp * 1000;
        StringBuffer mHourFormat = new StringBuffer();
        if (DateUtils.isToday(timestamp)) {// 当天
            mHourFormat.append(timeFormat.format(new Date(dateMillis)));
            return mHourFormat.toString();
        } else if (DateUtils.isWithinDayOffset(-1, timestamp)) {
            mHourFormat.append("").append(timeFormat.format(new Date(dateMillis)));
            return mHourFormat.toString();
        } else if (DateUtils.isWithinDayOffset(-2, timestamp)) {
            mHourFormat.append("").append(timeFormat.format(new Date(dateMillis)));
            return mHourFormat.toString();
        } else if (getYear(timestamp) == getYear(currentTimeMillis)) {
            return sameYearFormat.format(new Date(dateMillis));
        } else {
            return fullDateFormat.format(new Date(dateMillis));
        }
    }

    public static String formatDateTime(long timestamp) {
        Date date = new Date(timestamp);
        return DateFormats.dateTime.format(date);
    }

    public static String getMonthAbbr(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat format = new SimpleDateFormat("MMM", Locale.ENGLISH);
        return format.format(date);
    }


    /**
     * 格式化时间，和当前时间比较，时间较接近时返回相对时间，否则返回绝对时间
     *
     * @param timestamp 时间（秒）
     *
     * @return 时间文字描述
     */
    public static String formatTimeAgo(long timestamp) {
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        long dateMillis = timestamp * 1000;
        StringBuffer mHourFormat = new StringBuffer();
        long subSecond = currentTimeMillis - timestamp;
        if (subSecond > 0 && subSecond < 30) {
            mHourFormat.append("刚刚");
            return mHourFormat.toString();
        } else if (subSecond > 60 && subSecond < 3600) {
            mHourFormat.append(subSecond / 60).append("");
            return mHourFormat.toString();
        } else if (subSecond >= 3600 && subSecond < 21600) {
            mHourFormat.append(subSecond / 3600).append("");
            return mHourFormat.toString();
        } else if (DateUtils.isToday(timestamp)) {// 当天
            mHourFormat.append("").append(timeFormat.format(new Date(dateMillis)));
            return mHourFormat.toString();
        } else if (DateUtils.isWithinDayOffset(-1, timestamp)) {
            mHourFormat.append("").append(timeFormat.format(new Date(dateMillis)));
            return mHourFormat.toString();
        } else if (DateUtils.isWithinDayOffset(-2, timestamp)) {
            mHourFormat.append("").append(timeFormat.format(new Date(dateMillis)));
            return mHourFormat.toString();
        } else if (getYear(timestamp) == getYear(currentTimeMillis)) {
            return sameYearFormat.format(new Date(dateMillis));
        } else {
            return fullDateFormat.format(new Date(dateMillis));
        }
    }

    public static String formatDate(long time){
        return DateFormats.formatDate(new Date(time));
    }


    /**
     * 获取时间所在的年份
     *
     * @param timeMillis 秒
     *
     * @return 年份
     */
    public static int getYear(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis * 1000);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 判断一个时间是否在一个时间段内
     *
     * @param dayOffset 0 当天 1 明天 2 后天 -1 昨天 -2 前天
     * @param timeMillis 秒
     *
     * @return 在一个时间段内返回true否则返回false
     */
    public static boolean isWithinDayOffset(int dayOffset, long timeMillis) {
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.add(Calendar.DAY_OF_MONTH, dayOffset);
        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 0);
        calendarStart.set(Calendar.SECOND, 0);
        calendarStart.set(Calendar.MILLISECOND, 0);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.add(Calendar.DAY_OF_MONTH, dayOffset);
        calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarEnd.set(Calendar.MINUTE, 59);
        calendarEnd.set(Calendar.SECOND, 59);
        calendarEnd.set(Calendar.MILLISECOND, 999);
        return timeMillis > calendarStart.getTimeInMillis() / 1000 && timeMillis < calendarEnd
                .getTimeInMillis() / 1000;
    }

    /**
     * 判断一个时间是不是在今天
     *
     * @param time 秒
     *
     * @return 在今天返回true否则返回false
     */
    public static boolean isToday(long time) {
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        Calendar todayEnd = Calendar.getInstance();
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        todayEnd.set(Calendar.MILLISECOND, 999);
        return time > todayStart.getTimeInMillis() / 1000 && time < todayEnd.getTimeInMillis() / 1000;
    }
}
