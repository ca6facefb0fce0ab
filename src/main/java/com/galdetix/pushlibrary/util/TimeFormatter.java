/*
 * Formats the current system time with a SimpleDateFormat built on each call from a fixed pattern.
 */
package com.galdetix.pushlibrary.util;

import java.text.SimpleDateFormat;

/**
 * 时间格式化
 */
public class TimeFormatter {

    public static String formatCurrentTime() {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
        return simpleDateFormat.format(System.currentTimeMillis());
    }
}
