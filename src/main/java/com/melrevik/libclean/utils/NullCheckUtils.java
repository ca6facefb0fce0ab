/*
 * Null checks over varargs: anyNull is true for a null array or a null element, so allNotNull()
 * with no arguments is true.
 */
package com.melrevik.libclean.utils;

public class NullCheckUtils {

    public static boolean allNotNull(Object... objects) {
        return !anyNull(objects);
    }

    public static boolean anyNull(Object... objects) {
        if (objects == null) {
            return true;
        }
        for (Object object : objects) {
            if (object == null) {
                return true;
            }
        }
        return false;
    }
}
