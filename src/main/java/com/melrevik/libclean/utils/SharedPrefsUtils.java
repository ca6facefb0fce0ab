package com.melrevik.libclean.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Map;

/**
 * SharedPreferences的工具类.
 */
public class SharedPrefsUtils {

    /**
     * 禁用该构造方法.
     */
    private SharedPrefsUtils() {

    }

    /**
     * 根据键值在默认的SharedPreferences中取值.
     *
     * @param key          SharedPreferences的键值.
     * @param defaultValue 默认值.
     * @param <T>          值类型.
     * @return 对应的值.
     * @throws RuntimeException 如果类型错误.
     */
    public static <T> T getDefaultValue(String key, T defaultValue) {
        return getValue(null, key, defaultValue);
    }

    /**
     * 把数据放入默认的SharedPreferences.
     *
     * @param key   SharedPreferences的键值.
     * @param value 值.
     * @throws RuntimeException 如果类型错误.
     */
    public static void putAsyncDefault(String key, Object value) {
        putAsync(null, key, value);
    }

    /**
     * 把数据放入默认的SharedPreferences.
     *
     * @param key   SharedPreferences的键值.
     * @param value 值.
     * @return 是否成功.
     * @throws RuntimeException 如果类型错误.
     */
    public static boolean putSyncDefault(String key, Object value) {
        return putSync(null, key, value);
    }

    /**
     * 把数据放入默认的SharedPreferences.
     *
     * @param key   SharedPreferences的键值.
     * @param value 值.
     * @return SharedPreferences的Editor.
     * @throws RuntimeException 如果类型错误.
     */
    public static SharedPreferences.Editor putEditorDefault(String key, Object value) {
        return putEditor(null, key, value);
    }

    public static boolean removeKey(String key) {
        return removeSync(null, key);
    }

    public static void removeKeyAsync(String key) {
        removeAsync(null, key);
    }

    /**
     * 移除默认的SharedPreferences中对应的值
     *
     * @param key  SharedPreferences的键值.
     * @return 移除操作的Editor.
     */
    public static SharedPreferences.Editor removeEditorDefault(String key) {
        return removeEditor(null, key);
    }

    /**
     * 同步清空.
     *
     * @return 是否成功.
     */
    public static boolean clearDefaultSync() {
        return clearEditor(null).commit();
    }

    /**
     * 异步清空.
     */
    public static void clearDefaultAsync() {
        clearEditor(null).apply();
    }

    /**
     * 清空默认的SharePreferences的操作editor.
     *
     * @return SharedPreferences的Editor.
     */
    public static SharedPreferences.Editor clearDefaultEditor() {
        return clearEditor(null);
    }

    public static Map<String, ?> getAllDefault() {
        return getAllFrom(null);
    }











    /**
     * 根据键值在SharedPreferences中取值.
     *
     * @param name         SharedPreferences的name.
     * @param key          SharedPreferences的键值.
     * @param defaultValue 默认值.
     * @param <T>          值类型.
     * @return 对应的值.
     * @throws RuntimeException 如果类型错误.
     */
    public static <T> T getValue(String name, String key, T defaultValue) {
        SharedPreferences sp = getPrefs(name);

        // The stored type is chosen by the runtime type of defaultValue, so a null default always
        // throws.
        if (defaultValue instanceof String) {
            return (T) sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(sp.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Float) {
            return (T) Float.valueOf(sp.getFloat(key, (Float) defaultValue));
        } else if (defaultValue instanceof Long) {
            return (T) Long.valueOf(sp.getLong(key, (Long) defaultValue));
        } else {
            throw new RuntimeException("incorrect type!");
        }
    }

    /**
     * 把数据放入SharedPreferences.
     *
     * @param name  SharedPreferences的name.
     * @param key   SharedPreferences的键值.
     * @param value 值.
     * @throws RuntimeException 如果类型错误.
     */
    public static void putAsync(String name, String key, Object value) {
        putEditor(name, key, value).apply();
    }

    /**
     * 把数据放入SharedPreferences.
     *
     * @param name  SharedPreferences的name.
     * @param key   SharedPreferences的键值.
     * @param value 值.
     * @throws RuntimeException 如果类型错误.
     * @return  是否成功.
     */
    public static boolean putSync(String name, String key, Object value) {
        return putEditor(name, key, value).commit();
    }

    /**
     * 把数据放入SharedPreferences, 并且返回Editor.
     *
     * @param name  SharedPreferences的name.
     * @param key   SharedPreferences的键值.
     * @param value 值.
     * @return SharedPreferences的Editor.
     * @throws RuntimeException 如果类型错误.
     */
    public static SharedPreferences.Editor putEditor(String name, String key, Object value) {
        SharedPreferences.Editor editor = getPrefs(name).edit();

        // Only String, Integer, Boolean, Float and Long are accepted; anything else, including
        // null, throws before the editor is returned.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            throw new RuntimeException("incorrect type!");
        }
        return editor;
    }

    /**
     * 根据name和key移除对应的SharedPreferences.
     *
     * @param name SharedPreferences的name.
     * @param key  SharedPreferences的键值.
     * @return 是否移除成功.
     */
    public static boolean removeSync(String name, String key) {
        return removeEditor(name, key).commit();
    }

    /**
     * 根据name和key移除对应的SharedPreferences.
     *
     * @param name SharedPreferences的name.
     * @param key  SharedPreferences的键值.
     */
    public static void removeAsync(String name, String key) {
        removeEditor(name, key).apply();
    }

    /**
     * 根据name和key移除对应的SharedPreferences.
     *
     * @param name SharedPreferences的name.
     * @param key  SharedPreferences的键值.
     * @return 移除操作的Editor.
     */
    public static SharedPreferences.Editor removeEditor(String name, String key) {
        return getPrefs(name).edit().remove(key);
    }

    /**
     * 同步方式移除对应name的SharedPreferences的值.
     *
     * @param name SharedPreferences的name.
     * @return 是否成功.
     */
    public static boolean clearSync(String name) {
        return clearEditor(name).commit();
    }

    /**
     * 异步方式移除对应name的SharedPreferences的值.
     *
     * @param name SharedPreferences的name.
     */
    public static void clearAsync(String name) {
        clearEditor(name).apply();
    }

    /**
     * 移除对应name的SharedPreferences的值.
     *
     * @param name SharedPreferences的name.
     * @return SharedPreferences的Editor.
     */
    public static SharedPreferences.Editor clearEditor(String name) {
        return getPrefs(name).edit().clear();
    }

    public static Map<String, ?> getAllFrom(String name) {
        return getPrefs(name).getAll();
    }

    /**
     * 根据name获得对应的SharedPreferences.
     *
     * @param name SharedPreferences的name.
     * @return 对应的SharedPreferences.
     */
    private static SharedPreferences getPrefs(String name) {
        // A null or empty name selects the default preferences; every "Default" method relies on
        // passing null here.
        return TextUtils.isEmpty(name)
                ? PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                : AppContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
