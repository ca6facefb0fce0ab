/*
 * A lazily created singleton that owns the StepCounter, registers its sensor listener and keeps
 * one wake-up alarm to StepCastReceiver scheduled a save interval ahead. It also answers
 * date-based queries against the "step" table. resumeSteps gates registerSensor on the active
 * flag, and registerSensor sets that flag to true whenever a counter exists. getStepResult
 * refreshes the counter through updateSteps. Then, for each accepted request item, it reads rows
 * from one day or from before it into a StepResult with version 2.
 */
package com.galdetix.gamezonesdk.pedometer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;

import com.galdetix.gamezonesdk.ActivityChecker;
import com.galdetix.gamezonesdk.storage.DbManager;
import com.galdetix.gamezonesdk.step.bean.StepInfoBaseEntity;
import com.galdetix.gamezonesdk.step.bean.StepParamItemEntity;
import com.galdetix.gamezonesdk.step.bean.StepResult;
import com.galdetix.gamezonesdk.step.receiver.StepCastReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StepManager {

    /**
     * Singleton.
     */
    public static volatile StepManager instance = null;
    /**
     * Context
     */
    public Context context;
    /**
     * Activity
     */
    public Activity activity;
    /**
     * Step Counter
     */
    public StepCounter stepCounter;

    /**
     * resumeSteps skips re-registration while this is false; registerSensor sets it back to true.
     */
    public boolean active = true;

    public boolean hasStepSensor() {
        Context mContext = context;
        if (mContext == null) {
            // Falls back to ActivityChecker.application, so the check can answer before context is
            // assigned.
            mContext = ActivityChecker.application;
        }
        if (mContext != null) {
            try {
                SensorManager _sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
                if (_sensorManager != null) {
                    // Looks up the same sensor type as StepCounter.initSensor, independently of
                    // any StepCounter.
                    Sensor stepSensor = _sensorManager.getDefaultSensor(19);
                    if (stepSensor != null) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing context, a missing sensor or any lookup failure all report false.
        return false;
    }


    public void registerSensor() {
        StepCounter pc = stepCounter;
        if (pc == null) {
            return;
        }
        // active is set before the sensor check, so it becomes true even on devices without the
        // sensor.
        active = true;
        if (!pc.hasSensor || pc.sensorManager == null || pc.stepSensor == null) {
            return;
        }
        if (pc.listener != null) {
            // Removing the previous listener first means repeated calls, such as updateSteps
            // making them through resumeSteps while no reading has arrived, keep only one listener
            // attached.
            pc.sensorManager.unregisterListener(pc.listener, pc.stepSensor);
        }
        pc.listener = new StepSensorListener();
        pc.sensorManager.registerListener(pc.listener, pc.stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
        Context c = pc.context;
        if (c == null) {
            return;
        }
        // The pending alarm is cancelled first, and the new one uses the same intent and request
        // code, so at most one stays pending.
        pc.cancelAlarm();
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }

        // With the default 10 minutes, the alarm fires 600000 ms after now on elapsedRealtime,
        // which keeps counting during sleep.
        long stepMills = pc.saveIntervalMinutes * 60 * 1000;
        long triggerAtTime = SystemClock.elapsedRealtime() + stepMills;
        final Intent intent = new Intent(c, StepCastReceiver.class);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(c, 0, intent, 0);
        // From API level M, setExactAndAllowWhileIdle lets the alarm fire even while the device is
        // idle. Below SDK version 19, neither branch runs and no alarm is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
        }
    }

    public StepResult getStepResult(List<StepParamItemEntity> stepsParams) {
        if (this.stepCounter == null) {
            // Returns null without a counter; a null stepsParams also leaves result null.
            return null;
        }
        StepResult result = null;
        if (stepsParams != null) {
            // Refreshes the snapshot and, when reporting is on, starts a database write. On the
            // main thread that write is queued and may land after the queries below.
            this.stepCounter.updateSteps();
            result = new StepResult();
            result.version = 2;
            ArrayList<StepResult.DateStep> dateSteps = new ArrayList<>();
            for (StepParamItemEntity paramItem : stepsParams) {
                String date = paramItem.date;
                int order = paramItem.order;
                // Items whose order is not 0, 1 or 2 are skipped and produce no entry.
                boolean isOrder = order == 0 || order == 1 || order == 2;
                if (!isOrder) {
                    continue;
                }
                Calendar today = ActivityChecker.parseDate(date);
                boolean h6 = false;
                if (today != null) {
                    Calendar h6Ago = Calendar.getInstance();
                    h6Ago.add(Calendar.DAY_OF_YEAR, -6);
                    ActivityChecker.resetToStartOfDay(h6Ago);
                    // The date must parse and fall at or after midnight six days ago, the same
                    // cutoff recordSteps prunes with. Example: on Sunday, dates from Monday onward
                    // pass, and so do future dates.
                    h6 = today.getTimeInMillis() >= h6Ago.getTimeInMillis();
                }
                if (!h6) {
                    continue;
                }
                // n must be positive or -1; -1 turns into no row limit further down.
                boolean n = (paramItem.n > 0 || paramItem.n == -1);
                if (!n) {
                    continue;
                }
                StepResult.DateStep dateStep = new StepResult.DateStep();
                dateStep.key = paramItem.key;
                int count = paramItem.n;
                int fieldOrder = paramItem.order;
                ArrayList<StepInfoBaseEntity> stepInfoList = null;
                // A second Calendar is parsed because add below mutates it.
                Calendar queryDate = ActivityChecker.parseDate(date);
                if (queryDate != null) {
                    stepInfoList = new ArrayList<>();
                    long dateTime = queryDate.getTimeInMillis();
                    String where = null;
                    String orderBy = null;
                    // Orders 0 and 1 select rows from the parsed time up to one day later, oldest
                    // first or newest first. Order 2 selects rows before the parsed time, newest
                    // first, so with n = 1 it returns the latest row of an earlier day.
                    if (fieldOrder == 1 || fieldOrder == 0) {
                        queryDate.add(Calendar.DAY_OF_YEAR, 1);
                        long nextDate = queryDate.getTimeInMillis();
                        where = "st" + ">=" + dateTime +
                                " AND " + "st" + "<" + nextDate;
                        orderBy = fieldOrder == 1 ? "st" + " DESC" :
                                "st" + " ASC";
                    } else if (fieldOrder == 2) {
                        where = "st" + "<" + dateTime;
                        orderBy = "st" + " DESC";
                    }
                    // A count of -1 passes a null limit, returning every matching row.
                    String limit = count == -1 ? null : String.valueOf(count);
                    SQLiteDatabase sqLiteDatabase = null;
                    Cursor cursor = null;
                    try {
                        // Uses this singleton's context to create the shared DbManager lazily,
                        // with double-checked locking.
                        Context dbContext = StepManager.getInstance().context;
                        if (DbManager.instance == null) {
                            synchronized (DbManager.class) {
                                if (DbManager.instance == null) {
                                    DbManager.instance = new DbManager(dbContext);
                                }
                            }
                        }
                        sqLiteDatabase = DbManager.instance.getDatabase();
                        cursor = sqLiteDatabase.query("step", new String[]{
                                "id",
                                "s",
                                "st",
                                "sst"
                        }, where, null, null, null, orderBy, limit);
                        if (cursor == null) {
                            // A null cursor yields a null array. An exception during reading
                            // leaves whatever rows were added before it.
                            stepInfoList = null;
                        } else {
                            while (cursor.moveToNext()) { // 循环，移动到下一行
                                cursor.getLong(0);
                                float s = cursor.getFloat(1);
                                long st = cursor.getLong(2);
                                long sst = cursor.getLong(3);
                                StepInfoBaseEntity stepInfoEntity = new StepInfoBaseEntity();
                                stepInfoEntity.s = s;
                                stepInfoEntity.st = st;
                                stepInfoEntity.sst = sst;
                                stepInfoList.add(stepInfoEntity);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                // An unparsable date still adds an entry with its key, but with a null array.
                dateStep.array = stepInfoList;
                dateSteps.add(dateStep);
            }
            result.list = dateSteps;
        }

        return result;
    }

    /**
     * Implements singleton.
     *
     * @return instance
     */
    public static StepManager getInstance() {
        // The double-checked locking on the volatile field yields a single StepManager even under
        // concurrent first calls. A fresh instance has null context and stepCounter until they are
        // assigned.
        if (instance == null) {
            synchronized (StepManager.class) {
                if (instance == null) {
                    instance = new StepManager();
                }
            }
        }
        return instance;
    }

    /**
     * 处于激活状态时重新注册计步传感器
     */
    public void resumeSteps() {
        // While inactive, no listener or alarm is set, even if updateSteps keeps asking.
        if (!active) {
            return;
        }
        registerSensor();
    }
}
