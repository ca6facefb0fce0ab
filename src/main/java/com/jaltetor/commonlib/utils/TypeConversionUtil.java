package com.jaltetor.commonlib.utils;

public class TypeConversionUtil {

    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
