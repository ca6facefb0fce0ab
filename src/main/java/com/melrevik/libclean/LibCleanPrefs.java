package com.melrevik.libclean;

import android.content.Context;

/** The cleaner's own small preferences file. */
public class LibCleanPrefs {

    private static final String NAME = "libclean_prefs";

    public static void saveBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
