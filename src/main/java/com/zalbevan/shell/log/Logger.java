/*
 * Wraps android.util.Log so that every call writes only when debugEnabled is true, a value read
 * once from ShellDebugMode.DEBUG when the class loads. tagFor prefixes each tag with the fixed
 * CloudAdSdk tag, and joinMessages concatenates varargs messages before they reach Log. The
 * one-argument methods forward to the tagged overloads, and the block methods frame verbose output
 * with start and end marker lines.
 */
package com.zalbevan.shell.log;

import android.text.TextUtils;
import android.util.Log;

import com.zalbevan.common.util.ShellDebugMode;

public final class Logger {
    /**
     * Final and set once in the static block, so logging cannot be switched on or off at runtime;
     * isDebug exposes this value.
     */
    private static final boolean debugEnabled;
    private static final String logTag = "CloudAdSdk";

    static {
        debugEnabled = ShellDebugMode.DEBUG;
    }

    /**
     * Passes logTag as the tag, and tagFor prefixes it again, so error("x") is written under the
     * tag CloudAdSdk-CloudAdSdk; the other one-argument methods behave the same way.
     */
    public static void error(String msg) {
        if (debugEnabled) {
            error(logTag, msg);
        }
    }

    public static void error(Throwable throwable) {
        if (debugEnabled) {
            error(logTag, throwable.toString());
        }
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            debug(logTag, msg);
        }
    }

    public static void warn(String msg) {
        if (debugEnabled) {
            warn(logTag, msg);
        }
    }

    public static void info(String msg) {
        if (debugEnabled) {
            info(logTag, msg);
        }
    }

    public static void verbose(String msg) {
        if (debugEnabled) {
            verbose(logTag, msg);
        }
    }

    /**
     * A null varargs array skips the call entirely, while null elements inside it are logged as
     * empty text by joinMessages.
     */
    public static void info(String tag, String... msg) {
        if (debugEnabled && msg != null) {
            Log.i(tagFor(tag), joinMessages(msg));
        }
    }

    public static void debug(String tag, String... msg) {
        if (debugEnabled && msg != null) {
            Log.d(tagFor(tag), joinMessages(msg));
        }
    }

    public static void warn(String tag, String... msg) {
        if (debugEnabled && msg != null) {
            Log.w(tagFor(tag), joinMessages(msg));
        }
    }

    public static void error(String tag, String... msg) {
        if (debugEnabled && msg != null) {
            Log.e(tagFor(tag), joinMessages(msg));
        }
    }

    public static void verbose(String tag, String... msg) {
        if (debugEnabled && msg != null) {
            Log.v(tagFor(tag), joinMessages(msg));
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (debugEnabled && msg != null) {
            Log.e(tagFor(tag), msg, tr);
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (debugEnabled && msg != null) {
            Log.d(tagFor(tag), msg, tr);
        }
    }

    /**
     * Concatenates with no separator, so ("a", null, "b") yields "ab"; an empty array gives the
     * empty string.
     */
    private static String joinMessages(String... messages) {
        if (messages == null || messages.length == 0) return "";
        StringBuilder builder = new StringBuilder();
        for (String msg : messages) {
            if (msg == null) msg = "";
            builder.append(msg);
        }
        return builder.toString();
    }

    /**
     * Null or empty input falls back to the bare CloudAdSdk tag; "Splash" becomes
     * "CloudAdSdk-Splash".
     */
    private static String tagFor(String originalTag) {
        if (TextUtils.isEmpty(originalTag)) {
            return logTag;
        } else {
            return logTag + "-" + originalTag;
        }
    }


    /**
     * Pair with verboseBlockEnd on the same tag so a long message appears in logcat between a
     * start marker line and an end marker line.
     */
    public static void verboseBlockStart(String tag, String... msg) {
        if (debugEnabled && msg != null) {
            Log.v(tagFor(tag), " \n【Log msg start】------------------------------------------------------------------------------------------------------------------------------------------\n" + joinMessages(msg));
        }
    }

    public static void verboseBlockEnd(String tag, String... msg) {
        if (debugEnabled && msg != null) {
            Log.v(tagFor(tag), joinMessages(msg) + "\n【Log msg end】------------------------------------------------------------------------------------------------------------------------------------------\n");
        }
    }

    public static boolean isDebug() {
        return debugEnabled;
    }
}
