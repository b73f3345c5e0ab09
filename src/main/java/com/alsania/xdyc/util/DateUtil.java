package com.alsania.xdyc.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Seconds as "s" under a minute, "m:ss" under an hour, else "h:mm:ss" (e.g. 45 gives "45",
     * 125 gives "2:05", 3725 gives "1:02:05"). Callers choose the unit (秒/分钟/小时) from the
     * length of the result. Negative values count as 0.
     */
    public static String formatDuration(int seconds) {
        if (seconds < 0)
            seconds = 0;
        int hour = seconds / 3600;
        // The remainder after whole hours, then whole minutes: 3725 % 3600 = 125, and 125 / 60 =
        // 2.
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        String result;
        if (hour > 0) {
            result = hour + ":" + twoDigits(minute) + ":" + twoDigits(second);
        } else if (minute > 0) {
            result = minute + ":" + twoDigits(second);
        } else {
            result = String.valueOf(second);
        }
        return result;
    }

    /**
     * Seconds as a time length in words, e.g. 45 gives "45秒", 125 gives "2分5秒", 3725 gives
     * "1小时2分5秒". Negative values count as 0.
     */
    public static String formatTime(int seconds) {
        if (seconds < 0)
            seconds = 0;
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (hour > 0)
            sb.append(hour).append("小时");
        // Minutes are written whenever hours are, so 3605 gives "1小时0分5秒".
        if (hour > 0 || minute > 0)
            sb.append(minute).append("分");
        sb.append(second).append("秒");
        return sb.toString();
    }

    /**
     * The date in the SimpleDateFormat pattern, e.g. "yyyy-MM-dd".
     */
    public static String formatDate(Date date, String pattern) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe. It uses the
        // default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    public static Date addMinutes(Date date, int minutes) {
        return add(date, Calendar.MINUTE, minutes);
    }

    /**
     * Negative amounts go back in time.
     */
    public static Date addDays(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date addMonths(Date date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    /**
     * This year, e.g. 2017.
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * This month, 1 to 12.
     */
    public static int getMonth() {
        // Calendar.MONTH counts from 0, hence the + 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * Today's day of the month, 1 to 31.
     */
    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Calendar.add carries into larger fields and clamps the day, so adding one month to 31
     * January gives the last day of February.
     */
    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    private static String twoDigits(int value) {
        // Pads only single digits; callers pass minutes and seconds, 0 to 59.
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
