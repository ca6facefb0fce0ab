/*
 * Byte counts for binary size units, each 1024 times the next smaller one.
 */
package com.melrevik.libclean.constant;

/**
 * 存储大小常量
 */

public class SizeConstants {

    private SizeConstants() {
    }

    /**
     * The product 1073741824 is computed in int arithmetic; it still fits under Integer.MAX_VALUE
     * before widening to long.
     */
    public static final long BYTES_PER_GB = 1024 * 1024 * 1024;

    public static final int BYTES_PER_MB = 1024 * 1024;

    public static final int BYTES_PER_KB = 1024;

}
