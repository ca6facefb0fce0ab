/*
 * Builds a per-type table of cleanup paths for the WeChat and QQ cache types, preferring paths
 * read from a local database over built-in defaults. scan() opens the database through
 * CacheDatabaseHelper, queries the rows for each type in CACHE_TYPES, decrypts each stored path
 * and keeps the non-empty results in cachedPaths. getPaths() then returns the stored paths for a
 * type. It falls back to pathsForType() when the scan found nothing for that type, failed, or has
 * not run. scan() must run before getPaths() for database paths to take effect, and it does its
 * work at most once after a success.
 */
package com.melrevik.libclean.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melrevik.libclean.db.CacheDatabaseHelper;
import com.melrevik.libclean.tencent.qq.QQConstants;
import com.melrevik.libclean.tencent.wechat.other.WeChatConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class CacheScanner {

    // 1-7: WeChat cache types, 1001-1006: QQ cache types
    private final int[] CACHE_TYPES = new int[]{
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            1001,
            1002,
            1003,
            1004,
            1005,
            1006,
    };
    /**
     * Maps a cache type to its decrypted paths; a type is present only if the scan found at least
     * one non-empty path for it, so a missing key means the defaults are used.
     */
    private final HashMap<Integer, String[]> cachedPaths = new HashMap<>();


    private static CacheScanner instance;

    private CacheScanner() {

    }

    /**
     * Creates the single shared instance lazily, taking the class lock only while it is still null
     * so later calls skip synchronization.
     */
    public static CacheScanner getInstance() {
        if (instance == null) {
            synchronized (CacheScanner.class) {
                if (instance == null) {
                    instance = new CacheScanner();
                }
            }
        }

        return instance;
    }


    /**
     * Set only after every type has been queried without a throw; while false, the next scan()
     * call repeats the whole query pass.
     */
    private boolean scanned = false;
    private static final Object LOCK = new Object();

    private static final String CACHE_TYPE_QUERY = "SELECT * FROM wechat_qq_table where cache_type =?";

    public void scan() {
        synchronized (LOCK) {
            if (!scanned) {
                Cursor cursor = null;
                SQLiteDatabase db = null;
                try {
                    final CacheDatabaseHelper cacheDatabaseHelper = new CacheDatabaseHelper();
                    db = cacheDatabaseHelper.getDatabase();

                    for (int cacheType : CACHE_TYPES) {
                        // The type is bound as a string argument, so 1003 becomes "1003", and
                        // every row whose cache_type matches is returned.
                        cursor = db.rawQuery(CACHE_TYPE_QUERY, new String[]{"" + cacheType});

                        ArrayList<String> paths = null;
                        while (cursor != null && cursor.moveToNext()) {
                            String value = cursor.getString(cursor.getColumnIndex("encrypted_file_path"));
                            // Rows hold the path encrypted; a value that decrypts to null or an
                            // empty string is dropped, so a type whose rows all fail to decrypt
                            // keeps its built-in paths.
                            String decryptPath = CacheDatabaseHelper.decryptPath(value);
                            if (!TextUtils.isEmpty(decryptPath)) {
                                if (paths == null) {
                                    paths = new ArrayList<>();
                                }
                                paths.add(decryptPath);
                            }
                        }
                        // Types with no usable rows are left out of the map rather than stored as
                        // empty arrays, which is what lets getPaths fall back for them.
                        if (paths != null && paths.size() > 0) {
                            cachedPaths.put(cacheType, paths.toArray(new String[paths.size()]));
                        }

                        // Each per-type cursor is closed before the next query replaces the
                        // variable; the finally block only sees the last one.
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                    // Reached only when all 13 types were processed, so later calls skip straight
                    // past the query pass.
                    scanned = true;
                } catch (Throwable e) {
                    // discard partial results so built-in paths are used
                    scanned = false;
                    // With the flag left false, a later scan() call retries the whole pass from an
                    // empty map.
                    cachedPaths.clear();
                } finally {
                    // Covers a cursor still open when a throw interrupts the loop; close errors
                    // are swallowed so the database close below still runs.
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable ignored) {
                        }
                    }

                    if (db != null) {
                        try {
                            db.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns the built-in path list for a type; any type outside 1-7 and 1001-1006 gets null.
     */
    private String[] pathsForType(int cacheType) {
        String[] by_default = null;
        switch (cacheType) {
            case 1:
                by_default = WeChatConstants.TEMP_ACCOUNT_PATH;
                break;
            case 2:
                by_default = WeChatConstants.CACHE_ACCOUNT_PATH;
                break;
            case 3:
                by_default = WeChatConstants.PIC_ACCOUNT_PATH;
                break;
            case 4:
                by_default = WeChatConstants.VIDEO_ACCOUNT_PATH;
                break;
            case 5:
                by_default = WeChatConstants.VOICE_ACCOUNT_PATH;
                break;
            case 6:
                by_default = WeChatConstants.WECHAT_RECEIVED_FILE_PATH;
                break;
            case 7:
                by_default = new String[]{"/tencent/micromsg/weixin/mmexport"};
                break;
            case 1001:
                by_default = QQConstants.CACHE_PATH;
                break;
            case 1002:
                by_default = QQConstants.PIC_PATH;
                break;
            case 1003:
                by_default = QQConstants.VIDEO_PATH;
                break;
            case 1004:
                by_default = QQConstants.VOICE_PATH;
                break;
            case 1005:
                by_default = QQConstants.RECEIVED_FILE_PATH;
                break;
            case 1006:
                by_default = QQConstants.SAVED_PIC_PATH;
                break;
        }
        
        return by_default;
    }

    /**
     * Database paths take precedence over defaults, and the array is returned without copying; the
     * result is null only for a type with neither, such as 0.
     */
    public String[] getPaths(int cacheType) {
        String[] paths = cachedPaths.get(cacheType);
        return paths == null ? pathsForType(cacheType) : paths;
    }
}
