package com.melrevik.libclean.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.IoUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;

/**
 * The cleaner's rules database (app caches, uninstall residue, WeChat/QQ folders, picture folders).
 * It ships as the plain JSON asset {@code libclean/clean_rules.json}: one array of rows per table.
 * The database is built from it on first open; its columns hold plain text, so the decode helpers
 * hand the stored values back trimmed.
 */
public class CacheDatabaseHelper {

    public static final String DB_NAME = "libclean_rules.db";
    public static final String RULES_ASSET = "libclean/clean_rules.json";
    private static final Object LOCK = new Object();

    private static final String[] SCHEMA = {
            "CREATE TABLE package_table (_id INTEGER PRIMARY KEY, encrypted_pck_name TEXT, encrypted_app_name TEXT, encrypted_tip TEXT, type INTEGER)",
            "CREATE TABLE file_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, pck_name_id INTEGER, encrypted_file_path TEXT, encrypted_file_desp TEXT, encrypted_file_tip TEXT, proposal INTEGER)",
            "CREATE TABLE residue_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, pck_name_id INTEGER, package TEXT, app_name TEXT, encrypted_file_path TEXT)",
            "CREATE TABLE wechat_qq_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, cache_type INTEGER, encrypted_file_path TEXT)",
            "CREATE TABLE pic_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, garbage_type TEXT, encrypted_file_path TEXT)"
    };

    private final Context context;

    public CacheDatabaseHelper() {
        this.context = AppContextHolder.getContext();
    }

    public SQLiteDatabase openDatabase() {
        File file = context.getDatabasePath(DB_NAME);
        synchronized (LOCK) {
            if (!file.exists()) {
                build(file);
            }
        }
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    public SQLiteDatabase getDatabase() {
        return openDatabase();
    }

    private void build(File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        File tmp = new File(file.getPath() + ".tmp");
        tmp.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmp, null);
        try {
            db.beginTransaction();
            for (String sql : SCHEMA) {
                db.execSQL(sql);
            }
            JSONObject tables = new JSONObject(readAsset());
            Iterator<String> names = tables.keys();
            while (names.hasNext()) {
                String table = names.next();
                JSONArray rows = tables.getJSONArray(table);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    Iterator<String> columns = row.keys();
                    while (columns.hasNext()) {
                        String column = columns.next();
                        values.put(column, row.getString(column));
                    }
                    db.insertOrThrow(table, null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new IllegalStateException("rules database", e);
        } finally {
            db.endTransaction();
            db.close();
        }
        tmp.renameTo(file);
    }

    private String readAsset() throws Exception {
        InputStream in = null;
        try {
            in = context.getAssets().open(RULES_ASSET);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static String decodeColumn(String value) {
        return TextUtils.isEmpty(value) ? value : value.trim();
    }

    public static String decryptPath(String value) {
        return decodeColumn(value);
    }

    public static String decryptValue(String value) {
        return decodeColumn(value);
    }
}
