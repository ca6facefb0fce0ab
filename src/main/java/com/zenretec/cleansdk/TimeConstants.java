/*
 * Holds two timeout constants, 30 and 5 × 60 = 300, in the same unit.
 */
package com.zenretec.cleansdk;

public class TimeConstants {
    public static final int SHORT_TIMEOUT = 30;
    public static final int LONG_TIMEOUT = 5 * 60;
}
