/*
 * Wraps MMKV as the app's key-value store. init loads the native library, then moves the old
 * planetLight SharedPreferences into the main store once and records that with a flag. Every store
 * is opened through getMmkv, which keeps one multi-process, encrypted handle per id in a static
 * map, so the same id yields the same object until a clear method evicts it. Each typed put/get
 * comes in a pair: one takes an explicit store and treats a null store as a no-op or returns the
 * default, the other targets the main store. Per-user keys and store ids are built from the
 * session uid.
 */
package com.seltarel.light2345.baseservice.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.getkeepsafe.relinker.ReLinker;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.core.network.CacheKeyCrypto;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CacheUtil {

    private static final String TAG = "CacheUtil";
    /**
     * Name of the SharedPreferences file whose contents init copies into the main MMKV store and
     * then empties.
     */
    private static final String PREFS_NAME = "planetLight";

    // 数据隔离按用户区分
    private static final String SEPARATOR = "_";

    /**
     * Appended to an id to name a store that has a clear method here (clearUserRemove,
     * clearMainRemove); those methods also evict the cached handle.
     */
    private final static String REMOVE_SUFFIX = "remove";

    /**
     * Appended to an id to name a store that this class never clears.
     */
    private final static String KEEP_SUFFIX = "keep";

    /**
     * MMKV id of the main store; the main keep and remove ids are built from it as
     * planet_main_keep and planet_main_remove.
     */
    private static final String MAIN_ID = "planet_main";

    /**
     * Opened stores keyed by MMKV id, filled lazily by getMmkv; only clearUserRemove and
     * clearMainRemove take entries out.
     */
    private static HashMap<String, MMKV> instances = new HashMap<>(16);


    /**
     * Read on each call and passed to every mmkvWithID, so all stores opened here use the same
     * crypt key, obtained from the application context.
     */
    private static String cryptKey() {
        return CacheKeyCrypto.getKey(AppContextHolder.getContext());
    }

    /**
     * Must run before any other method here, because MMKV has to be initialized before mmkvWithID
     * can open a store. A null application is logged and nothing is initialized.
     */
    public static void init(Application application) {
        if (null == application) {
            Logger.t(TAG).d("application is null,init failed");
            return;
        }

        // KitKat 上通过 ReLinker 加载 MMKV 的 so
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // The root directory here comes from AppDirs.getMmkvDir(); on other versions MMKV
            // picks its default directory from the application.
            MMKV.initialize(AppDirs.getMmkvDir(),
                    libName -> ReLinker.loadLibrary(application, libName));
        } else {
            MMKV.initialize(application);
        }
        // The migration flag lives in the main store, so clearMain also resets it and the next
        // init runs the import again against the already emptied preferences.
        MMKV mmkv = mainMmkv();
        boolean importStatus = mmkv.getBoolean("import_data_status", false);
        if (!importStatus) {
            try {
                SharedPreferences p =
                        application.getSharedPreferences(PREFS_NAME,
                                Context.MODE_PRIVATE);
                // Copies the SharedPreferences entries into the main store; clear with commit then
                // empties that file synchronously, so the data remains only in MMKV.
                mmkv.importFromSharedPreferences(p);
                p.edit().clear().commit();

                // Removes the path given by AppDirs.getInformationDir() if it exists; the result
                // of delete is not checked.
                File file = new File(AppDirs.getInformationDir());
                if (file.exists()) {
                    file.delete();
                }
                // The flag is written only after all earlier steps succeed; if any of them throws,
                // the exception is logged and the flag stays false, so the next init tries again.
                mmkv.putBoolean("import_data_status", true);
                Logger.t(TAG).d("importFromSharedPreferences sucess");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.t(TAG).d("importFromSharedPreferences error");
            }
        }
    }

    /**
     * Empties the given store and ignores a null one; the handle stays in the instances cache.
     */
    public static void clear2(MMKV mmkv) {
        if (null != mmkv) {
            mmkv.clear();
        }
    }

    /**
     * Empties the main store, including the import_data_status flag.
     */
    public static void clearMain() {
        clear2(mainMmkv());
    }

    //---------------------------------用户区分---------------------------------------
    // put时保证key,get时保持一致
    public static String suffixKey(String key) {
        // With the separator: key token and uid 42 give token_42.
        return buildSuffixedKey(key, true);
    }

    public static String prefixKey(String key) {
        // With the separator: key token and uid 42 give 42_token.
        return buildPrefixedKey(key, true);
    }

    /**
     * Appends the session uid, preceded by the separator when separe is true: token and 42 give
     * token_42, or token42 without it. A null or empty key comes back unchanged, and a null uid is
     * concatenated as the text null.
     */
    public static String buildSuffixedKey(String key, boolean separe) {
        if (!TextUtils.isEmpty(key)) {
            return key + (separe ? SEPARATOR : "") + SessionManager.getInstance().getUid();
        }
        return key;
    }

    /**
     * Same as buildSuffixedKey with the uid in front: token and 42 give 42_token, or 42token when
     * separe is false; null or empty keys come back unchanged.
     */
    public static String buildPrefixedKey(String key, boolean separe) {
        if (!TextUtils.isEmpty(key)) {
            return SessionManager.getInstance().getUid() + (separe ? SEPARATOR : "") + key;
        }
        return key;
    }

    // ---------------------------------- put/get ---------------------------------------

    //-----------------------------------boolean------------------------------------------
    public static void putBoolean(MMKV mmkv, String key, boolean value) {
        // Each explicit-store put here writes only when the store is non-null. A null store, which
        // getMmkv returns for an empty id such as a missing uid, drops the value without any
        // error.
        if (null != mmkv) {
            mmkv.putBoolean(key, value);
        }
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(mainMmkv(), key, value);
    }

    public static boolean getBoolean(MMKV mmkv, String key, boolean defValue) {
        // Each explicit-store get here returns defValue when the store is null; when the key is
        // absent, MMKV itself returns defValue.
        return null != mmkv ? mmkv.getBoolean(key, defValue) : defValue;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(mainMmkv(), key, defValue);
    }

    public static boolean getBoolean(MMKV mmkv, String key) {
        // Without a default, a missing key or a null store reads as false; the other no-default
        // getters use null for bytes, strings and sets, and 0 for numbers.
        return getBoolean(mmkv, key, false);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(mainMmkv(), key);
    }


    //-----------------------------------boolean------------------------------------------

    //-----------------------------------byte[]------------------------------------------
    public static void putBytes(MMKV mmkv, String key, byte[] value) {
        if (null != mmkv) {
            mmkv.putBytes(key, value);
        }
    }

    public static void putBytes(String key, byte[] value) {
        putBytes(mainMmkv(), key, value);
    }

    public static byte[] getBytes(MMKV mmkv, String key, byte[] defValue) {
        return null != mmkv ? mmkv.getBytes(key, defValue) : defValue;
    }

    public static byte[] getBytes(String key, byte[] defValue) {
        return getBytes(mainMmkv(), key, defValue);
    }

    public static byte[] getBytes(MMKV mmkv, String key) {
        return getBytes(mmkv, key, null);
    }

    public static byte[] getBytes(String key) {
        return getBytes(mainMmkv(), key);
    }
    //-----------------------------------byte[]------------------------------------------

    //-----------------------------------string------------------------------------------
    public static void putString(MMKV mmkv, String key, String value) {
        if (null != mmkv) {
            mmkv.putString(key, value);
        }
    }

    public static void putString(String key, String value) {
        putString(mainMmkv(), key, value);
    }

    public static String getString(MMKV mmkv, String key, String defValue) {
        return null != mmkv ? mmkv.getString(key, defValue) : defValue;
    }

    public static String getString(String key, String defValue) {
        return getString(mainMmkv(), key, defValue);
    }

    public static String getString(MMKV mmkv, String key) {
        return getString(mmkv, key, null);
    }

    public static String getString(String key) {
        return getString(mainMmkv(), key);
    }
    //-----------------------------------string------------------------------------------


    //-----------------------------------stringSet------------------------------------------
    public static void putStringSet(MMKV mmkv, String key, Set<String> value) {
        if (null != mmkv) {
            mmkv.putStringSet(key, value);
        }
    }

    public static void putStringSet(String key, Set<String> value) {
        putStringSet(mainMmkv(), key, value);
    }

    public static Set<String> getStringSet(MMKV mmkv, String key, Set<String> defValue) {
        return null != mmkv ? mmkv.getStringSet(key, defValue) : defValue;
    }

    public static Set<String> getStringSet(String key, Set<String> defValue) {
        return getStringSet(mainMmkv(), key, defValue);
    }

    public static Set<String> getStringSet(MMKV mmkv, String key) {
        return getStringSet(mmkv, key, null);
    }

    public static Set<String> getStringSet(String key) {
        return getStringSet(mainMmkv(), key);
    }
    //-----------------------------------stringSet------------------------------------------


    //-----------------------------------int------------------------------------------
    public static void putInt(MMKV mmkv, String key, int value) {
        if (null != mmkv) {
            mmkv.putInt(key, value);
        }
    }

    public static void putInt(String key, int value) {
        putInt(mainMmkv(), key, value);
    }

    public static int getInt(MMKV mmkv, String key, int defValue) {
        return null != mmkv ? mmkv.getInt(key, defValue) : defValue;
    }

    public static int getInt(String key, int defValue) {
        return getInt(mainMmkv(), key, defValue);
    }

    public static int getInt(MMKV mmkv, String key) {
        return getInt(mmkv, key, 0);
    }

    public static int getInt(String key) {
        return getInt(mainMmkv(), key);
    }
    //-----------------------------------int------------------------------------------


    //-----------------------------------long------------------------------------------
    public static void putLong(MMKV mmkv, String key, long value) {
        if (null != mmkv) {
            mmkv.putLong(key, value);
        }
    }

    public static void putLong(String key, long value) {
        putLong(mainMmkv(), key, value);
    }

    public static long getLong(MMKV mmkv, String key, long defValue) {
        return null != mmkv ? mmkv.getLong(key, defValue) : defValue;
    }

    public static long getLong(String key, long defValue) {
        return getLong(mainMmkv(), key, defValue);
    }

    public static long getLong(MMKV mmkv, String key) {
        return getLong(mmkv, key, 0);
    }

    public static long getLong(String key) {
        return getLong(mainMmkv(), key);
    }
    //-----------------------------------long------------------------------------------

    //-----------------------------------float------------------------------------------
    public static void putFloat(MMKV mmkv, String key, float value) {
        if (null != mmkv) {
            mmkv.putFloat(key, value);
        }
    }

    public static void putFloat(String key, float value) {
        putFloat(mainMmkv(), key, value);
    }

    public static float getFloat(MMKV mmkv, String key, float defValue) {
        return null != mmkv ? mmkv.getFloat(key, defValue) : defValue;
    }

    public static float getFloat(String key, float defValue) {
        return getFloat(mainMmkv(), key, defValue);
    }

    public static float getFloat(MMKV mmkv, String key) {
        return getFloat(mmkv, key, 0);
    }

    public static float getFloat(String key) {
        return getFloat(mainMmkv(), key);
    }
    //-----------------------------------float------------------------------------------


    //-----------------------------------double------------------------------------------
    public static void putDouble(MMKV mmkv, String key, double value) {
        if (null != mmkv) {
            // Doubles go through MMKV's encode/decodeDouble pair, so they have to be read back
            // with getDouble.
            mmkv.encode(key, value);
        }
    }

    public static void putDouble(String key, double value) {
        putDouble(mainMmkv(), key, value);
    }

    public static double getDouble(MMKV mmkv, String key, double defValue) {
        return null != mmkv ? mmkv.decodeDouble(key, defValue) : defValue;
    }

    public static double getDouble(String key, double defValue) {
        return getDouble(mainMmkv(), key, defValue);
    }

    public static double getDouble(MMKV mmkv, String key) {
        return getDouble(mmkv, key, 0);
    }

    public static double getDouble(String key) {
        return getDouble(mainMmkv(), key);
    }
    //-----------------------------------double------------------------------------------


    //-----------------------------------Parcelable------------------------------------------
    public static void putParcelable(MMKV mmkv, String key, Parcelable value) {
        if (null != mmkv) {
            // Stored through MMKV's Parcelable encoding; read it back with getParcelable and the
            // same class.
            mmkv.encode(key, value);
        }
    }

    public static void putParcelable(String key, Parcelable value) {
        putParcelable(mainMmkv(), key, value);
    }

    public static <T extends Parcelable> T getParcelable(MMKV mmkv, String key, Class<T> clz) {
        // Returns null for a null store; clz tells MMKV which type to rebuild.
        return null != mmkv ? mmkv.decodeParcelable(key, clz) : null;
    }

    public static <T extends Parcelable> T getParcelable(String key, Class<T> clz) {
        return getParcelable(mainMmkv(), key, clz);
    }
    //-----------------------------------Parcelable------------------------------------------


    //-----------------------------------other------------------------------------------
    public static void putList(MMKV mmkv, String key, List<String> values) {
        // The list is stored as a JSON array string, so getString can also read it.
        putString(mmkv, key, JsonUtils.toJsonString(values));
    }

    public static List<String> getList(MMKV mmkv, String key) {
        // A missing key or a null store yields the text [], which is then parsed, so the default
        // is whatever JsonUtils.parseArray gives for an empty JSON array.
        String value = getString(mmkv, key, "[]");
        return JsonUtils.parseArray(value, String.class);
    }

    public static void putStringMap(MMKV mmkv, String key, HashMap<String, String> map) {
        // The map is stored as a single JSON object string under key, and getStringMap reverses
        // this.
        String s = JsonUtils.toJsonString(map);
        putString(mmkv, key, s);
    }

    public static void putStringMap(String key, HashMap<String, String> map) {
        putStringMap(mainMmkv(), key, map);
    }

    public static HashMap<String, String> getStringMap(MMKV mmkv, String key) {
        // Always returns a new map. A missing key or null store reads {} and gives an empty map,
        // and so does a parse that yields null or an empty object. Each value is read with
        // JSONObject.getString, so non-string values come back in text form.
        String s = getString(mmkv, key, "{}");
        HashMap<String, String> map = new HashMap<>(16);
        JSONObject obj = JsonUtils.parseJsonObject(s);
        if (null != obj && obj.size() != 0) {
            Set<String> set = obj.keySet();
            for (String k : set) {
                map.put(k, obj.getString(k));
            }
        }
        return map;
    }

    public static HashMap<String, String> getStringMap(String key) {
        return getStringMap(mainMmkv(), key);
    }

    public static boolean contains(MMKV mmkv, String key) {
        if (null != mmkv) {
            // False for a null store, so a store that cannot be opened looks the same as a missing
            // key.
            return mmkv.contains(key);
        }
        return false;
    }

    public static boolean contains(String key) {
        return contains(mainMmkv(), key);
    }

    public static void remove(MMKV mmkv, String key) {
        if (null != mmkv) {
            mmkv.remove(key);
        }
    }

    public static void remove(String key) {
        remove(mainMmkv(), key);
    }


    //-----------------------------------other------------------------------------------
    // --------------------------------------其他其他---------------------------------------

    public static MMKV mainMmkv() {
        // Opens or returns the cached handle for planet_main; every overload without a store
        // argument goes through here.
        return getMmkv(MAIN_ID);
    }

    private static String mainKeepId() {
        return MAIN_ID + "_" + KEEP_SUFFIX;
    }

    public static MMKV getMainKeepMmkv() {
        return getMmkv(mainKeepId());
    }

    //根据传入的id获取
    public static MMKV getMmkv(String mmkvId) {
        // An empty id gives null. This is how the user store getters signal that no uid is set,
        // and the wrappers then return defaults and skip writes.
        if (TextUtils.isEmpty(mmkvId)) {
            return null;
        }

        if (null == instances) {
            instances = new HashMap<>(16);
        }

        MMKV mmkv = instances.get(mmkvId);
        if (null == mmkv) {
            // The first request for an id opens it in multi-process mode with the shared crypt
            // key; later requests get the same object from the map until it is evicted.
            mmkv = MMKV.mmkvWithID(mmkvId, MMKV.MULTI_PROCESS_MODE, cryptKey());
            instances.put(mmkvId, mmkv);
        }
        return mmkv;
    }

    // ----------------------------按用户区分---------------------------------
    //用户
    private static String userRemoveId() {
        // The id is the uid plus _remove, e.g. 42_remove for uid 42; null when no uid is set.
        String id = SessionManager.getInstance().getUid();
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return id + "_" + REMOVE_SUFFIX;
    }

    public static MMKV getUserRemoveMmkv() {
        return getMmkv(userRemoveId());
    }

    public static void clearUserRemove() {
        // Without a uid there is no store to clear, so the method returns before getMmkv would
        // receive null.
        String id = userRemoveId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // getUserRemoveMmkv computes the same id again from the session. After clearing, the
        // handle is dropped from the cache, so the next call reopens the store.
        clear2(getUserRemoveMmkv());
        if (null != instances && instances.containsKey(id)) {
            instances.remove(id);
        }
    }

    //用户
    private static String userKeepId() {
        // Same as userRemoveId but with the keep suffix, e.g. 42_keep; no method here clears this
        // store.
        String id = SessionManager.getInstance().getUid();
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return id + "_" + KEEP_SUFFIX;
    }

    public static MMKV getUserKeepMmkv() {
        return getMmkv(userKeepId());
    }

    private static String mainRemoveId() {
        return MAIN_ID + "_" + REMOVE_SUFFIX;
    }

    public static MMKV getMainRemoveMmkv() {
        return getMmkv(mainRemoveId());
    }

    public static void clearMainRemove() {
        // Clears planet_main_remove and then evicts its cached handle; unlike clearUserRemove, it
        // needs no uid.
        clear2(getMainRemoveMmkv());
        String id = mainRemoveId();
        if (null != instances && instances.containsKey(id)) {
            instances.remove(id);
        }
    }
    // ----------------------------按用户区分---------------------------------

}
