/*
 * Defines the SQLite schema for step records. onCreate builds the step table with an autoincrement
 * id and four required numeric columns, and upgrades leave the schema untouched.
 */
package com.galdetix.gamezonesdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class StepDbHelper extends SQLiteOpenHelper {

    public StepDbHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        // The factory argument is ignored; null always selects the default cursor factory.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 数据库不会被创建多次，表只被创建一次
        try {
            StringBuilder sqlStep = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
            sqlStep.append("step");
            sqlStep.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,");
            sqlStep.append(" s REAL NOT NULL,");
            sqlStep.append(" st INTEGER NOT NULL,");
            sqlStep.append(" stf INTEGER NOT NULL,");
            sqlStep.append(" sst INTEGER NOT NULL)");
            // Any SQL failure here is swallowed, and the database is then left without the table.
            db.execSQL(sqlStep.toString());
        } catch (Exception ex) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
