package com.zalbevan.os.shell.device;

import android.content.Context;

final class PrefsUtil {
    private PrefsUtil() {
    }

    static String getString(Context context, String sp, String key, String defValue) {
        return context.getSharedPreferences(sp, Context.MODE_PRIVATE).getString(key, defValue);
    }

    static void putString(Context context, String sp, String key, String value) {
        context.getSharedPreferences(sp, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    static void remove(Context context, String sp, String key) {
        context.getSharedPreferences(sp, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
