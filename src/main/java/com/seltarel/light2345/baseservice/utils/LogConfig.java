package com.seltarel.light2345.baseservice.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.orhanobut.logger.a5ye_2;
import com.seltarel.light2345.baseservice.common.AppConfig;

import java.io.File;
import java.util.Properties;

/**
 * log库logger的相关配置
 */
public class LogConfig {

    private static final String TAG = "Xq";

    public static void init() {
        final boolean debugEnabled = isDebugEnabled();
        // Without debug enabled no adapter is added, so Logger prints nothing and writes no files.
        if (!debugEnabled) {
            return;
        }
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)       //thread信息 false
                .t3je(0)
                .x2fi(7)
                .tag(TAG)          //全局tag
                .build();
        // The console and disk adapters share the same tag filter, so both show the same lines.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return isTagEnabled(debugEnabled, tag);
            }
        });

        //DiskLog配置
        a5ye_2 diskStrategy = a5ye_2.t3je()
                .t3je(AppDirs.getExternalLoggerDir())
                .t3je();

        Logger.addLogAdapter(new DiskLogAdapter(diskStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return isTagEnabled(debugEnabled, tag);
            }
        });
    }


    /**
     * 判断是否开启Logger
     *
     * @return
     */
    private static boolean isDebugEnabled() {
        boolean enableDebug = AppConfig.isNightMode;
        if (enableDebug) {
            return true;
        }

        boolean debugConfigEnabled = false;
        // Besides the night-mode flag, logging turns on only when a debugConfig file in the test
        // directory has logConfig=true exactly.
        String debugConfigFile = AppDirs.getTestDir() + File.separator + "debugConfig";
        if (!TextUtils.isEmpty(debugConfigFile)) {
            File file = new File(debugConfigFile);
            if (file.exists()) {
                Properties properties = FileUtils.loadProperties(file);
                if (properties != null && properties.containsKey("logConfig") &&
                        TextUtils.equals( "true", properties.getProperty("logConfig" ))) {
                    debugConfigEnabled = true;
                }
            }
        }
        return debugConfigEnabled;
    }

    /**
     * 通过tag判断是否输出Log
     *
     * @param isDebug
     * @param tag
     * @return
     */
    private static boolean isTagEnabled(boolean isDebug, @Nullable String tag) {
        if (isDebug) {
            //没有添加log.tag配置
            if (TextUtils.isEmpty(AppConfig.userAgent)) {
                return true;
            }

            //添加了指定log.tag配置
            return TextUtils.equals(AppConfig.userAgent, tag);
        }
        return false;
    }
 }
