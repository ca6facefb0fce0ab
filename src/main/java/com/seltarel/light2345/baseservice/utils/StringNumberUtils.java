/*
 * Parses strings into int, long, float and double, as primitives or boxed objects, without
 * throwing. Null or empty input returns the default at once, and text the JDK parser rejects
 * prints a stack trace and returns the default. The one-argument forms pass a zero default to the
 * matching OrDefault method.
 */
package com.seltarel.light2345.baseservice.utils;

import android.text.TextUtils;

public class StringNumberUtils {
    public static long parseLong(String value) {
        return parseLongOrDefault(value, 0L);
    }

    public static Integer parseInteger(String value) {
        return parseIntegerOrDefault(value, 0);
    }

    public static Long parseLongObject(String value) {
        return parseLongObjectOrDefault(value, 0L);
    }

    public static float parseFloat(String value) {
        return parseFloatOrDefault(value, 0.0F);
    }

    public static double parseDouble(String value) {
        return parseDoubleOrDefault(value, 0.0D);
    }

    public static int parseInt(String value) {
        return parseIntOrDefault(value, 0);
    }

    public static Double parseDoubleObject(String value) {
        return parseDoubleObjectOrDefault(value, 0.0D);
    }

    public static Float parseFloatObject(String value) {
        return parseFloatObjectOrDefault(value, 0.0F);
    }

    public static Integer parseIntegerOrDefault(String value, int defaultValue) {
        // The boxed forms build a new wrapper for the default instead of using the valueOf cache.
        if (TextUtils.isEmpty(value)) {
            return new Integer(defaultValue);
        }
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return new Integer(defaultValue);
        }
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Integer.parseInt does not trim, so " 12" returns the default, and out-of-range text
            // such as "2147483648" fails as well; the long parser accepts that value.
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Text beyond the long range, such as "9223372036854775808", returns the default.
     */
    public static long parseLongOrDefault(String value, long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static Long parseLongObjectOrDefault(String value, long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return new Long(defaultValue);
        }

        try {
            return Long.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return new Long(defaultValue);
        }
    }

    public static float parseFloatOrDefault(String value, float defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Float.parseFloat trims surrounding whitespace and accepts forms such as "1e3",
            // "1.5f", "NaN" and "Infinity", so " 1.5 " parses to 1.5.
            return Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static double parseDoubleOrDefault(String value, double defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // Takes the same forms as the float parser at double precision, so "1e300" gives 1.0E300
        // here but Infinity as a float.
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static Float parseFloatObjectOrDefault(String value, float defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return new Float(defaultValue);
        }
        try {
            // Float.valueOf follows parseFloat's rules, so both float paths agree on which text
            // falls back to the default.
            return Float.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return new Float(defaultValue);
        }
    }

    public static Double parseDoubleObjectOrDefault(String value, double defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return new Double(defaultValue);
        }
        try {
            return Double.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return new Double(defaultValue);
        }
    }
}
