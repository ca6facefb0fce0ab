/*
 * Keeps the check-in reminder schedules fetched from the server in the cache and writes them into
 * the device calendar through CalendarManager. refreshSchedules and runCalendarTask both fetch
 * with MainApi.getCalendarRemind. The first caches the list and batch-adds events when the cloud
 * switch, the local flag and calendar permission all allow it. The second deletes today's events
 * and adds each schedule on an IO thread, then reports the result on the main thread. The JSON
 * list under key_schedule_reminder and the boolean under LOCAL_STATUS_KEY are shared state, read
 * again by syncLocalReminder and CalendarPresenter.
 */
package com.seltarel.light2345.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.cloud.CloudConfigHelper;
import com.seltarel.light2345.request.MainApi;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 主要用于存储日历提醒信息的缓存，以及向日历写入提醒事件
 */
public class CalendarHelper {

    private static final String TAG = "CalendarHelper";

    /**
     * Cache key for the user's local on/off choice; a missing value counts as off, because
     * isReminderEnabled defaults to false.
     */
    private static final String LOCAL_STATUS_KEY = "calendar_reminder_local_status";

    /**
     * Fetches the schedules and passes them to applySchedules; a null response becomes an empty
     * list, which clears the cache. On error nothing is cached or changed, and the failure is only
     * logged.
     */
    public static void refreshSchedules() {
        MainApi.trackTag("calendarRemind");
        MainApi.getCalendarRemind(new BaseCallback<CalendarRemindModel>() {
            @Override
            public void onSuccess(CalendarRemindModel entity) {
                List<CalendarRemindModel.ScheduleModel> schedules = new ArrayList<>();
                if (entity != null) {
                    // getSchedules may itself return null; dispatchSchedules treats null the same
                    // as an empty list.
                    schedules = entity.getSchedules();
                }
                applySchedules(schedules);
            }

            @Override
            public void onError(int errorCode, String message) {
                Logger.t(TAG).d("更新签到日历提醒数据失败:" + message);
            }
        });
    }

    /**
     * Removes only the list; the title stored under key_schedule_reminder_event is left in place.
     */
    private static void clearScheduleCache() {
        CacheUtil.remove("key_schedule_reminder");
    }

    static void applySchedules(List<CalendarRemindModel.ScheduleModel> schedules) {
        dispatchSchedules(schedules);
    }

    /**
     * Stores the first schedule's description as the event title, plus the whole list as JSON. For
     * example, a list whose first item describes X stores X, and a null or empty list stores the
     * empty string.
     */
    private static void cacheSchedules(List<CalendarRemindModel.ScheduleModel> schedules) {
        String title = "";
        if (schedules != null && schedules.size() > 0) {
            title = schedules.get(0).getDescription();
        }
        CacheUtil.putString("key_schedule_reminder_event", title);
        CacheUtil.putString("key_schedule_reminder",
                JsonUtils.toJsonString(schedules));
    }

    /**
     * Returns null when nothing is cached, not an empty list; otherwise parses the JSON written by
     * cacheSchedules.
     */
    public static List<CalendarRemindModel.ScheduleModel> loadCachedSchedules() {
        String scheduleSrt = CacheUtil.getString("key_schedule_reminder");
        if (TextUtils.isEmpty(scheduleSrt)) {
            return null;
        }
        return JsonUtils.parseArray(scheduleSrt, CalendarRemindModel.ScheduleModel.class);
    }

    /**
     * The cache is updated first, whatever the switches say, so syncLocalReminder can use it
     * later. If the cloud switch is off, reminders are cancelled. If the switch is on and the user
     * enabled reminders but permission is missing, the local flag is reset to false. With the
     * local flag off, the calendar is left untouched.
     */
    private static void dispatchSchedules(List<CalendarRemindModel.ScheduleModel> schedules) {
        if (schedules == null || schedules.isEmpty()) {
            clearScheduleCache();
        } else {
            cacheSchedules(schedules);
        }
        if (CloudConfigHelper.getInstance().isCalendarRemindOpen()) {
            if (isReminderEnabled()) {
                if (CalendarManager.getInstance()
                        .hasCalendarPermissions(AppContextHolder.getApplication2())) {
                    CalendarManager.getInstance().batchAddEvents(
                            AppContextHolder.getApplication2(), schedules);
                } else {
                    setLocalStatus(false);
                }
            }
        } else {
            cancelLocalReminder(AppContextHolder.getApplication2());
        }
    }

    /**
     * 本地是否开启签到日历提醒
     */
    public static boolean isReminderEnabled() {
        return CacheUtil.getBoolean(LOCAL_STATUS_KEY, false);
    }

    /**
     * Rewrites the cached schedules into the calendar; without calendar permission it does nothing
     * and leaves the local flag unchanged.
     */
    public static void syncLocalReminder(Context context) {
        if (CalendarManager.getInstance().hasCalendarPermissions(context)) {
            CalendarManager.getInstance().batchAddEvents(
                    context, loadCachedSchedules());
        }
    }

    public static void setLocalStatus(boolean reminderEnabled) {
        CacheUtil.putBoolean(LOCAL_STATUS_KEY, reminderEnabled);
    }

    /**
     * Both clearing the flag and deleting events happen only when permission is held; without it,
     * the flag and the calendar stay as they are.
     */
    public static void cancelLocalReminder(Context context) {
        if (CalendarManager.getInstance().hasCalendarPermissions(context)) {
            setLocalStatus(false);
            CalendarManager.getInstance().batchDeleteEvents(context);
            Logger.t(TAG).d("已关闭签到提醒:");
        }
    }

    public static <T> boolean isCollectionEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * A null callback skips the request entirely. Otherwise the method fetches the schedules and,
     * for a non-empty list, replaces today's events off the main thread, then delivers the result
     * to the callback on the main thread.
     */
    public static void runCalendarTask(CalendarPresenter.CalendarTaskCallback callback) {
        if (callback == null) {
            return;
        }
        MainApi.trackTag("calendarRemind");
        MainApi.getCalendarRemind(new BaseCallback<CalendarRemindModel>() {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(CalendarRemindModel entity) {
                List<CalendarRemindModel.ScheduleModel> schedules = new ArrayList<>();
                if (entity != null) {
                    schedules = entity.getSchedules();
                }
                if (schedules == null || schedules.isEmpty()) {
                    return;
                }
                // Copied into a local variable that is never reassigned so the lambda can capture
                // it; schedules is assigned twice and is not effectively final.
                List<CalendarRemindModel.ScheduleModel> list = schedules;
                Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                            CalendarManager.getInstance().deleteTodayEvents(AppContextHolder.getApplication2());
                            // The list is non-empty here, so the value emitted is the result of
                            // the last insert attempted. Insertion stops at the first failure and
                            // leaves earlier schedules in the calendar: with three schedules where
                            // the second fails, the first stays added and false is emitted.
                            boolean isSuccess = false;
                            for (CalendarRemindModel.ScheduleModel scheduleModel : list) {
                                isSuccess = CalendarManager.getInstance().addScheduleEvent(AppContextHolder.getApplication2(), scheduleModel);
                                if (!isSuccess) {
                                    Logger.t(TAG).d("做签到提醒任务，插入日程失败...");
                                    break;
                                }
                            }
                            emitter.onNext(isSuccess);
                            emitter.onComplete();
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean isSuccess) throws Exception {
                                Logger.t(TAG).d("做签到提醒任务，插入日程数据" + isSuccess);
                        callback.onCalendarTaskCallback(isSuccess);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                        // Any exception thrown by the delete or the inserts ends up here and is
                        // reported as false.
                        callback.onCalendarTaskCallback(false);
                                if (throwable != null) {
                                    Logger.t(TAG).d("开启签到提醒失败:" + throwable.getMessage());
                                }
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String message) {
                // A failed request is reported to the caller as false.
                callback.onCalendarTaskCallback(false);
                Logger.t(TAG).d("更新签到日历提醒数据失败:" + message);
            }
        });
    }
}
