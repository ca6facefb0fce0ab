package com.melrevik.libclean.log;

import android.util.Log;

import com.melrevik.libclean.AppConfig;

import java.io.File;

/**
 * The cleaner's log: logcat output while {@link AppConfig#logEnabled} is on, and the folders under
 * {@link LogFileWriter#logDir} that LogReporter uploads.
 */
public class Logger {

    public static void verbose(String tag, String msg) {
        if (AppConfig.logEnabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void verbose2(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void debug(String tag, Object msg) {
        if (AppConfig.logEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (AppConfig.logEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (AppConfig.logEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, Throwable t) {
        if (AppConfig.logEnabled) {
            Log.e(tag, "", t);
        }
    }

    public static File getErrorLogDir() {
        return new File(LogFileWriter.logDir, "magician_error");
    }

    public static File getEventLogDir() {
        return new File(LogFileWriter.logDir, "magician_event");
    }

    public static File getJsonErrorLogDir() {
        return new File(LogFileWriter.logDir, "json_error");
    }
}
