/*
 * Turns a timestamp into a short display string. It gives the hour and minute for today and a full
 * date for a future time. It gives a day count with a days-ago suffix when `DateUtils2.daysSince`
 * returns 1 to 7. Otherwise it gives month and day when the year matches the current year, else a
 * full date.
 */
package com.zenretec.cleansdk.datetime;

import android.text.TextUtils;

import com.zenretec.cleansdk.util.DateUtils2;

import java.util.concurrent.TimeUnit;

public final class RelativeTimeFormat {

    public static final long THIRTY_DAYS_MILLIS = TimeUnit.DAYS.toMillis(30);


    /**
     * Holds the current year string, filled on the first `isSameDay` call and reused on every
     * later call. An empty value means it is not yet computed.
     */
    private static String cachedToday = "";

    public static String formatRelativeTime(long timestampMillis) {
        if (DateUtils2.isSameDayAsToday(timestampMillis)) {
            return DateUtils2.formatHourMinute(timestampMillis);
        } else if (timestampMillis > System.currentTimeMillis()) {
            return DateUtils2.formatDate(timestampMillis);
        } else {
            long days = DateUtils2.daysSince(timestampMillis);
            if (days >= 1 && days <= 7) {
                return days + "天前";
            } else {
                if (isSameDay(timestampMillis)) {
                    return DateUtils2.formatMonthDay(timestampMillis);
                }
                return DateUtils2.formatDate(timestampMillis);
            }
        }
    }


    /**
     * Compares only the formatted year of the timestamp with the cached year of the current time,
     * so any date within the same year matches.
     */
    private static boolean isSameDay(long timestampMillis) {
        if (TextUtils.isEmpty(cachedToday)) {
            cachedToday = DateUtils2.formatYear(System.currentTimeMillis());
        }
        return TextUtils.equals(cachedToday, DateUtils2.formatYear(timestampMillis));
    }


}
