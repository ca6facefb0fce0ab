/*
 * Keeps one app-owned calendar in the Android calendar provider and manages the all-day events and
 * reminders inside it. `queryCalendarId` finds that calendar by matching account name, display
 * name and owner account, and `getOrCreateCalendarId` inserts it as a sync adapter when it is
 * absent. The "today" methods load every event of the calendar and compare each start date,
 * formatted as yyyy-MM-dd, with the current date. `batchAddEvents` clears the whole calendar on an
 * RxJava io thread and then re-adds each model. The class holds no mutable state beyond static
 * constants read from the application at class load, and it is reached through a lazily created
 * singleton.
 */
package com.seltarel.light2345.calendar;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import com.zensanor.commonlib.util.DateUtils2;
import com.galdetix.epermission.Permissions;
import com.galdetix.epermission.EPermission;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The constructor is private, so the only instance is the one held by `SingletonHolder`.
 */
public class CalendarManager {
    private static final String TAG = "CalendarManager";

    private static final String ACCOUNT_EMAIL = "reminder@mail.example";
    private static final String CALENDARS_URI = "content://com.android.calendar/calendars";
    private static final String EVENTS_URI = "content://com.android.calendar/events";
    private static final String REMINDERS_URI = "content://com.android.calendar/reminders";
    /**
     * These constants are evaluated when the class is first loaded, so they depend on
     * `AppContextHolder` already holding the application at that moment.
     */
    private static final String APP_NAME = AppContextHolder.getApplication2().getString(R.string.app_name);
    private static final String PACKAGE_NAME = AppContextHolder.getApplication2().getPackageName();
    /**
     * `DISPLAY_NAME` is a localized string resource, and `queryCalendarId` matches on it. If the
     * app name string changes, for example after a locale switch, the existing calendar no longer
     * matches and a second one gets created.
     */
    private static final String DISPLAY_NAME =
            AppContextHolder.getApplication2().getString(R.string.app_name);
    /**
     * This is the format `parseTimeMillis` expects for start and end strings: 24-hour hours with
     * seconds, separated by a single space.
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private CalendarManager() {
    }

    /**
     * 获取或创建日历ID
     */
    private long getOrCreateCalendarId(Context context) {
        // -1 is the "no calendar" sentinel shared by every method here.
        long calId = -1;
        if (null == context) {
            return calId;
        }
        // Looking up first makes repeated calls reuse one calendar instead of inserting a new one
        // each time.
        calId = queryCalendarId(context);
        if (calId >= 0) {
            return calId;
        } else {
            if (createCalendar(context) >= 0) {
                // This re-queries instead of returning the id from the insert, so the caller gets
                // an id that passes the same three-field match used everywhere else.
                return queryCalendarId(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * 创建账户
     */
    private long createCalendar(Context context) {
        if (null == context) {
            return -1;
        }

        // The device time zone at creation time is stored as the calendar's own zone.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, APP_NAME);

        // The account name and type, the latter being the package name, tie this calendar to a
        // local account owned by the app.
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_EMAIL);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, PACKAGE_NAME);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_EMAIL);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        try {
            Uri calendarUri = Uri.parse(CALENDARS_URI);
            // The calendar provider accepts inserts into Calendars only from a sync adapter. That
            // call must set `CALLER_IS_SYNCADAPTER` and name the account through these query
            // parameters, or the insert is rejected.
            calendarUri = calendarUri.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_EMAIL)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, PACKAGE_NAME)
                    .build();

            Uri result = context.getContentResolver().insert(calendarUri, value);

            if (null != result) {
                // `parseId` reads the numeric last path segment of the returned row URI.
                return ContentUris.parseId(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * The holder class is initialized by the JVM only on the first `getInstance` call, which makes
     * the creation lazy and thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final CalendarManager INSTANCE = new CalendarManager();
    }

    public static CalendarManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Scans every calendar the provider returns and gives back the `_ID` of the first one matching
     * all three fields. It returns -1 on a null context, a null or empty cursor, no match, or any
     * exception.
     */
    public int queryCalendarId(Context context) {
        if (null == context) {
            return -1;
        }

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver()
                    .query(Uri.parse(CALENDARS_URI), null,
                            null, null, null);

            if (cursor == null || cursor.getCount() <= 0) {
                return -1;
            }
            // `moveToFirst` followed by an `isAfterLast` check visits each row exactly once.
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                int calId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                String accountName = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME));
                String displayName = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
                String owerName = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT));
                // All three fields must match. A calendar with the same account but a different
                // display name is skipped.
                if (ACCOUNT_EMAIL.equals(accountName)
                        && DISPLAY_NAME.equals(displayName)
                        && ACCOUNT_EMAIL.equals(owerName)) {
                    return calId;
                }
                cursor.moveToNext();
            }

            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            // The `finally` block closes the cursor on every exit, including the early returns
            // inside the `try`.
            closeCursor(cursor);
        }
    }

    /**
     * 查询今天的日程提醒日期
     */
    public CalendarRemindDate queryRemindDates(Context context) {
        // The calendar id is looked up before the null check, which is harmless because
        // `queryCalendarId` returns -1 for a null context itself.
        long calendarId = queryCalendarId(context);
        CalendarRemindDate calendarRemindDate = new CalendarRemindDate();
        if (null == context || -1 == calendarId) {
            return calendarRemindDate;
        }

        Cursor cursor = null;
        try {
            // This fetches all events of the calendar. Filtering by day happens client-side in the
            // loop below.
            cursor = context.getContentResolver()
                    .query(Uri.parse(EVENTS_URI), null,
                            CalendarContract.Events.CALENDAR_ID + "=?",
                            new String[]{calendarId + ""}, null);

            if (cursor == null || cursor.getCount() <= 0) {
                return calendarRemindDate;
            }

            Logger.t(TAG).d("查询到"+cursor.getCount());
            while (cursor.moveToNext()) {
                int startDateIndex = cursor.getColumnIndex(CalendarContract.Events.DTSTART);
                int endDateIndex = cursor.getColumnIndex(CalendarContract.Events.DTEND);
                long startDateLong = cursor.getLong(startDateIndex);
                long endDateLong = cursor.getLong(endDateIndex);
                String startDate = DateUtils2.formatTime(startDateLong, "yyyy-MM-dd");
                String realDate = DateUtils2.formatTime(new Date().getTime(), "yyyy-MM-dd");
                // Only the start day is compared, so an event that began yesterday and ends today
                // is not returned.
                if (startDate.equals(realDate)) {
                    // Start and end are kept as millisecond values converted to strings.
                    calendarRemindDate.getEventInfo().add(new CalendarRemindDate.ScheduleDate(startDateLong + "",
                            endDateLong + ""));

                    Logger.t(TAG).d("命中日期：" + realDate);
                }
            }
        } catch (Exception e) {
            // An exception mid-loop is swallowed, and whatever events were collected so far are
            // returned.
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return calendarRemindDate;
    }

    /**
     * 今天是否有事件
     */
    public boolean hasEventToday(Context context) {
        // This uses the same filtering as `queryRemindDates` but stops at the first event starting
        // today.
        long calendarId = queryCalendarId(context);
        if (null == context || -1 == calendarId) {
            return false;
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(Uri.parse(EVENTS_URI), null,
                            CalendarContract.Events.CALENDAR_ID + "=?",
                            new String[]{calendarId + ""}, null);

            if (cursor == null || cursor.getCount() <= 0) {
                return false;
            }

            Logger.t(TAG).d("查询到"+cursor.getCount());
            while (cursor.moveToNext()) {
                int startDateIndex = cursor.getColumnIndex(CalendarContract.Events.DTSTART);
                long startDateLong = cursor.getLong(startDateIndex);
                String startDate = DateUtils2.formatTime(startDateLong, "yyyy-MM-dd");
                String realDate = DateUtils2.formatTime(new Date().getTime(), "yyyy-MM-dd");
                if (startDate.equals(realDate)) {
                    Logger.t(TAG).d("命中日期：" + realDate);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * 是否存在日程提醒日期权限
     * <p>
     * 构建Uri读一次数据，如果撤销权限就会有异常
     */
    public boolean hasCalendarPermissions(Context context) {
        if (null == context) {
            return false;
        }
        // The declared permission is checked first, so the provider query runs only when the
        // permission is granted.
        boolean hasCalendarPermission = EPermission.checkPermission(context
                , Permissions.PermissionGroups.CALENDAR);
        if (!hasCalendarPermission) {
            Logger.t(TAG)
                    .d("hasCalendarPermissions:don't have permission ");
            return false;
        }
        // The result is false whenever the query throws or yields a null cursor.
        boolean hasCursorCalendarPermissions = canQueryCalendars(context);
        Logger.t(TAG)
                .d("hasCalendarPermissions:cursor result is " + hasCursorCalendarPermissions);
        return hasCursorCalendarPermissions;
    }

    /**
     * @return 能否查询到日历日程
     */
    private boolean canQueryCalendars(Context context) {
        if (null == context) {
            Logger.t(TAG)
                    .d("hasCursorCalendarPermissions:cursor error ");
            return false;
        }
        Logger.t(TAG)
                .d("hasCursorCalendarPermissions:start check cursor ");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(Uri.parse(CALENDARS_URI), null, null, null, null);

            // Any non-null cursor counts as success, including one with zero rows.
            if (cursor != null) {
                Logger.t(TAG)
                        .d("hasCursorCalendarPermissions:check cursor success ");
                return cursor.getCount() >= 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        Logger.t(TAG)
                .d("hasCursorCalendarPermissions:cursor error ");
        return false;
    }

    /**
     * 删除今天的所有日程
     */
    public boolean deleteTodayEvents(Context context) {
        long calendarId = queryCalendarId(context);
        if (null == context || -1 == calendarId) {
            return false;
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(Uri.parse(EVENTS_URI), null,
                            CalendarContract.Events.CALENDAR_ID + "=?",
                            new String[]{calendarId + ""}, null);

            // An empty calendar counts as success because there is nothing to delete.
            if (cursor == null || cursor.getCount() <= 0) {
                return true;
            }
            Logger.t(TAG).d("查询到"+cursor.getCount());

            while (cursor.moveToNext()) {

                int startDateIndex = cursor.getColumnIndex(CalendarContract.Events.DTSTART);
                long startDateLong = cursor.getLong(startDateIndex);
                String startDate = DateUtils2.formatTime(startDateLong, "yyyy-MM-dd");
                String realDate = DateUtils2.formatTime(new Date().getTime(), "yyyy-MM-dd");

                if (startDate.equals(realDate)) {
                    Log.d(TAG, "执行删除当天日期提醒日程操作...");
                    // The delete runs while the earlier cursor is still being iterated. It removes
                    // every event of this calendar with exactly this start time. A later row with
                    // the same start is then already gone, its delete returns 0, and that still
                    // counts as success.
                    int rows = context.getContentResolver()
                            .delete(Uri.parse(EVENTS_URI),
                                    CalendarContract.Events.CALENDAR_ID + "=" + calendarId
                                    + " AND "
                                    + CalendarContract.Events.DTSTART + "=" + startDateLong, null);
                    // Only -1 is treated as failure. A delete of 0 rows lets the loop continue.
                    if (rows == -1) {
                        Logger.t(TAG).d("删除当天日程失败");
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // On an exception the method returns false, but rows already deleted stay deleted.
            e.printStackTrace();
            Log.d(TAG, "删除当天日程失败");
            return false;
        } finally {
            closeCursor(cursor);
        }
        return true;
    }

    /**
     * Creates the calendar on demand, then inserts one event and one reminder. It returns true
     * only if both inserts yield a URI.
     */
    public boolean addScheduleEvent(Context context, CalendarRemindModel.ScheduleModel scheduleModel) {
        if (null == context || null == scheduleModel) {
            return false;
        }

        long calId = getOrCreateCalendarId(context);

        if (calId < 0) {
            return false;
        }

        Uri addEventUri;
        try {
            ContentValues eventValue = new ContentValues();
            eventValue.put(CalendarContract.Events.CALENDAR_ID, calId);
            eventValue.put(CalendarContract.Events.TITLE, scheduleModel.getTitle());
            eventValue.put(CalendarContract.Events.DESCRIPTION, scheduleModel.getDescription());
            // A string that fails to parse becomes 0L, so the event is inserted at the epoch
            // rather than rejected. A null string throws and is caught below, which returns false.
            long startMillis = parseTimeMillis(scheduleModel.getStartDate());
            long endMillis = parseTimeMillis(scheduleModel.getEndDate());
            // The event is flagged all-day and its zone is fixed to Asia/Shanghai. The millis
            // themselves come from parsing in the device default zone.
            eventValue.put(CalendarContract.Events.ALL_DAY, 1);
            eventValue.put(CalendarContract.Events.DTSTART, startMillis);
            eventValue.put(CalendarContract.Events.DTEND, endMillis);
            // `HAS_ALARM` is set so that the reminder row inserted below is used for this event.
            eventValue.put(CalendarContract.Events.HAS_ALARM, 1);
            eventValue.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");

            addEventUri = context.getContentResolver()
                    .insert(Uri.parse(EVENTS_URI), eventValue);
            if (null == addEventUri) {
                return false;
            }

            ContentValues reminderValue = new ContentValues();
            long eventId = ContentUris.parseId(addEventUri);
            reminderValue.put(CalendarContract.Reminders.EVENT_ID, eventId);
            // Zero minutes with `METHOD_ALERT` makes the alert fire at the event start.
            reminderValue.put(CalendarContract.Reminders.MINUTES, 0);
            reminderValue.put(CalendarContract.Reminders.METHOD,
                    CalendarContract.Reminders.METHOD_ALERT);

            // `addEventUri` is reused for the reminder result. If this insert fails, the method
            // returns false but the event row already inserted remains.
            addEventUri = context.getContentResolver()
                    .insert(Uri.parse(REMINDERS_URI), reminderValue);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return addEventUri != null;
    }

    /**
     * 批量添加提醒日程事件
     */
    @SuppressLint("CheckResult")
    public void batchAddEvents(Context context, List<CalendarRemindModel.ScheduleModel> scheduleModels) {
        if (null == context || null == scheduleModels || scheduleModels.isEmpty()) {
            return;
        }

        // The work runs on an io thread and is observed on the main thread. `subscribe()` is
        // called without handlers, so nothing is reported back to the caller.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            //清空现有重新添加
            long calId = queryCalendarId(context);
            // If no calendar exists yet, `calId` is -1 and nothing is deleted. The first
            // `addScheduleEvent` call then creates the calendar.
            deleteCalendarEvents(context, calId);

            for (CalendarRemindModel.ScheduleModel scheduleModel : scheduleModels) {
                // Each result is ignored, so a failing model is skipped and the remaining ones are
                // still added.
                addScheduleEvent(context, scheduleModel);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public void batchDeleteEvents(Context context) {
        if (context == null) {
            return;
        }
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            long calId = queryCalendarId(context);
            // Emits false when there is no calendar, without attempting a delete.
            if (calId == -1) {
                emitter.onNext(false);
                emitter.onComplete();
                return;
            }
            try {
                // `deleteCalendarEvents` catches its own exceptions, so it emits true or false. If
                // `onError` is ever reached, the following `onComplete` has no effect on the
                // already terminated emitter.
                emitter.onNext(deleteCalendarEvents(context, calId));
            } catch (Exception e) {
                emitter.onError(e);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                            Logger.d("batchDelete is " + o);
                        }
                        , e -> {
                            e.printStackTrace();
                        });
    }

    /**
     * A new `SimpleDateFormat` is created per call, so concurrent io-thread calls share no
     * formatter state. The string is parsed in the device default time zone, and the `Calendar`
     * round trip returns the same millis as `date.getTime()`.
     */
    private long parseTimeMillis(String time) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
            Date date = dateFormat.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public boolean deleteCalendarEvents(Context context, long calId) {
        if (null == context || calId == -1) {
            return false;
        }

        int nCount = -1;
        try {
            // Every event of the calendar is removed in a single delete, with the id concatenated
            // into the selection.
            nCount = context.getContentResolver().delete(Uri.parse(EVENTS_URI),
                    CalendarContract.Events.CALENDAR_ID + "=" + calId, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Any count other than -1, including 0, is reported as success.
        return nCount != -1;
    }

    /**
     * Tolerates a null cursor and swallows close failures, so it is safe to call from every
     * `finally` block.
     */
    private void closeCursor(Cursor cursor) {
        if (null != cursor) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
