/*
 * Converts timestamps, given as strings or longs, into formatted date strings, parses
 * fixed-pattern date-times, and compares calendar dates. Every formatTime overload funnels into
 * formatTime(long, SimpleDateFormat). That overload returns "" for non-positive timestamps, null
 * formats or failures. String timestamps are converted by TimeUtils with -1 as the default, so
 * unparsable input also yields "". Parsing and day arithmetic use fixed patterns in the default
 * locale, and failures return 0 or false instead of throwing.
 */
package com.zensanor.commonlib.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils2 {

    public static boolean isSameFormattedDate(String time1, String time2) {
        try {
            String day1 = formatTime(time1, "");
            String day2 = formatTime(time2, "");
            return !TextUtils.isEmpty(day1) && !TextUtils.isEmpty(day2) && TextUtils.equals(day1, day2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSameMonth(String time1, String time2) {
        try {
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            // Both strings are used as millisecond values; any exception from the conversion is
            // caught below and gives false.
            calendar1.setTimeInMillis(TimeUtils.toLongObject(time1));
            calendar2.setTimeInMillis(TimeUtils.toLongObject(time2));
            // Compares year and month in the default time zone, so the same month in different
            // years is false.
            if ((calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) &&
                    (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH))) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String formatTime(String timestamp, SimpleDateFormat format) {
        String dateFormat = "";
        if (!TextUtils.isEmpty(timestamp)) {
            // The -1 default fails the timestamp > 0 check downstream, so non-numeric text formats
            // to "".
            long time = TimeUtils.toLongObjectOrDefault(timestamp, -1L);
            return formatTime(time, format);
        }
        return dateFormat;
    }

  public static String formatTime(String timestamp, String formatValue) {
        String dateFormat = "";
        if (!TextUtils.isEmpty(timestamp) && !TextUtils.isEmpty(formatValue)) {
            // formatValue must be a valid pattern: the SimpleDateFormat constructor throws
            // IllegalArgumentException for a bad one, and nothing here catches it.
            SimpleDateFormat format = new SimpleDateFormat(formatValue);
            long time = TimeUtils.toLongObjectOrDefault(timestamp, -1L);
            return formatTime(time, format);
        }
        return dateFormat;
    }

    public static String formatTime(long timestamp, String formatValue) {
        String dateFormat = "";
        if (!TextUtils.isEmpty(formatValue)) {
            SimpleDateFormat format = new SimpleDateFormat(formatValue);
            return formatTime(timestamp, format);
        }
        return dateFormat;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone to epoch milliseconds; empty or
     * unparsable input returns 0, which cannot be told apart from a real epoch-zero value.
     */
    public static long parseDateTime( String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return 0L;
        }
        dateTime = dateTime + "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = dateFormat.parse(dateTime);
            return date.getTime() ;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  0L;
    }

    /**
     * Behaves exactly like parseDateTime: same pattern and locale, with 0 for empty or unparsable
     * input.
     */
    public static long parseDateTimeOrZero(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return 0L;
        }
        dateTime = dateTime + "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = dateFormat.parse(dateTime);
            return date.getTime() ;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  0L;
    }

    /**
     * 格式化时间
     * @param format 时间格式
     * @param timestamp 时间戳
     */
    public static String formatTime(long timestamp, SimpleDateFormat format) {
        String date = "";
        if (timestamp > 0 && format != null) {
            try {
                // Values of 10 digits or fewer are treated as seconds and scaled, so 86400 becomes
                // 86400000 ms; 13-digit millisecond values pass unchanged.
                if (String.valueOf(timestamp).length() <= 10) {
                    timestamp = timestamp * 1000;
                }
                return format.format(new Date(timestamp));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Compares year and day-of-year of the timestamp with now in the default time zone; the
     * timestamp must already be in milliseconds, since it gets no seconds scaling here.
     */
    public static boolean isToday(long timestamp){
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();
        Date date = new Date(timestamp);
        cal.setTime(date);
        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR);
            if (diffDay == 0) {
                return true;
            }
        }
        return false;
    }

    public static final int INVALID = -1;
    public static final int ZERO = 0;
    public static final int ERROR_FORMAT = -2;
    public static final int ERROR_TIME = -3;


    /**
     * 获取某一天多少天后的时间
     * @param days 0是今天，1是明天，-1是昨天，以此类推
     * @return 日期字符串
     */
    public static String getDateAfterDays(int days){
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls across month and year boundaries, so -1 on the first of a
        // month gives the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        Date dateAfter = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        return sdf.format(dateAfter);
    }

    /**
     * 判断两个日期间相差的天数
     * @param start 日期1
     * @param end   日期2
     * @return 天数, 0(start或end为空或解析失败)
     */
    public static int daysBetween(String start, String end) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return 0;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        // Parsing both dates in UTC avoids daylight-saving days of 23 or 25 hours, so the
        // difference is a whole multiple of 86,400,000 ms; three days apart gives 259,200,000 /
        // 86,400,000 = 3, and an end before the start gives a negative count.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date startDate = df.parse(start);
            Date endDate = df.parse(end);
            return (int) ((endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
