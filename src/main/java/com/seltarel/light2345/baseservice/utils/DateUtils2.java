/*
 * Converts between epoch timestamps, date strings and display text, using the device's default
 * time zone except in daysBetween, which parses in UTC. Timestamp strings are read as long values
 * and passed to formatMillis, which also accepts seconds. As a result, the string-based day checks
 * and formatters return an empty string for non-positive or unparsable input. Each method builds
 * its own SimpleDateFormat, so no formatter state is shared between calls.
 */
package com.seltarel.light2345.baseservice.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具类
 */

public class DateUtils2 {
    public static final int NO_ERROR = 0;
    public static final int ERROR_INVALID = -1;
    public static final int ERROR_PARSE = -2;
    public static final int ERROR_OVERFLOW = -3;

    /**
     * 24 × 60 × 60 × 1000; turns a local-time millisecond value into a whole day count.
     */
    private static final long MILLIS_PER_DAY = 86400000L;

    private static long getDayNumber(long time) {
        // Adds the default zone's offset at that instant, so dividing by the day length counts
        // local calendar days; in UTC+8, time 0 becomes 28800000 and falls in day 0.
        time += TimeZone.getDefault().getOffset(time);
        return time / MILLIS_PER_DAY;
    }

    public static boolean isSameMonth(String time1, String time2) {
        try {
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();

            // Any exception raised while reading either value is caught below, so bad input gives
            // false.
            calendar1.setTimeInMillis(StringNumberUtils.parseLongObject(time1));
            calendar2.setTimeInMillis(StringNumberUtils.parseLongObject(time2));

            if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                    && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSameDay(long time1, long time2) {
        long diff = time1 - time2;
        // Instants a full day or more apart can never share a local day, so this range test rules
        // them out first; inside it, 23:00 and 01:00 the next morning still differ by day number.
        if (diff < MILLIS_PER_DAY && diff > -MILLIS_PER_DAY) {
            return getDayNumber(time1) == getDayNumber(time2);
        }
        return false;
    }

    public static String formatDate(final String timestamp, String format) {
        String result = "";
        if (!TextUtils.isEmpty(timestamp) && !TextUtils.isEmpty(format)) {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            // An unparsable timestamp becomes -1, which formatMillis rejects because it only
            // formats positive values, so the result stays "".
            long time = StringNumberUtils.parseLongObjectOrDefault(timestamp, -1L);
            result = formatMillis(time, formatter);
        }
        return result;
    }

    /**
     * 两个时间戳字符串是否是同一天
     */
    public static boolean isSameDay(String time1, String time2) {
        boolean same = false;
        try {
            String day1 = formatDate(time1, "yyyyMMdd");
            String day2 = formatDate(time2, "yyyyMMdd");
            // Both sides go through the same yyyyMMdd formatting, so a seconds value and a
            // milliseconds value can be compared; an empty result means invalid input and gives
            // false instead of matching two empty strings.
            if (!TextUtils.isEmpty(day1) && !TextUtils.isEmpty(day2) && TextUtils.equals(day1, day2)) {
                same = true;
            }
            return same;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String formatDate(final String timestamp, SimpleDateFormat format) {
        if (!TextUtils.isEmpty(timestamp)) {
            return formatMillis(StringNumberUtils.parseLongObjectOrDefault(timestamp, -1L), format);
        } else {
            return "";
        }
    }

    public static String formatMillis(long timestamp, String format) {
        if (!TextUtils.isEmpty(format)) {
            return formatMillis(timestamp, new SimpleDateFormat(format, Locale.CHINA));
        } else {
            return "";
        }
    }

    /**
     * 是否是今天
     *
     * @param time
     * @return
     */
    public static boolean isToday(long time) {
        Calendar today = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        today.setTime(date);
        Calendar pointedDate = Calendar.getInstance();
        Date pointedDateDate = new Date(time);
        pointedDate.setTime(pointedDateDate);
        // Year plus day-of-year identifies one calendar day in the default zone; day-of-year alone
        // would match the same date in another year.
        return  ((pointedDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)) && ((pointedDate.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)) == 0));
    }

    public static String formatMillis(long timestamp, SimpleDateFormat format) {
        String result = "";
        if (timestamp > 0 && format != null) {
            try {
                long millisPart = timestamp;
                // Values of at most ten digits are taken as seconds: 1234567890 becomes
                // 1234567890000, while a thirteen-digit value is used as is.
                if (String.valueOf(timestamp).length()<=10){
                    millisPart = timestamp * 1000;
                }
                result = format.format(new Date(millisPart));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @param offset 偏移量
     * @return 返回该日期偏移后的日期字符串, 格式为"yyyy-MM-dd".
     */
    public static String getDateOffsetString(int offset) {
        Date date;
        Calendar calendar = java.util.Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so -1 on the first of a month gives
        // the last day of the previous month.
        calendar.add(Calendar.DATE, offset);
        date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * 计算两个日期相差的天数
     *
     * @param earlierDateStr 更早的日期，格式为yyyy-MM-dd
     * @param laterDateStr 更晚的日期，格式为yyyy-MM-dd
     * @return 两个日期相差的天数
     */
    public static int daysBetween(String earlierDateStr, String laterDateStr) {

        // Empty input, like a parse failure below, returns 0, the same value as two equal dates.
        if (TextUtils.isEmpty(earlierDateStr) || TextUtils.isEmpty(laterDateStr)) {
            return 0;
        }
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        int days = 0;
        try {
            Date firstTime = date.parse(earlierDateStr);
            Date lastTime = date.parse(laterDateStr);
            long lside = lastTime.getTime();
            long rside = firstTime.getTime();
            long diff = lside - rside;
            long MILLIS_PER_DAY = 86400000L; //一天毫秒数
            // Dates are parsed in UTC, so every day has the same length; a later date given first
            // gives a negative result.
            days = (int) (diff / MILLIS_PER_DAY);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * 获取指定日期最后一秒的毫秒值
     * @param dateStr 格式：2017-12-26
     * @return 日期最后一秒的毫秒值
     */
    public static long endOfDayMillis(String dateStr){
        if(TextUtils.isEmpty(dateStr)){
            return 0;
        }
        // Parsed in the default time zone, so the result is 1000 ms before the next local
        // midnight; empty or unparsable input returns 0.
        dateStr += " 23:59:59";
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long result = 0;
        try {
            Date d = date.parse(dateStr);
            result = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取指定日期第一秒的毫秒值
     * @param dateStr 格式：2017-12-26
     * @return 日期第一秒的毫秒值
     */
    public static long startOfDayMillis(String dateStr){
        if(TextUtils.isEmpty(dateStr)){
            return 0;
        }
        // Gives local midnight at the start of the day; empty or unparsable input returns 0.
        dateStr += " 00:00:00";
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long result = 0;
        try {
            Date d = date.parse(dateStr);
            result = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatDuration(long seconds) {
        long hour = seconds / 3600;
        // 小时最多显示两位
        if (hour > 99) {
            hour = 99;
        }
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05"; 125
        // seconds has no hours, so the hour part is dropped and the result is "02:05". Minutes and
        // seconds come from remainders, so the 99-hour cap leaves them unchanged.
        final long min = (seconds % 3600) / 60;
        final long second = seconds % 60;

        String h = (hour < 10 ? "0" + hour : String.valueOf(hour)) + ":";
        String m = min < 10 ? "0" + min : String.valueOf(min);
        String s = second < 10 ? "0" + second : String.valueOf(second);
        return (hour == 0 ? "" : h) + m + ":" + s;
    }

}
