package com.melrevik.libclean.utils;

/** Progress text for the export dialog. */
public class FormatUtils {

    /** "40%" for 2 of 5; "0%" when max is not positive. */
    public static String formatPercent(int value, int max) {
        return (max > 0 ? value * 100 / max : 0) + "%";
    }
}
