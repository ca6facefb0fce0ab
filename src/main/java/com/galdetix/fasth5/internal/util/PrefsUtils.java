/*
 * Reads and writes strings in one private preferences file, which is opened on first use and kept
 * in a static field.
 */
package com.galdetix.fasth5.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的简单封装，用于保存本地的配置信息
 *
 */
public class PrefsUtils {

    public static SharedPreferences prefs;

    public static SharedPreferences getPrefs(Context context) {
        // After the first call, the context argument is ignored.
        if (prefs != null) {
            return prefs;
        }
        prefs = context.getSharedPreferences("fastH5_Sdk", Context.MODE_PRIVATE);
        return prefs;
    }

    public static String getString(Context context, String key) {
        SharedPreferences pref = getPrefs(context);
        // A missing key yields an empty string.
        return pref.getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences pref = getPrefs(context);
        // apply writes to disk in the background, so a crash right after may lose the value,
        // though reads in this process see it at once.
        pref.edit().putString(key, value).apply();
    }

}
