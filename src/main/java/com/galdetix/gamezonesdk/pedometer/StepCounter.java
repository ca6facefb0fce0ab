/*
 * Turns cumulative step readings cached in currentSteps into two stores: a JSON snapshot in the
 * "step" shared preferences and rows in the SQLite "step" table. updateSteps is the entry point.
 * Until a reading exists it only asks StepManager to re-register the sensor. Otherwise it rewrites
 * the snapshot when persistEnabled is on. When reportEnabled is on and the count has changed, it
 * calls recordSteps, directly or through StepSaveTask on the main thread. recordSteps prunes old
 * rows at most about once a day, then either inserts a row or rewrites the newest one inside the
 * save window.
 */
package com.galdetix.gamezonesdk.pedometer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galdetix.gamezonesdk.ActivityChecker;
import com.galdetix.gamezonesdk.util.JsonUtils;
import com.galdetix.gamezonesdk.storage.DbManager;
import com.galdetix.gamezonesdk.storage.StepDao;
import com.galdetix.gamezonesdk.step.bean.StepDataEntity;
import com.galdetix.gamezonesdk.step.bean.StepInfoEntity;
import com.galdetix.gamezonesdk.step.receiver.StepCastReceiver;
import com.galdetix.gamezonesdk.utils.AsyncExecutor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds the state of one step source. currentSteps is the cached reading, with -1 meaning none
 * yet, and lastSavedSteps is the last value sent toward the database. The sensor handles and
 * listener are read and replaced by StepManager.registerSensor. saveIntervalMinutes is both the
 * alarm delay in registerSensor and the update window in recordSteps; the default 10 gives 600000
 * ms. reportEnabled starts false, so no rows are written until it is set.
 */
public class StepCounter {

    /**
     * Context
     */
    public final Context context;

    /**
     * 步数保存间隔时间，单位分钟。
     */
    public long saveIntervalMinutes = 10;

    /**
     * 上报最短时间间隔，单位毫秒。
     */
    public long reportIntervalMillis = 150000;

    /**
     * 缓存步数
     */
    public float currentSteps = -1;
    /**
     * 上次保存时的步数
     */
    public float lastSavedSteps = -1;
    /**
     * 手机是否有步数传感器
     */
    public boolean hasSensor = false;
    /**
     * 步数持久化开关
     */
    public boolean persistEnabled = true;
    /**
     * 步数上报开关
     */
    public boolean reportEnabled = false;
    /**
     * 上次步数更新时间
     */
    public long lastStepTime = 0;

    /**
     * 计步传感器
     */
    public Sensor stepSensor;
    /**
     * 传感器管理器
     */
    public SensorManager sensorManager;
    /**
     * 步数通知监听器
     */
    public StepSensorListener listener;

    /**
     * 构造函数
     */
    public StepCounter(Context context) {
        this.context = context;
        // The sensor lookup runs in the constructor, so hasSensor is settled before any caller can
        // use the object.
        initSensor();
    }

    /**
     * 初始化传感器
     */
    public final void initSensor() {
        try {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                // A device without a default sensor of type 19 returns null here, and hasSensor
                // stays false.
                stepSensor = sensorManager.getDefaultSensor(19);

                if (stepSensor != null) {
                    hasSensor = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the lookup forces hasSensor false, so StepManager.registerSensor
            // skips registration.
            hasSensor = false;
        }
    }

    /**
     * 取消闹钟
     */
    public final void cancelAlarm() {
        if (context == null) {
            return;
        }
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // Built with the same receiver, request code 0 and flags 0 as in
        // StepManager.registerSensor; that match is what lets cancel find and remove the pending
        // alarm.
        final Intent intent = new Intent(context, StepCastReceiver.class);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 获取步数信息
     *
     * @return 步数信息JSON
     */
    public String getStepDataJson() {
        // Refreshes the snapshot first so the returned JSON carries the latest reading. With no
        // reading yet, updateSteps only re-registers the sensor, and whatever was stored before
        // (or null) is returned.
        updateSteps();
        if (context != null) {
            final SharedPreferences sp = context.getSharedPreferences("step", Context.MODE_PRIVATE);
            return sp.getString("step_data", null);
        } else {
            return null;
        }
    }

    /**
     * 更新步数信息
     */
    public final void updateSteps() {
        // 尚未收到传感器步数时重新注册传感器
        if (Math.abs(currentSteps - (-1)) < 0.1f) {
            // resumeSteps does nothing while StepManager.active is false. Returning here means
            // neither the snapshot nor the database is touched until a real reading arrives.
            StepManager.getInstance().resumeSteps();
            return;
        }
        // 步数持久化开关
        if (persistEnabled) {
            String json = null;
            if (context != null) {
                // Null when nothing has been saved yet, which leads to the first-save branch
                // below.
                json = context.getSharedPreferences("step", Context.MODE_PRIVATE).getString("step_data", null);
            }
            StepDataEntity curSaveInfo = null;
            if (!TextUtils.isEmpty(json)) {
                curSaveInfo = JsonUtils.GsonHolder.INSTANCE.fromJson(json, StepDataEntity.class);
            }
            long currentTimeMillis = System.currentTimeMillis();
            if (curSaveInfo == null) {
                // On first save, the nSteps and eSteps fields both take the current reading and
                // time, and the ySteps fields are zeroed.
                curSaveInfo = new StepDataEntity();
                curSaveInfo.setSaveTime(currentTimeMillis);
                curSaveInfo.setnSteps("" + currentSteps);
                curSaveInfo.setnTime(currentTimeMillis);
                curSaveInfo.setySteps("" + 0);
                curSaveInfo.setyTime(0);
                curSaveInfo.seteSteps("" + currentSteps);
                curSaveInfo.seteTime(currentTimeMillis);
            } else { // 如果保存日期不是今天，则把今日数据转为昨日数据
                long saveTime = curSaveInfo.getSaveTime();
                Calendar cDay = Calendar.getInstance();
                cDay.setTime(new Date(System.currentTimeMillis()));
                Calendar saveDay = Calendar.getInstance();
                saveDay.setTime(new Date(saveTime));
                // bf is true only when the saved time and now share both year and day of year in
                // the default time zone. For example, a save at 23:50 read at 00:05 the next day
                // gives false.
                boolean bf = (saveDay.get(Calendar.YEAR)
                        == cDay.get(Calendar.YEAR)
                        && saveDay.get(Calendar.DAY_OF_YEAR) - cDay.get(Calendar.DAY_OF_YEAR) == 0);
                // A saveTime of 0 never triggers the rollover. On rollover, the previous
                // nTime/nSteps move into the y fields, and the e fields restart from the first
                // reading seen after the day changed.
                if (!bf && saveTime != 0) { // 日期不同
                    curSaveInfo.setyTime(curSaveInfo.getnTime());
                    curSaveInfo.setySteps(curSaveInfo.getnSteps());
                    curSaveInfo.seteSteps("" + currentSteps);
                    curSaveInfo.seteTime(currentTimeMillis);
                }

                // The n fields are overwritten on every call, whether or not a rollover happened.
                curSaveInfo.setnSteps("" + currentSteps);
                curSaveInfo.setnTime(currentTimeMillis);

                // 昨日步数清零
                boolean isEffectiveTime = false;
                // This reads the previous saveTime before it is overwritten below, so the gap is
                // measured from the last save.
                long _time = curSaveInfo.getSaveTime();
                if (_time != 0) {
                    Date date = new Date(_time);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    Date curDate = new Date(System.currentTimeMillis());
                    Calendar curTime = Calendar.getInstance();
                    curTime.setTime(curDate);
                    // Compares calendar days from midnight to midnight, so the offset stays correct
                    // across New Year: a save on 31 December read on 1 January gives 1.
                    ActivityChecker.resetToStartOfDay(calendar);
                    ActivityChecker.resetToStartOfDay(curTime);
                    // Example: saved Monday and read Wednesday, the midnights are two days apart,
                    // giving 2, so the y fields are cleared. Read on Tuesday it gives 1, and the y
                    // values just rolled over are kept. Math.round absorbs 23- or 25-hour days
                    // around daylight-saving changes.
                    int dayOffset = (int) Math.abs(Math.round(
                            (curTime.getTimeInMillis() - calendar.getTimeInMillis()) / (24 * 60 * 60 * 1000.0)));
                    // 存入日期与今天相差两天及以上时，清零昨日步数
                    if (dayOffset >= 2 ) {
                        isEffectiveTime = true;
                    }
                }
                if (isEffectiveTime) {
                    curSaveInfo.setyTime(0);
                    curSaveInfo.setySteps("" + 0);
                }
                // Advancing saveTime here makes the next call compare against this moment.
                curSaveInfo.setSaveTime(currentTimeMillis);
            }
            String jsonstr = JsonUtils.GsonHolder.INSTANCE.toJson(curSaveInfo);
            if (context != null) {
                // apply writes to disk asynchronously, but reads in the same process see the new
                // value immediately.
                context.getSharedPreferences("step", Context.MODE_PRIVATE)
                        .edit().putString("step_data", jsonstr).apply();
            }
        }
        // 步数有变化时写入数据库，主线程上交给后台执行
        if (reportEnabled) {
            // A reading within 0.1 of the last one returns early, so repeated calls with an
            // unchanged count add no rows.
            if ((Math.abs(lastSavedSteps - currentSteps) < 0.1f)) {
                return;
            }
            lastSavedSteps = currentSteps;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // On the main thread the SQLite work is handed to AsyncExecutor via StepSaveTask;
                // on other threads it runs inline. The reading is passed by value, capturing it at
                // this moment.
                AsyncExecutor.getInstance().execute(null, new StepSaveTask(this, currentSteps));
            } else {
                recordSteps(currentSteps);
            }
        }
    }

    /**
     * 把步数写入sqlite数据库
     *
     * @param curTotal 当前累计步数
     */
    public final synchronized void recordSteps(float curTotal) {
        long lastCleanTime = 0;
        if (context != null) {
            // step_last_clean, kept in the same preferences file, throttles pruning; a missing key
            // reads as 0, so the first call always prunes.
            lastCleanTime = context.getSharedPreferences("step", Context.MODE_PRIVATE).getLong("step_last_clean", 0);
        }
        // 大于一天清数据库
        if (Math.abs(System.currentTimeMillis() - lastCleanTime) > 24 * 60 * 60 * 1000) {
            Context c = context;
            long curCleanTime = System.currentTimeMillis();
            if (c != null) {
                // The clean time is stored before the delete runs, so a failed delete is not
                // retried until another day has passed.
                c.getSharedPreferences("step", Context.MODE_PRIVATE).edit().putLong("step_last_clean", curCleanTime).apply();
            }
            Calendar weekAgo = Calendar.getInstance();
            // Going back six days and resetting to midnight keeps today plus the six previous
            // calendar days. Example: on Sunday at 15:00 the cutoff is Monday 00:00, and rows
            // stamped earlier are deleted.
            weekAgo.add(Calendar.DAY_OF_YEAR, -6);
            // 取当天零点
            ActivityChecker.resetToStartOfDay(weekAgo);
            // Locking StepDao.class serialises this prune with any other block that locks the same
            // class object.
            synchronized (StepDao.class) {
                SQLiteDatabase db = null;
                try {
                    // The database is opened with StepManager's context, not this object's. The
                    // shared DbManager is created lazily with double-checked locking.
                    Context context = StepManager.getInstance().context;
                    if (DbManager.instance == null) {
                        synchronized (DbManager.class) {
                            if (DbManager.instance == null) {
                                DbManager.instance = new DbManager(context);
                            }
                        }
                    }
                    db = DbManager.instance.getDatabase();
                    db.beginTransaction();
                    String whereCaluse = "st<" + weekAgo.getTimeInMillis();
                    db.delete("step", whereCaluse, null);
                    // Without this call, endTransaction rolls the delete back.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (db != null) {
                            // Ending the transaction in finally closes it even when the delete
                            // throws.
                            db.endTransaction();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        long nowSt = System.currentTimeMillis();
        // Two clocks are stamped. st and stf hold wall time, while sst holds elapsedRealtime,
        // which ignores user clock changes but restarts at boot.
        long nowSs = SystemClock.elapsedRealtime();

        long stMinLimit = nowSt - saveIntervalMinutes * 60 * 1000;
        // The window start sits one save interval back on each clock; with 10 minutes that is
        // 600000 ms.
        long ssMinLimit = nowSs - saveIntervalMinutes * 60 * 1000;

        Calendar today = Calendar.getInstance(); // 获取今天凌晨
        today.setTimeInMillis(nowSt);
        ActivityChecker.resetToStartOfDay(today);
        long stToday = today.getTimeInMillis();
        // The wall-clock window is clamped to today's midnight so an update never reaches a row
        // from yesterday. For example, at 00:04 with a 10-minute interval, stMinLimit becomes
        // 00:00 rather than 23:54.
        if (stMinLimit < stToday) {
            stMinLimit = stToday;
        }
        StepInfoEntity stepInfo = new StepInfoEntity();
        stepInfo.s = curTotal;
        stepInfo.st = nowSt;
        stepInfo.sst = nowSs;
        // stf is set equal to st at insert. The update path later rewrites st and sst but never
        // stf, so stf keeps the row's creation time.
        stepInfo.stf = nowSt;

        StepDao stepDao = new StepDao();
        boolean executeInsert = false;
        boolean executeUpdate = false;
        List<StepInfoEntity> stepInfoList = null;
        // 今天记录不超过一条时插入，否则更新保存间隔内最近的一条
        String whereCaluse = "st" + ">=" + stToday + " AND " +
                "st" + "<" + (stToday + 24 * 60 * 60 * 1000);
        long todayCount;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = stepDao.getDbManager().getDatabase();
            // Counts today's rows by st within the range from midnight up to midnight plus 24
            // hours.
            cursor = database.rawQuery("SELECT count(id) FROM step WHERE " + whereCaluse, null);
            cursor.moveToFirst();
            todayCount = cursor.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed count gives -1, which is neither 0 nor 1, so it falls through to the update
            // search.
            todayCount = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // With 0 or 1 rows today a new row is always inserted, so a day's first two readings
        // always become separate rows; updates only start from the third reading.
        if (todayCount == 1 || todayCount == 0) {
            executeInsert = true;
        } else {
            // An update target must pass both clocks: it was created since stMinLimit and last
            // written within the interval by elapsedRealtime. After a reboot, older sst values
            // exceed nowSs, so a new row is inserted instead.
            whereCaluse = "stf" + ">=" + stMinLimit + " AND " +
                    "stf" + "<=" + nowSt + " AND " +
                    "sst" + ">=" + ssMinLimit + " AND " +
                    "sst" + "<=" + nowSs;
            stepInfoList = new ArrayList<>();
            Cursor listCursor = null;
            try {
                // Ordering by st descending with a limit of 1 picks only the most recently written
                // matching row.
                listCursor = stepDao.getDbManager().getDatabase().query("step",
                        new String[]{"id", "s", "st", "sst"}, whereCaluse, null, null, null,
                        "st" + " DESC", String.valueOf(1));
                if (listCursor != null) {
                    while (listCursor.moveToNext()) {
                        long id = listCursor.getLong(0);
                        float s = listCursor.getFloat(1);
                        long st = listCursor.getLong(2);
                        long sst = listCursor.getLong(3);
                        StepInfoEntity item = new StepInfoEntity();
                        item.id = id;
                        item.s = s;
                        item.st = st;
                        item.sst = sst;
                        stepInfoList.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (listCursor != null) {
                    listCursor.close();
                }
            }
            if (stepInfoList.size() > 0) {
                StepInfoEntity current = stepInfoList.get(0);
                if (current != null) {
                    stepInfo.id = current.id;
                    executeUpdate = true;
                }
            } else {
                // No match means every row has aged past the window, since a row is rewritten only
                // within saveIntervalMinutes of its creation. A new row starts here, so active
                // periods get roughly one row per interval.
                executeInsert = true;
            }
        }
        if (executeInsert) {
            stepDao.insertStep(stepInfo);
        } else if (executeUpdate) {
            SQLiteDatabase db = null;
            try {
                ContentValues values = new ContentValues();
                values.put("s", Float.valueOf(stepInfo.s));
                values.put("st", Long.valueOf(stepInfo.st));
                values.put("sst", Long.valueOf(stepInfo.sst));
                db = stepDao.getDbManager().getDatabase();
                db.beginTransaction();
                // Overwrites s, st and sst by id, leaving stf as it was at creation.
                db.update("step", values, "id = ?", new String[]{String.valueOf(stepInfo.id)});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Ending the transaction through StepDao in finally closes it even when the update
                // throws.
                stepDao.endTransaction(db);
            }
        }
    }
}
