/*
 * Uploads log files written on the device as error reports through the WlbStatistic app client,
 * deleting each file after it is sent, and also sends one-off error reports directly. reportLogs
 * walks four directories only when the settings report flag is set, but always walks the
 * JSON-error directory. Each walk sits in its own try, so one failure does not stop the rest, and
 * the optional callback runs last.
 */
package com.melrevik.libclean;

import com.melrevik.libclean.log.LogFileWriter;
import com.melrevik.libclean.log.Logger;
import com.melrevik.libclean.utils.FileInfoUtils;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.SettingsPrefs;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

import java.io.File;
import java.util.Random;

public class LogReporter {
    private static final String EVENT_CUSTOM_ERROR = "custom_error";
    private static final String EVENT_SILENCE_INSTALL_ERROR = "silence_install_error";
    private static final String EVENT_JSON_SYNTAX_EXCEPTION = "json_syntax_exception";
    private static final String EVENT_MAGICIAN_EVENT = "magician_event";
    private static final String EVENT_MAGICIAN_ERROR = "magician_error";
    private static final String EVENT_CUSTOM_EVENT = "custom_event";

    /**
     * Same as reportLogs with no callback.
     */
    public static void uploadAllLogs() {
        reportLogs(null);
    }


    /**
     * Removes the whole log directory; any exception is ignored.
     */
    public static void clearLogDir() {
        try {
            FileInfoUtils.deleteRecursively(new File(LogFileWriter.logDir));
        } catch (Exception e) {
        }
    }


    /**
     * The callback runs on the calling thread after all walks, even if every upload threw.
     */
    public static void reportLogs(Runnable logUploadedCallback) {
        if (SettingsPrefs.hasReportEventFlag()) {
            try {
                reportLogFiles(LogReporter.getEventLogFile(), EVENT_CUSTOM_EVENT);
            } catch (Throwable e) {

            }
            try {
                reportLogFiles(LogReporter.getErrorLogFile(), EVENT_CUSTOM_ERROR);
            } catch (Throwable e) {

            }
            try {
                reportLogFiles(Logger.getErrorLogDir(), EVENT_MAGICIAN_ERROR);
            } catch (Throwable e) {

            }
            try {
                reportLogFiles(Logger.getEventLogDir(), EVENT_MAGICIAN_EVENT);
            } catch (Throwable e) {

            }
        }
        try {
            reportLogFiles(Logger.getJsonErrorLogDir(), EVENT_JSON_SYNTAX_EXCEPTION);
        } catch (Throwable e) {

        }
        if (logUploadedCallback != null) {
            logUploadedCallback.run();
        }
    }

    /**
     * Expects dir, then subdirectories, then dump files; plain files at the first level are
     * skipped because listFiles returns null for them. sendTimes is checked before each send and
     * the method returns once it exceeds 5, so at most six files go out per directory. Each file
     * is deleted after its turn even when no client was available.
     */
    private static void reportLogFiles(File dir, String zyerroname) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        int sendTimes = 0;
        for (File file : files) {
            File[] dumpFiles = file.listFiles();
            if (dumpFiles == null) {
                continue;
            }
            for (File dump : dumpFiles) {
                if (sendTimes > 5) {
                    return;
                }
                String description = FileInfoUtils.describeFile(dump);
                IWlbClient client = null;
                client = WlbStatistic.getAppClient(AppContextHolder.getContext());
                if (client != null) {
                    client.reportError(zyerroname, description);
                }
                sendTimes++;
                dump.delete();
            }
        }
    }

    /**
     * Builds the path without creating the directory.
     */
    public static File getEventLogFile() {
        File eventDir = new File(LogFileWriter.logDir + File.separator + "event_log");
        return eventDir;
    }

    public static File getErrorLogFile() {
        File eventDir = new File(LogFileWriter.logDir + File.separator + "error_log");
        return eventDir;
    }






    /**
     * 静默安装异常上报.
     */
    public static void reportSilentInstallError(String errorMsg) {
        // A new Random is made on each call.
        Random random = new Random();
        // 1%的概率进行上报
        if (random.nextInt(100) == 0) {
            IWlbClient client = WlbStatistic.getAppClient(AppContextHolder.getContext());
            if (client != null) {
                client.reportError(EVENT_SILENCE_INSTALL_ERROR, errorMsg);
            }
        }
    }



    /**
     * Reports every call, with no sampling, unlike the silent-install report.
     */
    public static void reportCustomError(String errorMsg) {
        IWlbClient client = WlbStatistic.getAppClient(AppContextHolder.getContext());
        if (client != null) {
            client.reportError(EVENT_CUSTOM_ERROR, errorMsg);
        }
    }

}
