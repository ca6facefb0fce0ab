/*
 * Sets up the Logger library only when debugging is switched on, either through
 * AppGlobals.isNightMode or through a debugConfig properties file in the test directory whose
 * logConfig key is "true". It then registers two adapters. One writes to logcat with a fixed tag.
 * The other writes CSV lines to logs.csv through a handler on its own background thread. Both pass
 * only messages whose tag matches AppGlobals.userAgent, or every message when that value is empty.
 */
package com.seltarel.light2345.baseservice.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogStrategy;
import com.seltarel.light2345.baseservice.common.AppGlobals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

/**
 * log库logger的相关配置
 */
public class LogConfig {

    private static final String TAG = "Xq";

    public static void init() {
        final boolean debugEnabled = isDebugEnabled();
        // With debugging off, this class registers no adapter at all.
        if (!debugEnabled) {
            return;
        }
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)       //thread信息 false
                .methodCount(0)
                .methodOffset(7)
                .tag(TAG)          //全局tag
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                // debugEnabled is captured once at init, so a later change to the config file has
                // no effect until init runs again.
                return isTagEnabled(debugEnabled, tag);
            }
        });

        //DiskLog配置
        CsvFormatStrategy diskStrategy = CsvFormatStrategy.newBuilder()
                .logStrategy(new DiskLogStrategy(newWriteHandler(AppDirs.getExternalLoggerDir())))
                .build();

        Logger.addLogAdapter(new DiskLogAdapter(diskStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return isTagEnabled(debugEnabled, tag);
            }
        });
    }


    /**
     * 在后台线程把每行log追加到目录下的 logs.csv
     */
    private static Handler newWriteHandler(final String folder) {
        HandlerThread thread = new HandlerThread("LogConfig.disk");
        thread.start();
        return new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The directory is created before every write, so logging resumes if the folder is
                // removed while the app runs; the file is opened in append mode and closed after
                // each message.
                File dir = new File(folder);
                dir.mkdirs();
                try (FileWriter writer = new FileWriter(new File(dir, "logs.csv"), true)) {
                    writer.append((String) msg.obj);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 判断是否开启Logger
     *
     * @return
     */
    private static boolean isDebugEnabled() {
        // Either switch alone enables logging; the config file is read only when the global flag
        // is false.
        boolean enableDebug = AppGlobals.isNightMode;
        if (enableDebug) {
            return true;
        }

        boolean debugConfigEnabled = false;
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
            if (TextUtils.isEmpty(AppGlobals.userAgent)) {
                return true;
            }

            //添加了指定log.tag配置
            return TextUtils.equals(AppGlobals.userAgent, tag);
        }
        return false;
    }
 }
