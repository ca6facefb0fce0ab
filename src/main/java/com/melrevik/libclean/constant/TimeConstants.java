/*
 * Millisecond lengths of the second, minute, hour and day, each derived by multiplying the
 * previous one; the private constructor leaves only these static fields.
 */
package com.melrevik.libclean.constant;

/**
 * 时间常量
 */

public class TimeConstants {

    private TimeConstants() {
    }

    /**
     * 1毫秒等于1/1000秒
     */
    public static final long MILLIS_PER_SECOND = 1000L;
    /**
     * 1毫秒等于1/60000分
     */
    public static final long MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60;
    /**
     * 1毫秒等于1/3600000小时
     */
    public static final long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
    /**
     * 1毫秒等于1/86400000天
     */
    public static final long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;

}
