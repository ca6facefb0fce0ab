package com.zenretec.cleansdk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date formatting and day arithmetic for the file lists.
 */
public final class DateUtils2 {
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private DateUtils2() {
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String formatHourMinute(long millis) {
        return format("HH:mm", millis);
    }

    public static String formatMonthDay(long millis) {
        return format("MM-dd", millis);
    }

    public static String formatYear(long millis) {
        return format("yyyy", millis);
    }

    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameDayAsToday(long millis) {
        return isSameDay(millis, System.currentTimeMillis());
    }

    /** Whole calendar days between the given time and today. */
    public static long daysSince(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        startOfDay(then);
        Calendar today = Calendar.getInstance();
        startOfDay(today);
        return (today.getTimeInMillis() - then.getTimeInMillis()) / DAY;
    }

    private static void startOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /** A duration in days, rounded up. */
    public static long toCeilDays(long millis) {
        if (millis <= 0) {
            return 0;
        }
        return (millis + DAY - 1) / DAY;
    }
}
