package com.melrevik.libclean.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 集合判空检验的辅助类.
 */
public class CollectionUtils {

    /**
     * 私有构造函数.
     */
    private CollectionUtils() {
    }

    /**
     * map判空.
     *
     * @param map 集合
     * @return map为null或者没有元素都认为是空
     */
    public static boolean isEmpty(Map map) {
        return (map == null || map.isEmpty());
    }

    /**
     * collection判空.
     *
     * @param collection 集合
     * @return collection为null或者没有元素都认为是空
     */
    public static boolean isEmpty(Collection collection) {
        return (collection == null || collection.isEmpty());
    }

    /**
     * collection判null.
     *
     * @param collection 集合
     * @return collection为null时返回true
     */
    public static boolean isNull(Collection collection) {
        return collection == null;
    }

    /**
     * 数组判空.
     *
     * @param array 数组
     * @return 数组为null或者数组大小为0都认为是空
     */
    public static boolean isEmpty(Object[] array) {
        // Covers only Object arrays and int arrays; other primitive arrays have no overload here.
        return (array == null || array.length <= 0);
    }

    public static boolean isEmpty(int[] array) {
        return (array == null || array.length <= 0);
    }
}
