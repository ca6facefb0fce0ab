/*
 * Wraps Android SharedPreferences for a permission and privacy dialog library. The public typed
 * setters each write one key into a single fixed preferences file, and the getters read from that
 * same file. When the key is empty or no application is available, the getters return a
 * type-specific zero instead of the caller's default. migrateOldData is guarded by a boolean flag
 * kept in that file and copies a fixed set of known keys from older preference files into it,
 * using the private hasKey, getValue and putValue helpers. Every access goes through getPrefs,
 * which depends on EPermission.getApplication(). Until that returns non-null, reads yield defaults
 * and writes are dropped.
 */
package permission.dialog;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.epermission.EPermission;
import com.galdetix.epermission.appops.PermissionLog;

public class PermissionSpUtils {
    /**
     * The only file the public setters and getters touch, and the target of every migrated key.
     */
    private static final String SP_NAME = "com_zensanor_permissionlibrary";
    private static final String PLANET_LIGHT_PREF = "planetLight";
    private static final String PLANET_SDK_PREF = "planetSdk";
    private static final String POPNEWS_PREF = "popnews";
    /**
     * Host package names that migrateOldData compares with the running package to choose which
     * older file to copy from.
     */
    private static final String POPNEWS_PKG = "com.popnews2345";
    private static final String BROWSER_PKG = "com.browser2345";
    private static final String MARKET_PKG = "com.melrevik";
    private static final String DAOHANG_PKG = "com.daohang2345";
    private static final String BROWSER_LLQHZ_PKG = "com.browser_llqhz";
    private static final String PLANET_LIGHT_PKG = "com.seltarel.light2345";

    private PermissionSpUtils() {
    }

    /**
     * Skips an empty key or a null value, so a null can never be stored through this method.
     */
    public static void setString(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            SharedPreferences.Editor editor = getEditor(SP_NAME);
            if (editor != null) {
                editor.putString(key, value);
                commitEditor(editor);
            }
        }

    }

    /**
     * Does nothing when the key is empty or no application is available.
     */
    public static void removeKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getEditor(SP_NAME);
            if (editor != null) {
                editor.remove(key);
                commitEditor(editor);
            }
        }
    }

    /**
     * Name of the older file that is named after the package, for example a package "a.b" gives
     * "a.b_sp". Returns null when no application is available, and migrateKeys then skips it.
     */
    private static String getPrefsFileName() {
        return EPermission.getApplication() != null ? EPermission.getApplication().getPackageName() + "_sp" : null;
    }

    // 仅执行一次：按宿主包名把旧 SP 文件中的配置迁移到新的 SP 文件
    public static void migrateOldData() {
        String pkg = null;

        try {
            // The default of true lets the first call on a fresh file proceed. If no application
            // is available, getBoolean returns false instead of that default, so this returns
            // early without clearing the flag, and a later call can still migrate.
            boolean needLoad = getBoolean("sp_need_reload_data", true);
            if (!needLoad) {
                return;
            }

            // The flag is cleared before any copying. If anything below throws, the catch swallows
            // it and migration is not attempted again.
            setBoolean("sp_need_reload_data", false);
            pkg = EPermission.getApplication().getPackageName();
            if (!TextUtils.isEmpty(pkg)) {
                int sdk;
                // Maps the host package to a group number. Any other package gets -1, which
                // matches no case below, so only the package-named file is copied.
                switch (pkg) {
                    case MARKET_PKG:
                        sdk = 0;
                        break;
                    case POPNEWS_PKG:
                        sdk = 1;
                        break;
                    case PLANET_LIGHT_PKG:
                        sdk = 2;
                        break;
                    case BROWSER_PKG:
                        sdk = 3;
                        break;
                    case BROWSER_LLQHZ_PKG:
                        sdk = 4;
                        break;
                    case DAOHANG_PKG:
                        sdk = 5;
                        break;
                    default:
                        sdk = -1;
                        break;
                }

                // Groups 0 and 3 to 5 read the same older file, for example BROWSER_PKG gives 3
                // and copies from "planetSdk". Group 1 reads "popnews" and group 2 reads
                // "planetLight".
                switch (sdk) {
                    case 0:
                        PermissionLog.debug("application id = " + pkg + " copy data from SP_NAME_XINGQIUSDK and SP_NAME_DEFAULE_NAME");
                        migrateKeys("planetSdk");
                        break;
                    case 1:
                        PermissionLog.debug("application id = " + pkg + " copy data from SP_NAME_QUKANKAN");
                        migrateKeys("popnews");
                        break;
                    case 2:
                        PermissionLog.debug("application id = " + pkg + " copy data from SP_NAME_WANZHUANXINGQIU");
                        migrateKeys("planetLight");
                        break;
                    case 3:
                    case 4:
                    case 5:
                        PermissionLog.debug("application id = " + pkg + " copy data from SP_NAME_XINGQIUSDK");
                        migrateKeys("planetSdk");
                }
            }

            // Runs for every package, including unknown ones, and runs after the host-specific
            // copy. For a key present in both older files, the value from this package-named file
            // wins.
            PermissionLog.debug("application id = " + pkg + " copy data from SP_NAME_DEFAULE_NAME");
            migrateKeys(getPrefsFileName());
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies up to seven fixed keys, each only if the older file contains it. The default passed
     * to getValue picks the typed getter, so five keys are read as booleans and the two count keys
     * as ints. A stored value of another type makes the getter throw ClassCastException, and the
     * catch then stops copying the remaining keys from that file.
     */
    private static void migrateKeys(String oldPrefsName) {
        if (!TextUtils.isEmpty(oldPrefsName)) {
            try {
                Object v;
                // The contains check keeps absent keys from being written into the new file as
                // false or 0 defaults.
                if (hasKey(oldPrefsName, "is_first_show")) {
                    v = getValue(oldPrefsName, "is_first_show", false);
                    putValue(SP_NAME, "is_first_show", v);
                    PermissionLog.debug(oldPrefsName + " contains spkey IS_FIRST_SHOW value=" + v + " put to new file com_zensanor_permissionsdk");
                }

                if (hasKey(oldPrefsName, "show_privacy_agreement_key")) {
                    v = getValue(oldPrefsName, "show_privacy_agreement_key", false);
                    putValue(SP_NAME, "show_privacy_agreement_key", v);
                    PermissionLog.debug(oldPrefsName + " contains spkey SHOW_PRIVACY_AGREEMENT_KEY value=" + v + " put to new file com_zensanor_permissionsdk");
                }

                if (hasKey(oldPrefsName, "show_permission_guide_key")) {
                    v = getValue(oldPrefsName, "show_permission_guide_key", false);
                    putValue(SP_NAME, "show_permission_guide_key", v);
                    PermissionLog.debug(oldPrefsName + " contains spkey SHOW_PERMISSION_GUIDE_KEY value=" + v + " put to new file com_zensanor_permissionsdk");
                }

                if (hasKey(oldPrefsName, "show_result_after_request_key")) {
                    v = getValue(oldPrefsName, "show_result_after_request_key", 0);
                    putValue(SP_NAME, "show_result_after_request_key", v);
                    PermissionLog.debug(oldPrefsName + " contains spkey SHOW_RESULT_AFTER_REQUEST_KEY value=" + v + " put to new file com_zensanor_permissionsdk");
                }

                if (hasKey(oldPrefsName, "request_permission_count_key")) {
                    v = getValue(oldPrefsName, "request_permission_count_key", 0);
                    putValue(SP_NAME, "request_permission_count_key", v);
                    PermissionLog.debug(oldPrefsName + " contains spkey REQUEST_PERMISSION_COUNT_KEY value=" + v + " put to new file com_zensanor_permissionsdk");
                }

                if (hasKey(oldPrefsName, "permission_dialog_first_show_key")) {
                    v = getValue(oldPrefsName, "permission_dialog_first_show_key", false);
                    putValue(SP_NAME, "permission_dialog_first_show_key", v);
                    PermissionLog.debug(oldPrefsName + " contains spkey PERMISSION_DIALOG_FIRST_SHOW_KEY value=" + v + " put to new file com_zensanor_permissionsdk");
                }

                if (hasKey(oldPrefsName, "permission_dialog_from_setting_first_show_key")) {
                    v = getValue(oldPrefsName, "permission_dialog_from_setting_first_show_key", false);
                    putValue(SP_NAME, "permission_dialog_from_setting_first_show_key", v);
                    PermissionLog.debug(oldPrefsName + " contains spkey PERMISSION_DIALOG_FROM_SETTING_FIRST_SHOW_KEY value=" + v + " put to new file com_zensanor_permissionsdk");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Mode 0 is MODE_PRIVATE. Callers treat a null result, meaning no application or an empty
     * name, as a silent no-op.
     */
    private static SharedPreferences getPrefs(String name) {
        return EPermission.getApplication() != null && !TextUtils.isEmpty(name) ? EPermission.getApplication().getSharedPreferences(name, 0) : null;
    }

    /**
     * Shared by migrateOldData to clear its run-once flag.
     */
    public static void setBoolean(String key, boolean value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getEditor(SP_NAME);
            if (editor != null) {
                editor.putBoolean(key, value);
                commitEditor(editor);
            }
        }

    }

    public static void setInt(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getEditor(SP_NAME);
            if (editor != null) {
                editor.putInt(key, value);
                commitEditor(editor);
            }
        }

    }

    /**
     * Returns "" rather than defValue when the key is empty or the file can't be opened. defValue
     * is used only when the file exists but lacks the key.
     */
    public static String getString(String key, String defValue) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences prefs = getPrefs(SP_NAME);
            return prefs != null ? prefs.getString(key, defValue) : "";
        } else {
            return "";
        }
    }

    public static void setLong(String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getEditor(SP_NAME);
            if (editor != null) {
                editor.putLong(key, value);
                commitEditor(editor);
            }
        }

    }

    public static void setFloat(String key, float value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getEditor(SP_NAME);
            if (editor != null) {
                editor.putFloat(key, value);
                commitEditor(editor);
            }
        }

    }

    /**
     * Returns false rather than defValue when the key is empty or no application is available.
     * migrateOldData relies on this case.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences prefs = getPrefs(SP_NAME);
            return prefs != null ? prefs.getBoolean(key, defValue) : false;
        } else {
            return false;
        }
    }

    /**
     * Null whenever getPrefs is null, and every setter checks for that before writing.
     */
    private static SharedPreferences.Editor getEditor(String name) {
        SharedPreferences prefs = getPrefs(name);
        return prefs == null ? null : prefs.edit();
    }

    /**
     * Returns 0 rather than defValue for an empty key or an unavailable file.
     */
    public static int getInt(String key, int defValue) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences prefs = getPrefs(SP_NAME);
            return prefs != null ? prefs.getInt(key, defValue) : 0;
        } else {
            return 0;
        }
    }

    /**
     * Dispatches on the runtime type of v. Any other type is stored as its toString() text. A null
     * v, for example from getValue with an unsupported default, writes nothing.
     */
    private static void putValue(String prefsName, String key, Object v) {
        if (!TextUtils.isEmpty(prefsName) && !TextUtils.isEmpty(key) && v != null) {
            SharedPreferences.Editor editor = getEditor(prefsName);
            if (editor != null) {
                if (v instanceof String) {
                    editor.putString(key, (String) v);
                } else if (v instanceof Integer) {
                    editor.putInt(key, (Integer) v);
                } else if (v instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) v);
                } else if (v instanceof Float) {
                    editor.putFloat(key, (Float) v);
                } else if (v instanceof Long) {
                    editor.putLong(key, (Long) v);
                } else {
                    editor.putString(key, v.toString());
                }

                commitEditor(editor);
            }
        }
    }

    /**
     * Returns 0L rather than defValue for an empty key or an unavailable file.
     */
    public static long getLong(String key, long defValue) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences prefs = getPrefs(SP_NAME);
            return prefs != null ? prefs.getLong(key, defValue) : 0L;
        } else {
            return 0L;
        }
    }

    /**
     * Returns 0.0F rather than defValue for an empty key or an unavailable file.
     */
    public static float getFloat(String key, float defValue) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences prefs = getPrefs(SP_NAME);
            return prefs != null ? prefs.getFloat(key, defValue) : 0.0F;
        } else {
            return 0.0F;
        }
    }

    /**
     * On API 14 and above, apply() updates memory at once and writes to disk in the background
     * without a result. On older versions, commit() writes synchronously.
     */
    private static void commitEditor(SharedPreferences.Editor editor) {
        if (editor != null) {
            if (Build.VERSION.SDK_INT >= 14) {
                editor.apply();
            } else {
                editor.commit();
            }
        }

    }

    /**
     * False for an empty name or key, or when the file can't be opened.
     */
    private static boolean hasKey(String prefsName, String key) {
        if (!TextUtils.isEmpty(prefsName) && !TextUtils.isEmpty(key)) {
            SharedPreferences prefs = getPrefs(prefsName);
            return prefs != null ? prefs.contains(key) : false;
        } else {
            return false;
        }
    }

    /**
     * The runtime type of defValue selects the typed getter. A default of another type, or null,
     * returns null, as does an empty name or key or an unavailable file.
     */
    private static Object getValue(String prefsName, String key, Object defValue) {
        if (!TextUtils.isEmpty(prefsName) && !TextUtils.isEmpty(key)) {
            SharedPreferences prefs = getPrefs(prefsName);
            if (prefs != null) {
                if (defValue instanceof String) {
                    return prefs.getString(key, (String) defValue);
                }

                if (defValue instanceof Integer) {
                    return prefs.getInt(key, (Integer) defValue);
                }

                if (defValue instanceof Boolean) {
                    return prefs.getBoolean(key, (Boolean) defValue);
                }

                if (defValue instanceof Float) {
                    return prefs.getFloat(key, (Float) defValue);
                }

                if (defValue instanceof Long) {
                    return prefs.getLong(key, (Long) defValue);
                }
            }

            return null;
        } else {
            return null;
        }
    }
}
