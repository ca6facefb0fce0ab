/*
 * Appends single text lines to log files on a background thread. getLogDir resolves and caches a
 * default directory under the app's files dir. writeLogFile queues every write on one
 * single-thread executor, so writes run one at a time in the order they were submitted.
 */
package com.galdetix.magician.loader.api;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogFileWriter {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * A single worker means appends from different callers never interleave inside a file. Within
     * this class, DATE_FORMAT is only used on this thread.
     */
    private static ExecutorService WRITE_EXECUTOR = Executors.newSingleThreadExecutor();
    public static String LOG_DIR = null;

    /**
     * Returns the cached directory if one is set. Otherwise it needs a non-null context to build
     * filesDir/log, and with neither it returns null. The directory is only named here, not
     * created.
     */
    public static String getLogDir(Context context) {
        if (TextUtils.isEmpty(LOG_DIR) && context == null) {
            return LOG_DIR;
        }
        if (!TextUtils.isEmpty(LOG_DIR)) {
            return LOG_DIR;
        }
        LOG_DIR = context.getFilesDir().getAbsolutePath() + File.separator + "log";
        return LOG_DIR;
    }

    public static void writeLogFile(Context context, final String tag, final String logInfo, final String dir, final String fileName, final boolean needTime) {
        // Called first so LOG_DIR is filled before the task needs it as the fallback for an empty
        // dir. If it is still empty then, the task drops the line.
        getLogDir(context);
        WRITE_EXECUTOR.execute(new Runnable() {

            public void run() {
                Date date = new Date();
                date.setTime(System.currentTimeMillis());
                String dirPath = dir;
                if (TextUtils.isEmpty(dirPath)) {
                    if (TextUtils.isEmpty(LOG_DIR)) {
                        return;
                    }
                    dirPath = LOG_DIR;
                }
                FileOutputStream stream = null;
                try {
                    File logDir = new File(dirPath);
                    // Missing parent directories are created. If creation fails, the line is
                    // dropped without any report.
                    if (!logDir.exists() && !logDir.mkdirs()) {
                        return;
                    }
                    String logFileName;
                    // An explicit fileName always wins, so the per-day xlog_ file is only used by
                    // callers passing an empty name.
                    if (TextUtils.isEmpty(fileName)) {
                        // one file per day when no name is given
                        Time time = new Time();
                        time.setToNow();
                        logFileName = "xlog_" + time.format("%Y_%m_%d") + ".txt";
                    } else {
                        logFileName = fileName;
                    }
                    File logFile = new File(logDir, logFileName);
                    // Opened in append mode, so each call adds one line ending in \r\n. The line
                    // is prefixed by the formatted time and two spaces when needTime is set, and
                    // text is encoded as UTF-8.
                    stream = new FileOutputStream(logFile, true);
                    stream.write(((needTime ? DATE_FORMAT.format(date) + "  " : "")
                            + tag + ":    " + logInfo + "\r\n").getBytes("UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


}
