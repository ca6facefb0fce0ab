/*
 * Logs each uncaught throwable and forwards it to whichever default handler was set when this
 * object was built. After forwarding, it acts further only if it is still the installed default:
 * it reports the exception, writes an error log in debug mode, waits, then kills its own process.
 * At construction it also reports the earlier handler's class name unless that name has one of two
 * skipped prefixes.
 */
package com.galdetix.magician.loader;

import android.content.Context;
import android.util.Log;

import com.galdetix.magician.loader.api.ErrorReporter;
import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.api.RuntimeEnv;

public class MagicianUncaughtHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previousHandler;
    private final Context context;

    public MagicianUncaughtHandler(Context context) {
        this.context = context;
        // Read in the constructor, so it holds whichever handler was default at that moment.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();

        reportHandlerName();
    }

    /**
     * 启动时使用上报功能
     */
    private void reportHandlerName() {
        final String className = this.previousHandler.getClass().getName();
        // Uses the same two prefixes as isSystemHandler; a name with either prefix sends no event.
        if (
                className.startsWith("com.android.internal")
                || className.startsWith("com.tencent.bugly")) {
            return;
        }
        ErrorReporter.reportEvent(RuntimeEnv.UNCAUGHT_HANDLER_EVENT, "magician_ueh_" + className);
    }

    public boolean isSystemHandler() {
        final String className = this.previousHandler.getClass().getName();

        return className.startsWith("com.android.internal")
                || className.startsWith("com.tencent.bugly");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(
                "Magician.UncaughtHandle",
                "catch exception when loading tinker:"
                + Log.getStackTraceString(ex));

        // Forwarded first, so the earlier handler runs before any reporting or process kill below.
        previousHandler.uncaughtException(thread, ex);

        // Only act further if this handler is still the installed default one
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (currentHandler instanceof MagicianUncaughtHandler) {
            ErrorReporter.reportException("TinkerUncaughtHandler.uncaughtException", ex);
            if (RuntimeEnv.getInstance().isDebug()) {
                MagicianLog.writeErrorLog(
                        context,
                        "Magician.UncaughtHandle",
                        "UnCaught error occurred(in first):\r\n" + Log.getStackTraceString(ex)
                );
            }
            // Waits 2700 ms; an interruption only prints its trace, and the kill still follows.
            try {
                Thread.sleep(2700);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

}
