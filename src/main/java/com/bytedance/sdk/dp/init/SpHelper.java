/*
 * Names the SDK's preference stores and can wipe them. Each getter returns SpStore.get with a
 * fixed name and mode 0. clearSpFiles finds the app's shared_prefs folder and picks files whose
 * lowercased name contains "dpsdk". It removes each one through deleteSpFile and ignores any
 * error.
 */
package com.bytedance.sdk.dp.init;

import android.content.Context;
import android.os.Build;

import com.bytedance.sdk.dp.proguard.util.FileUtil;
import com.bytedance.sdk.dp.proguard.util.SpStore;

import java.io.File;

/**
 * Desc: Sp 辅助类
 */
public class SpHelper {

    /**
     * @return 引导 Sp
     */
    public static SpStore getGuideSp() {
        return SpStore.get("dpsdk_guide", 0);
    }

    /**
     * @return 时间差 Sp
     */
    public static SpStore getTimeDiffSp() {
        return SpStore.get("dpsdk_time_diff", 0);
    }

    /**
     * @return token Sp
     */
    public static SpStore getTokenSp() {
        return SpStore.get("DPSdk-token", 0);
    }

    /**
     * @return ROM Sp
     */
    public static SpStore getRomSp() {
        return SpStore.get("dpsdk_rom", 0);
    }

    /**
     * @return 预加载 Sp 2
     */
    public static SpStore getPreload2Sp() {
        return SpStore.get("dpsdk_preload2", 0);
    }

    /**
     * @return 预加载 Sp
     */
    public static SpStore getPreloadSp() {
        return SpStore.get("dpsdk_preload", 0);
    }

    /**
     * 删除 Sp 文件
     */
    public static void clearSpFiles() {
        try {
            Context context = ContextHolder.getContext();
            File spFolder;
            if (Build.VERSION.SDK_INT >= 24) {
                // Older versions lack getDataDir, so the database path's parent (the databases
                // folder) and then its parent (the data dir) lead to shared_prefs.
                spFolder = new File(context.getDataDir(), "shared_prefs");
            } else {
                File dbFile = context.getDatabasePath("1");
                spFolder = new File(dbFile.getParentFile().getParentFile(), "shared_prefs");
            }
            // listFiles returns null for a missing folder; the loop then throws and the outer
            // catch ends the method quietly.
            File[] files = spFolder.listFiles();
            for (File file : files) {
                // Per-file try, so one failure skips only that file and the loop continues.
                try {
                    // The match ignores case, so "DPSdk-token.xml" and "DPSdkSp.xml" are removed
                    // too, as is any other preference file containing "dpsdk".
                    if (!file.getName().toLowerCase().contains("dpsdk")) {
                        continue;
                    }
                    if (file.exists() && file.isFile()) {
                        deleteSpFile(context, file);
                    }
                } catch (Throwable throwable) {
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * @return 设置配置 Sp
     */
    public static SpStore getSettingCfgSp() {
        return SpStore.get("dpsdk_setting_cfg", 0);
    }

    public static SpStore getDynamicSp() {
        return SpStore.get("dpsdk_dynamic", 0);
    }

    public static SpStore getDpSdkSp() {
        return SpStore.get("DPSdkSp", 0);
    }

    /**
     * 删除指定 Sp 文件
     */
    private static void deleteSpFile(Context context, File file) {
        if (file == null || context == null) {
            return;
        }
        try {
            // The preference name is the file name without ".xml", e.g. "dpsdk_guide.xml" becomes
            // "dpsdk_guide".
            String sp = file.getName().replace(".xml", "");
            if (Build.VERSION.SDK_INT >= 24) {
                context.deleteSharedPreferences(sp);
            } else {
                // Before API 24 there is no deleteSharedPreferences, so the cached store is
                // cleared first and then the file is deleted.
                context.getSharedPreferences(sp, Context.MODE_PRIVATE).edit().clear().apply();
                FileUtil.delete(file);
            }
        } catch (Throwable e) {
        }
    }
}
