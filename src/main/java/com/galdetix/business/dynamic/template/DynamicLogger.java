package com.galdetix.business.dynamic.template;

import android.util.Log;

/**
 * Debug log of the template setup and updates, under the caller's tag.
 */
public class DynamicLogger {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        d(tag, message);
    }
}
