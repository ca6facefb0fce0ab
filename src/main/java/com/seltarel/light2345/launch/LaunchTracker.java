/*
 * Persists launch bookkeeping through CacheUtil: the time of each cold start and the gap since the
 * previous one, a flag that drops to false once recordFirstLaunch runs, the first start time for
 * each version code, and the last seen version code and name. The cold start gap lives only in a
 * static field, so getColdStartInterval returns 0 until recordColdStart has run in the current
 * process.
 */
package com.seltarel.light2345.launch;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;

/**
 * 启动统计
 */
public class LaunchTracker {
    private static long coldStartInterval;

    /**
     * 记录本次app冷启动时间，并计算与上次冷启动的时间间隔
     */
    public static void recordColdStart() {
        long now = System.currentTimeMillis();
        // The stored time is read before it is overwritten, so the gap is measured from the
        // previous cold start; for example, a stored 1000 and a now of 61000 give 60000 ms.
        coldStartInterval = now - CacheUtil.getLong("key_last_cold_start_time");
        CacheUtil.putLong("key_last_cold_start_time", now);
    }

    /**
     * 标记已非首次启动，并记录启动时间
     */
    public static void recordFirstLaunch() {
        CacheUtil.putBoolean("first_launch_app", false);
        CacheUtil.putLong("first_launch_app_time", System.currentTimeMillis());
    }

    /**
     * 记录启动信息
     */
    public static void recordStartInfo() {
        int code = PackageUtils.getAppVersionCode(AppContextHolder.getApplication2());
        // The key embeds the version code, for example 57 gives "57_first_start_time", so each new
        // version gets its own first start time.
        String codeFirstKey = code + "_first_start_time";
        long firstLaunchTime = CacheUtil.getLong(codeFirstKey, 0);
        if (firstLaunchTime == 0) {
            // 当前版本首次启动时间，单位秒
            CacheUtil.putLong(codeFirstKey, System.currentTimeMillis() / 1000);
        }

        String lastAppInfo = CacheUtil.getString("key_last_app_info", "");
        // The value pairs code and name, for example "57_1.2.3", so a change in either one is
        // written back.
        String currentAppInfo = code + "_" + PackageUtils.getAppVersionName(AppContextHolder.getApplication2());
        if (!TextUtils.equals(lastAppInfo, currentAppInfo)) {
            //记录最后一次启动信息
            CacheUtil.putString("key_last_app_info", currentAppInfo);
        }
    }

    public static long getColdStartInterval() {
        return coldStartInterval;
    }

    public static boolean isFirstLaunch() {
        // Defaults to true until recordFirstLaunch stores false.
        return CacheUtil.getBoolean("first_launch_app", true);
    }

}
