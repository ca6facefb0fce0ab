/*
 * Holds public integer constants, each named after its own value, so that other code can share
 * these numbers instead of repeating literals. Nothing in this class reads, groups or checks them,
 * and their order has no effect.
 */
package com.melrevik.libclean.common;

public class CleanCodes {
    public static final int CODE_5 = 5;
    public static final int CODE_1 = 1;
    public static final int CODE_0 = 0;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_30 = 30;
    public static final int CODE_300 = 300;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_15 = 15;
    public static final int CODE_13 = 13;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_14 = 14;
}
