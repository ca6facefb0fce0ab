package com.seltarel.light2345.baseservice.utils;

import java.util.Collection;
import java.util.List;

/**
 * List helpers
 */
public class ListUtils {

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return isNullOrEmpty(collection);
    }

    /**
     * True when the lists differ in size or in any element (by equals, in order); two nulls are equal.
     */
    public static boolean listsDiffer(List<?> first, List<?> second) {
        if (first == null || second == null) {
            return first != second;
        }
        return !first.equals(second);
    }
}
