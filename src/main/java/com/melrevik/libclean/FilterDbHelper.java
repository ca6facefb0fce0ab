package com.melrevik.libclean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The clean filter table: paths the user keeps out of cleaning. */
public class FilterDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "clean_filter.db";
    private static final int DB_VERSION = 1;

    public FilterDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS clean_filter (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "file_name TEXT, file_path TEXT, file_size INTEGER, file_type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
