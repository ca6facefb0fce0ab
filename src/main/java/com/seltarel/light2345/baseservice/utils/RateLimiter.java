/*
 * Detects rapid repeats by keeping a sliding window of call times in a long array. Each call
 * shifts the array left by one, so records[0] holds the oldest kept time, and the call counts as
 * fast when that time falls within the threshold before now. With two slots, a call at 1300 after
 * one at 1000 and a 400 ms threshold gives 1000 >= 900, so it is fast. The static variants share
 * one public two-slot array, and all methods synchronize on the class.
 */
package com.seltarel.light2345.baseservice.utils;

/**
 * 限流器
 */
public class RateLimiter {

    public static final int DEFAULT_INTERVAL_MS = 400;
    /**
     * A single array shared by every caller of the static variants, so calls from unrelated places
     * throttle one another.
     */
    public static long timestamps[] = new long[2];

    /**
     * 检查是否认为是快速操作
     *
     * @param records         时间戳数组，数组大小必须大于1
     * @param aroundThreshold 快速操作时间间隔（如果间隔小于此值则认为是快速操作）
     */
    public static synchronized boolean recordAndCheck(long[] records, long aroundThreshold) {
        // With length 1 the copy moves nothing and records[0] becomes now, so the check is always
        // true.
        System.arraycopy(records, 1, records, 0, records.length - 1);
        records[records.length - 1] = System.currentTimeMillis();
        return records[0] >= System.currentTimeMillis() - aroundThreshold;
    }

    /**
     * 检查是否认为是快速操作
     *
     * @param records         时间戳数组，数组大小必须大于1
     * @param aroundThreshold 快速操作时间间隔（如果间隔小于此值则认为是快速操作）
     */
    public static synchronized boolean checkThenRecord(long[] records, long aroundThreshold) {
        // The last slot keeps its old value after the shift and is overwritten only when the call
        // is not fast, so [a,b] becomes [b,b] on a fast call and repeated fast calls do not extend
        // the window.
        System.arraycopy(records, 1, records, 0, records.length - 1);
        final boolean result = records[0] >= System.currentTimeMillis() - aroundThreshold;
        if (!result) {
            records[records.length - 1] = System.currentTimeMillis();
        }
        return result;
    }

    /**
     * 检查是否认为是快速操作
     *
     * @param records 时间戳数组，数组大小必须大于1
     */
    public static synchronized boolean recordAndCheckDefault(long[] records) {
        return recordAndCheck(records, DEFAULT_INTERVAL_MS);
    }

    /**
     * 检查是否认为是快速操作
     *
     * @param aroundThreshold 快速操作时间间隔（如果间隔小于此值则认为是快速操作）
     */
    public static synchronized boolean recordAndCheckStatic(int aroundThreshold) {
        // Same steps as recordAndCheck, but on the shared timestamps array.
        System.arraycopy(timestamps, 1, timestamps, 0, timestamps.length - 1);
        timestamps[timestamps.length - 1] = System.currentTimeMillis();
        return timestamps[0] >= System.currentTimeMillis() - aroundThreshold;
    }

    /**
     * 检查是否认为是快速操作
     */
    public static synchronized boolean recordAndCheckStaticDefault() {
        return recordAndCheckStatic(DEFAULT_INTERVAL_MS);
    }
}
