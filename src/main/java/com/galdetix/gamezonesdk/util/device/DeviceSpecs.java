package com.galdetix.gamezonesdk.util.device;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 设备硬件参数；读不到时返回 -1
 */
public class DeviceSpecs {

    public static long getTotalMemory(Context context) {
        if (context == null) {
            return -1;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return -1;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem > 0 ? info.totalMem : -1;
    }

    public static int getCpuCoreCount() {
        int cores = Runtime.getRuntime().availableProcessors();
        return cores > 0 ? cores : -1;
    }

    /**
     * 最高主频，单位 kHz
     */
    public static long getMaxCpuFreq() {
        long max = -1;
        for (int i = 0; i < 64; i++) {
            File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (!file.exists()) {
                break;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                long freq = Long.parseLong(reader.readLine().trim());
                max = Math.max(max, freq);
            } catch (Exception e) {
                // 读不到的核跳过
            }
        }
        return max;
    }
}
