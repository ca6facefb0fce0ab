/*
 * Rates how capable the device is as a year-like tier, 2008 to 2019, or -1 when nothing can be
 * judged, and caches that tier for the process. getLevel computes it once under double-checked
 * locking. computeLevel tiers mainly by total memory and refines the low-memory bands with core
 * count or maximum CPU frequency. Only a memory reading of -1 sends it to combinedLevel, which
 * takes the median of whichever core, frequency and memory tiers are known.
 */
package com.seltarel.light2345.baseservice.utils.performance;

import android.content.Context;

import com.galdetix.gamezonesdk.util.device.DeviceSpecs;

import java.util.ArrayList;
import java.util.Collections;

public class DevicePerformanceLevel {
    public static final int LEVEL_2008 = 2008;
    public static final int LEVEL_2009 = 2009;
    public static final int LEVEL_2010 = 2010;
    public static final int LEVEL_2011 = 2011;
    public static final int LEVEL_2012 = 2012;
    public static final int LEVEL_2013 = 2013;
    public static final int LEVEL_2014 = 2014;
    public static final int LEVEL_2015 = 2015;
    public static final int LEVEL_2016 = 2016;
    public static final int LEVEL_2017 = 2017;
    public static final int LEVEL_2018 = 2018;
    public static final int LEVEL_2019 = 2019;
    public static final int LEVEL_UNKNOWN = -1;
    private static final int THOUSAND = 1000;
    private static final long BYTES_PER_MB = 1024L * 1024L;
    /**
     * Stays null until the first getLevel call finishes. It is volatile so other threads see the
     * fully computed value without taking the lock.
     */
    private static volatile Integer cachedLevel;
    /**
     * The Context of the first call decides the cached result; contexts passed on later calls are
     * ignored.
     */
    public static int getLevel(Context context) {
        if (cachedLevel == null) {
            synchronized (DevicePerformanceLevel.class) {
                if (cachedLevel == null) {
                    cachedLevel = computeLevel(context);
                }
            }
        }
        return cachedLevel;
    }
    /**
     * A coarser memory scale used only by the fallback path. It tops out at 2014, and any
     * non-positive reading counts as unknown.
     */
    private static int levelFromMemory(Context context) {
        long totalMem = DeviceSpecs.getTotalMemory(context);
        if (totalMem <= 0) return LEVEL_UNKNOWN;
        if (totalMem <= 192 * BYTES_PER_MB) return LEVEL_2008;
        if (totalMem <= 290 * BYTES_PER_MB) return LEVEL_2009;
        if (totalMem <= 512 * BYTES_PER_MB) return LEVEL_2010;
        if (totalMem <= 1 * 1024 * BYTES_PER_MB) return LEVEL_2011;
        if (totalMem <= 3 * 512 * BYTES_PER_MB) return LEVEL_2012;
        if (totalMem <= 2 * 1024 * BYTES_PER_MB) return LEVEL_2013;
        return LEVEL_2014;
    }

    private static void addIfValid(ArrayList<Integer> list, int level) {
        if (level != LEVEL_UNKNOWN) {
            list.add(level);
        }
    }

    /**
     * Memory bands: up to 768MB picks 2009 or 2010 by core count. Up to 1GB and up to 1.5GB pick
     * by maximum frequency against 1300 and 1800 thousand. Larger amounts map straight to 2013
     * through 2019, so 4GB falls in the up-to-5GB band and returns 2015.
     */
    private static int computeLevel(Context context) {
        long memory = DeviceSpecs.getTotalMemory(context);
        // Only -1 leads to the fallback. Memory was just read as -1, so levelFromMemory there adds
        // a tier only if its own fresh read comes back positive.
        if (memory == -1) {
            return combinedLevel(context); // 降级策略：多维度综合判定
        }
        if (memory <= 768 * BYTES_PER_MB) {
            // 768M level 2010 and 2009 
            if (DeviceSpecs.getCpuCoreCount() <= 1) {
                return LEVEL_2009;
            } else {
                return LEVEL_2010;
            }
        } else if (memory <= 1024 * BYTES_PER_MB) {
            // 1024M level 2011-2012
            if (DeviceSpecs.getMaxCpuFreq() < 1300 * THOUSAND) {
                return LEVEL_2011;
            } else {
                return LEVEL_2012;
            }
        } else if (memory <= 1536 * BYTES_PER_MB) {
            // 1536M  level 2012-2013
            if (DeviceSpecs.getMaxCpuFreq() < 1800 * THOUSAND) {
                return LEVEL_2012;
            } else {
                return LEVEL_2013;
            }
        } else if (memory <= 2048 * BYTES_PER_MB) {
            // 2048M  level: 2013
            return LEVEL_2013;
        } else if (memory <= 1024L * 3 * BYTES_PER_MB) {
            // 3072M  level: 2014
            return LEVEL_2014;
        } else if (memory <= 1024L * 5 * BYTES_PER_MB) {
            // 5120M  level: 2015
            return LEVEL_2015;
        } else if (memory <= 1024L * 6 * BYTES_PER_MB) {
            // 6G  level: 2016
            return LEVEL_2016;
        } else if (memory <= 1024L * 8 * BYTES_PER_MB) {
            // 8G  level: 2017
            return LEVEL_2017;
        } else if (memory <= 1024L * 10 * BYTES_PER_MB) {
            // 10G  level: 2018
            return LEVEL_2018;
        } else {
            return LEVEL_2019;
        }
    }

    // 多信号组合判定具体实现：
    private static int combinedLevel(Context context) {
        ArrayList<Integer> levels = new ArrayList<>();
        addIfValid(levels, cpuCoreLevel());
        addIfValid(levels, cpuFreqLevel());
        addIfValid(levels, levelFromMemory(context));
        if (levels.isEmpty()) return LEVEL_UNKNOWN;
        Collections.sort(levels);
        // An odd count takes the middle entry. An even count averages the two middle entries with
        // integer division: 2011 and 2014 give 2011 + 3/2 = 2012. A single known tier returns
        // itself.
        int median = (levels.size() & 1) == 1
                ? levels.get(levels.size() / 2)
                : (levels.get(levels.size() / 2 - 1) +
                (levels.get(levels.size() / 2) - levels.get(levels.size() / 2 - 1)) / 2);
        return median;
    }

    /**
     * One core is 2008, two or three cores are 2011, four or more are 2012, and a count below 1 is
     * unknown.
     */
    private static int cpuCoreLevel() {
        int cores = DeviceSpecs.getCpuCoreCount();
        if (cores < 1) return LEVEL_UNKNOWN;
        if (cores == 1) return LEVEL_2008;
        if (cores <= 3) return LEVEL_2011;
        return LEVEL_2012; // >3核
    }

    /**
     * Only -1 means unknown; every other reading is bucketed by the thresholds below, so 1800
     * thousand lands in the up-to-2020 band and gives 2013.
     */
    private static int cpuFreqLevel() {
        long maxFreq = DeviceSpecs.getMaxCpuFreq();
        if (maxFreq == -1) return LEVEL_UNKNOWN;
        if (maxFreq <= 528 * THOUSAND) return LEVEL_2008;
        if (maxFreq <= 620 * THOUSAND) return LEVEL_2009;
        if (maxFreq <= 1020 * THOUSAND) return LEVEL_2010;
        if (maxFreq <= 1220 * THOUSAND) return LEVEL_2011;
        if (maxFreq <= 1520 * THOUSAND) return LEVEL_2012;
        if (maxFreq <= 2020 * THOUSAND) return LEVEL_2013;
        return LEVEL_2014; // >2GHz
    }
}
