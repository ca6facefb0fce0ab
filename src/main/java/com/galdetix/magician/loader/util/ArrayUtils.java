package com.galdetix.magician.loader.util;

public class ArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    public static int length(Object[] array) {
        return array == null ? 0 : array.length;
    }
}
