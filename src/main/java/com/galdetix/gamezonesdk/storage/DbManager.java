/*
 * Holds the open-helper for the step database and hands out one lazily opened writable
 * SQLiteDatabase; callers reach it through the shared static instance, which StepDao creates on
 * first use.
 */
package com.galdetix.gamezonesdk.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 实现数据库统一管理
 */
public class DbManager {

    // 操作数据库的SQLiteOpenHelper
    public StepDbHelper dbHelper;

    /**
     * Null until the first getDatabase call, then reused by every later call.
     */
    public SQLiteDatabase database;

    // 用来存储全局的数据库操作对象,volatile保证多线程更新的可见性,避免缓存
    @SuppressLint("StaticFieldLeak")
    public static volatile DbManager instance;

    /**
     * The database file is named step.db at schema version 1.
     */
    public DbManager(Context context) {
        // 创建dbhelper对象
        dbHelper = new StepDbHelper(context, "step.db", null, 1);
    }

    // 获得操作数据库的操作对象
    public SQLiteDatabase getDatabase() {
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

}
