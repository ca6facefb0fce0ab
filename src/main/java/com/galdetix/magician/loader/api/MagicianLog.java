/*
 * Logging front end whose methods print to logcat, and whose write* methods also append to files
 * through LogFileWriter. Every level is gated by flags copied once from RuntimeEnv's debug setting
 * when this class is loaded, so all output stays off unless debug was enabled before then.
 * writeErrorLog and writeEventLog hand work to a cached thread pool. That pool builds a
 * per-process subdirectory and a distinct file name, then queues the actual write on
 * LogFileWriter's own executor.
 */
package com.galdetix.magician.loader.api;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.galdetix.magician.loader.shareutil.ShareTinkerInternals;

import java.io.File;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MagicianLog implements IProguard {
    /**
     * Static finals are fixed at class initialization, so calling RuntimeEnv.setDebug after
     * MagicianLog is first touched does not change any of these flags.
     */
    public static final boolean VDBG = RuntimeEnv.getInstance().isDebug();
    public static final boolean DDBG = VDBG;
    public static final boolean IDBG = VDBG;
    public static final boolean EDBG = VDBG;
    public static final boolean WDBG = VDBG;
    /**
     * Moves process-name lookup and path building for the write* methods off the caller's thread.
     */
    public static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();

    public static void d(String tag, String msg, Object... arg) {
        if (!DDBG) {
            return;
        }
        // With no varargs, Java passes an empty array, not null, so msg is only formatted
        // when arguments are actually given.
        if (arg != null && arg.length > 0) {
            msg = String.format(msg, arg);
        }
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Object... arg) {
        if (!EDBG) {
            return;
        }
        // Unlike d, this formats whenever arg is non-null, so msg passes through String.format
        // even when the call gives no arguments.
        if (arg != null) {
            msg = String.format(msg, arg);
        }
        Log.e(tag, msg);
    }

    /**
     * Names the error-log directory under the log dir, the parent of the per-process folders
     * writeErrorLog fills. Returns null when no log directory can be resolved, such as a null
     * context before any directory was cached. Nothing is created here.
     */
    public static File getErrorLogFile(Context context) {
        String logDirPath = LogFileWriter.getLogDir(context);
        if (TextUtils.isEmpty(logDirPath)) {
            return null;
        }
        String logPath = logDirPath + File.separator + "magician_error_log" ;
        File logFile = new File(logPath);
        return logFile;
    }

    /**
     * Event counterpart of getErrorLogFile, pointing at the magician_event_log folder that
     * writeEventLog writes under.
     */
    public static File getEventLogFile(Context context) {
        String logDirPath = LogFileWriter.getLogDir(context);
        if (TextUtils.isEmpty(logDirPath)) {
            return null;
        }
        String logPath = logDirPath + File.separator + "magician_event_log";
        File logFile = new File(logPath);
        return logFile;
    }

    public static void i(String tag, String msg, Object... arg) {
        if (!IDBG) {
            return;
        }
        if (arg != null) {
            msg = String.format(msg, arg);
        }
        Log.i(tag, msg);
    }

    public static void i(String tag, Object msg) {
        if (!IDBG) {
            return;
        }
        Log.i(tag, String.valueOf(msg));
    }

    public static void printErrStackTrace(String tag, Throwable t, String msg, Object... arg) {
        if (!EDBG) {
            return;
        }
        if (arg != null) {
            msg = String.format(msg, arg);
        }
        // A null message becomes an empty prefix, so the two spaces and the stack trace are still
        // logged.
        if (msg == null) {
            msg = "";
        }
        msg = msg + "  " + Log.getStackTraceString(t);
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg, Object... arg) {
        if (!VDBG) {
            return;
        }
        if (arg != null) {
            msg = String.format(msg, arg);
        }
        Log.v(tag, msg);
    }

    public static void w(String tag, String msg, Object... arg) {
        if (!WDBG) {
            return;
        }
        if (arg != null) {
            msg = String.format(msg, arg);
        }
        Log.w(tag, msg);
    }

    /**
     * The flag and log directory are checked on the caller's thread, so a missing directory skips
     * the background task entirely. Each call writes a new file,
     * <logDir>/magician_error_log/<process name>/error_<local time><0 to 9999>.txt, with no
     * timestamp inside the line.
     */
    public static void writeErrorLog(final Context context, final String tag, final Object msg) {
        if (!EDBG) {
            return;
        }
        final String logDir = LogFileWriter.getLogDir(context);
        if (TextUtils.isEmpty(logDir)) {
            return;
        }
        BACKGROUND_EXECUTOR.execute(new Runnable() {
            public void run() {
                String processName = ShareTinkerInternals.getProcessName(context);
                String subLogDir = logDir + File.separator + "magician_error_log" + File.separator + processName;
                Time time = new Time();
                time.setToNow();
                // The random number keeps two files written in the same second from usually
                // sharing a name, for example ..._10:15:03 followed by 42 versus 7311.
                String fileName = "error_" + time.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000) + ".txt";
                LogFileWriter.writeLogFile(context, tag, String.valueOf(msg), subLogDir, fileName, false);
                if (IDBG) {
                    // msg is typed Object, so this resolves to i(String, Object) and is never
                    // treated as a format string.
                    i(tag, msg);
                }
            }
        });
    }

    /**
     * Same scheme as writeErrorLog but gated by IDBG and placed under magician_event_log. The file
     * names still start with error_.
     */
    public static void writeEventLog(final Context context, final String tag, final Object msg) {
        if (!IDBG) {
            return;
        }
        final String logDir = LogFileWriter.getLogDir(context);
        if (TextUtils.isEmpty(logDir)) {
            return;
        }
        BACKGROUND_EXECUTOR.execute(new Runnable() {
            public void run() {
                String processName = ShareTinkerInternals.getProcessName(context);
                String subLogDir = logDir + File.separator + "magician_event_log" + File.separator + processName;
                Time time = new Time();
                time.setToNow();
                String fileName = "error_" + time.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000) + ".txt";
                LogFileWriter.writeLogFile(context, tag, String.valueOf(msg), subLogDir, fileName, false);
                if (IDBG) {
                    i(tag, msg);
                }
            }
        });
    }

    public static void printErrStackTrace(String tag, Throwable t) {
        if (!EDBG) {
            return;
        }
        String msg = Log.getStackTraceString(t);
        Log.e(tag, msg);
    }

}
