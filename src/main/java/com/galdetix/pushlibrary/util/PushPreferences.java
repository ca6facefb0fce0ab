/*
 * Stores push-library values in one private SharedPreferences file named by SP_NAME, which is
 * opened from the Application held by PushManager2 on each call. Each put builds an editor, writes
 * one key and saves it through commitEditor, and each get reads one key. When the key is empty or
 * no Application is set, writes are skipped and reads return the type's zero value rather than the
 * caller's default. The default applies only when the preferences can be reached and the key is
 * absent.
 */
package com.galdetix.pushlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.pushlibrary.config.PushManager2;

public class PushPreferences {

    /**
     * All keys share this single file, so the key constants must stay distinct. Changing this name
     * leaves previously saved values behind in the old file.
     */
    private static final String SP_NAME = "com_galdetix_pushlibrary";

    public static final String JPUSH_REGISTER_ID_KEY = "push_sdk_sp_key_jpush_register_id";

    public static final String GETUI_REGISTER_ID_KEY = "push_sdk_sp_key_getui_register_id";


    public static final String WLB_UID_KEY = "push_sdk_sp_key_wlb_uid";

    public static final String STATISTIC_STATE_DATE_KEY = "push_sdk_sp_key_statistic_state_date";

    /**
     * Unlike the other keys, this one has no push_sdk_sp_key_ prefix.
     */
    public final static String NOTIFY_STATUS_REPORT_TIME_KEY = "notify_status_report_time";

    /**
     * Private constructor, because the class has only static members.
     */
    private PushPreferences() {
    }

    public static void putString(String key, String value) {
        // A null value is ignored rather than stored, so putString cannot clear a key; remove does
        // that.
        if (TextUtils.isEmpty(key) || null == value) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(SP_NAME);
        if (editor != null) {
            editor.putString(key, value);
            commitEditor(editor);
        }
    }

    public static String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            // Returns an empty string, not defaultValue, for an empty key or when no Application
            // is set.
            return "";
        }
        SharedPreferences preferences = getPreferences(SP_NAME);
        if (preferences == null) {
            return "";
        }
        // defaultValue is returned only when the key is absent. A key stored with a different type
        // makes SharedPreferences throw ClassCastException.
        return preferences.getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences preferences = getPreferences(SP_NAME);
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(SP_NAME);
        if (editor != null) {
            editor.putBoolean(key, value);
            commitEditor(editor);
        }
    }

    public static int getInt(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        SharedPreferences preferences = getPreferences(SP_NAME);
        if (preferences == null) {
            return 0;
        }
        return preferences.getInt(key, defaultValue);
    }

    public static void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(SP_NAME);
        if (editor != null) {
            editor.remove(key);
            commitEditor(editor);
        }
    }

    public static void putInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(SP_NAME);
        if (editor != null) {
            editor.putInt(key, value);
            commitEditor(editor);
        }
    }

    public static long getLong(String key, long defaultValue) {
        if (TextUtils.isEmpty(key)) {
            // getLong and getFloat likewise return 0 rather than the caller's default when the key
            // is empty or no Application is set.
            return 0;
        }
        SharedPreferences preferences = getPreferences(SP_NAME);
        if (preferences == null) {
            return 0;
        }
        return preferences.getLong(key, defaultValue);
    }

    /**
     * 创建SharedPreferences.Editor对象
     *
     * @param spName 配置名
     */
    private static SharedPreferences.Editor getEditor(String spName) {
        // Returns null when no Application is available, and every put checks for that before
        // writing.
        SharedPreferences preferences = getPreferences(spName);
        if (preferences == null) {
            return null;
        }
        return preferences.edit();
    }


    public static float getFloat(String key, float defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return 0f;
        }
        SharedPreferences preferences = getPreferences(SP_NAME);
        if (preferences == null) {
            return 0f;
        }
        return preferences.getFloat(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(SP_NAME);
        if (editor != null) {
            editor.putLong(key, value);
            commitEditor(editor);
        }
    }


    private static void commitEditor(SharedPreferences.Editor editor) {
        if (editor != null) {
            // apply updates memory at once and saves to disk in the background without reporting
            // failure. commit, used before API 14, blocks and returns a success flag, which is not
            // checked here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }


    public static void putFloat(String key, float value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(SP_NAME);
        if (editor != null) {
            editor.putFloat(key, value);
            commitEditor(editor);
        }
    }

    /**
     * 判断某个key是否存在
     *
     * @param spName 配置名
     * @param key    配置参数名
     */
    private static boolean hasKey(String spName, String key) {
        // Reports whether the key is stored in the named file. Empty arguments or a missing
        // Application count as absent.
        if (TextUtils.isEmpty(spName) || TextUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences preferences = getPreferences(spName);
        if (preferences == null) {
            return false;
        }
        return preferences.contains(key);
    }


    private static SharedPreferences getPreferences(String spName) {
        // The Application is fetched from PushManager2 on each call, so values can be read or
        // written only after it has been set there.
        if (PushManager2.getInstance().getApplication() == null || TextUtils.isEmpty(spName))
            return null;
        return PushManager2.getInstance().getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }
}
