/*
 * Writes step records into the step table. insertStep gets the shared DbManager, opens its
 * writable database and inserts one row inside a transaction, which endTransaction then closes.
 * The DbManager singleton is built on first use from the context held by StepManager.
 */
package com.galdetix.gamezonesdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galdetix.gamezonesdk.pedometer.StepManager;
import com.galdetix.gamezonesdk.step.bean.StepInfoEntity;

public class StepDao {

    public long insertStep(StepInfoEntity step) {
        // Locking on the class object serializes inserts across every StepDao instance, not just
        // this one.
        synchronized (StepDao.class) {
            SQLiteDatabase database = null;
            try {
                database = getDbManager().getDatabase();
                database.beginTransaction();
                ContentValues contentValues = new ContentValues();
                contentValues.put("s", step.s);
                contentValues.put("st", step.st);
                contentValues.put("sst", step.sst);
                contentValues.put("stf", step.stf);

                // Returns the new row id, or -1 when the insert fails; the row is committed only
                // once setTransactionSuccessful below has run.
                long lines = database.insert("step", null, contentValues);
                database.setTransactionSuccessful();
                return lines;
            } catch (Exception ignore) {
                ignore.printStackTrace();
            } finally {
                // Runs on both success and failure; without the success mark the transaction rolls
                // back.
                endTransaction(database);
            }
            return -1L;
        }
    }

    public DbManager getDbManager() {
        // The context matters only on the first call, when the singleton is built.
        Context context = StepManager.getInstance().context;
        // 有同步锁,保证多线程环境下不会重复创建多个数据库操作对象
        if (DbManager.instance == null) {
            synchronized (DbManager.class) {
                if (DbManager.instance == null) {
                    DbManager.instance = new DbManager(context);
                }
            }
        }
        return DbManager.instance;
    }

    public final void endTransaction(SQLiteDatabase db) {
        // Null when getDatabase threw before the transaction began, so there is nothing to end.
        if (db != null) {
            try {
                db.endTransaction();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
