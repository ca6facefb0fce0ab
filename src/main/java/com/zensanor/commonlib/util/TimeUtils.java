package com.zensanor.commonlib.util;

public class TimeUtils {

    /**
     * Parses a millisecond timestamp; throws NumberFormatException when it is not a number.
     */
    public static long toLongObject(String time) {
        return Long.parseLong(time.trim());
    }

    public static long toLongObjectOrDefault(String time, long defValue) {
        try {
            return toLongObject(time);
        } catch (Exception e) {
            return defValue;
        }
    }
}
