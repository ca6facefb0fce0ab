/*
 * Wraps android.util.Log so that messages go out only when the "AdsCore" tag is loggable at
 * VERBOSE, and prefixes every tag with "AdsCore".
 */
package com.galdetix.business.listen;

import android.text.TextUtils;
import android.util.Log;

public final class LogUtils {

    private static final String TAG_GLOBAL = "AdsCore";

    /**
     * Read once when the class loads, so enabling the tag later has no effect until the process
     * restarts.
     */
    private static final boolean DEBUG = isPropertyEnabled(TAG_GLOBAL);

    private static String createTag(String localTag) {
        // For example, "Player" becomes "AdsCore-Player", while a null or empty tag yields just
        // "AdsCore".
        if (TextUtils.isEmpty(localTag))
            return TAG_GLOBAL;
        return TAG_GLOBAL + "-" + localTag;
    }

    public static void d(String localTag, String msg) {
        if (DEBUG)
            Log.d(createTag(localTag), msg);
    }

    public static void e(String localTag, String msg) {
        if (DEBUG)
            Log.e(createTag(localTag), msg);
    }

    public static void i(String localTag, String msg) {
        if (DEBUG)
            Log.i(createTag(localTag), msg);
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static boolean isPropertyEnabled(String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    public static void v(String localTag, String msg) {
        if (DEBUG)
            Log.v(createTag(localTag), msg);
    }

    public static void w(String localTag, String msg) {
        if (DEBUG)
            Log.w(createTag(localTag), msg);
    }


    public static void e(String localTag, String msg, Throwable e) {
        if (DEBUG)
            Log.e(createTag(localTag), msg, e);
    }
}
