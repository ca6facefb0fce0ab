/*
 * Wraps android.util.Log so each message is written under the tag "CloudAtlas" or
 * "CloudAtlas-<subTag>", and only when logging was enabled for that tag at class load. Varargs
 * messages are joined with no separator, and null parts become empty strings. The overloads that
 * take a single message pass the base tag as the sub-tag, so their output lands under
 * "CloudAtlas-CloudAtlas".
 */
package com.galdetix.business.task.util;

import android.text.TextUtils;
import android.util.Log;

public final class LogUtils2 {

    private static final String tag = "CloudAtlas";
    /**
     * Set once in the static block and never refreshed. Log.isLoggable at VERBOSE is false unless
     * the tag's level has been lowered, so by default every method here does nothing, and a later
     * level change has no effect while the class stays loaded.
     */
    private static final boolean enabled;

    static {
        enabled = isLoggable(tag);
    }

    public LogUtils2() {
    }

    private static boolean isLoggable(String logTag) {
        try {
            // Catching Throwable keeps a failure here from breaking static initialisation of the
            // class; logging just stays off.
            return Log.isLoggable(logTag, Log.VERBOSE);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void verbose(String... messages) {
        if (enabled) {
            verbose(tag, messages);
        }

    }

    public static void verboseBegin(String subTag, String... messages) {
        if (enabled) {
            if (messages != null) {
                // The start banner goes before the joined messages, and verboseEnd appends a
                // matching end banner, so the lines logged between the two calls appear framed in
                // logcat.
                Log.v(buildTag(subTag), " \n【Log msg start】------------------------------------------------------------------------------------------------------------------------------------------\n" + joinMessages(messages));
            }
        }
    }

    public static void verbose(Throwable throwable) {
        if (enabled) {
            error(tag, throwable.toString());
        }
    }

    public static void info(String message) {
        if (enabled) {
            info(tag, message);
        }
    }

    public static void verbose(String subTag, String... messages) {
        if (enabled) {
            if (messages != null) {
                Log.v(buildTag(subTag), joinMessages(messages));
            }
        }
    }

    public static void verboseEnd(String subTag, String... messages) {
        if (enabled) {
            if (messages != null) {
                // Logs nothing when the array is null, as its sibling methods do; an empty array
                // still logs the end banner alone.
                Log.v(buildTag(subTag), joinMessages(messages) + "\n【Log msg end】------------------------------------------------------------------------------------------------------------------------------------------\n");
            }
        }
    }

    public static void info(String subTag, String... messages) {
        if (enabled) {
            if (messages != null) {
                Log.i(buildTag(subTag), joinMessages(messages));
            }
        }
    }

    public static void debug(String message) {
        if (enabled) {
            debug(tag, message);
        }

    }

    public static void debug(String subTag, String... messages) {
        if (enabled) {
            if (messages == null) {
                return;
            }

            Log.d(buildTag(subTag), joinMessages(messages));
        }

    }

    public static void warn(String message) {
        if (enabled) {
            warn(tag, message);
        }

    }

    public static void warn(String subTag, String... messages) {
        if (enabled) {
            if (messages != null) {
                Log.w(buildTag(subTag), joinMessages(messages));
            }
        }
    }

    public static void error(String message) {
        if (enabled) {
            error(tag, message);
        }

    }

    public static void error(String subTag, String... messages) {
        if (enabled) {
            if (messages == null) {
                return;
            }

            Log.e(buildTag(subTag), joinMessages(messages));
        }

    }

    public static void debug(String subTag, String message, Throwable throwable) {
        // Only the message is checked for null; the throwable goes to Log as given.
        if (enabled && message != null) {
            Log.d(buildTag(subTag), message, throwable);
        }

    }

    public static void error(String subTag, String message, Throwable throwable) {
        if (enabled && message != null) {
            Log.e(buildTag(subTag), message, throwable);
        }

    }

    /**
     * Example: ("a", null, "b") joins to "ab", and a null or empty array gives "".
     */
    private static String joinMessages(String... messages) {
        if (messages != null && messages.length != 0) {
            StringBuilder builder = new StringBuilder();
            String[] parts = messages;
            int count = messages.length;

            for (int i = 0; i < count; ++i) {
                String part = parts[i];
                if (part == null) {
                    part = "";
                }

                builder.append(part);
            }

            return builder.toString();
        } else {
            return "";
        }
    }

    private static String buildTag(String subTag) {
        // A null or empty sub-tag falls back to the bare tag; otherwise "net" becomes
        // "CloudAtlas-net".
        return TextUtils.isEmpty(subTag) ? tag : "CloudAtlas-" + subTag;
    }
}
