/*
 * Turns the calendar check-in reminder on and off and runs the reminder task, with each action
 * gated on calendar permission. Methods that need permission check CalendarManager first and, when
 * it is missing, call requestCalendarPermission. That method asks for read and write calendar
 * access and shows CalendarPermissionDialog on denial; the outcome comes back through one of the
 * nested callback interfaces. switchReminder then adds or cancels events through CalendarHelper
 * and stores the final state as the local flag, which isLocalReminderEnabled reads back.
 */
package com.seltarel.light2345.calendar;

import android.content.Context;

import com.galdetix.epermission.Permissions;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.bean.MenuItem;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.PermissionUtils;
import com.seltarel.light2345.cloud.CloudConfigHelper;

import java.util.HashMap;
import java.util.List;

public class CalendarPresenter {

    public static final int RESULT_FAILED = 0;
    public static final int RESULT_GRANTED = 1;

    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;

    public static final int MODE_SETTINGS = 3;

    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPEN = 1;

    public interface CalendarCheckCallback {
        void onCheckResult(boolean isSuccess);
    }
    public interface CalendarTaskCallback {
        void onCalendarTaskCallback(boolean isSuccess);
    }

    public interface CalendarRemindCallback{
        void onRemindResult(boolean isSuccess);
    }

    /**
     * Same as the four-argument form, without a result callback.
     */
    public static void switchReminder(Context context, boolean isOpened, boolean isTrack) {
        switchReminder(context, isOpened, isTrack, null);
    }

    public static boolean isLocalReminderEnabled() {
        return CalendarHelper.isReminderEnabled();
    }

    /**
     * 更改日历提醒的状态
     */
    public static void switchReminder(Context context, boolean isOpened, boolean isTrack,
                                      CalendarCheckCallback callback) {
        // Turning on without calendar permission is downgraded to off, without asking for
        // permission: isOpened true and no permission stores false and reports false. Turning off
        // cancels events through CalendarHelper, and the flag is stored as false either way.
        boolean calendarRemindState = isOpened;
        if (calendarRemindState) {
            if (CalendarManager.getInstance().hasCalendarPermissions(context)) {
                CalendarManager.getInstance().batchAddEvents(context, CalendarHelper.loadCachedSchedules());
            } else {
                calendarRemindState = false;
            }
        } else {
            CalendarHelper.cancelLocalReminder(context);
        }
        CalendarHelper.setLocalStatus(calendarRemindState);

        if (callback != null) {
            callback.onCheckResult(calendarRemindState);
        }

        // Statistics are sent only when isTrack is set: one event for the final state, which
        // reflects any permission downgrade, then one more event in both cases.
        if (isTrack) {
            if (calendarRemindState) {
                StatisticsBuilderImpl.create()
                        .module("sz")
                        .page("sz")
                        .location("rltx")
                        .event("kqcg")
                        .send();
            } else {
                StatisticsBuilderImpl.create()
                        .module("sz")
                        .page("sz")
                        .location("rltx")
                        .event("gbcg")
                        .send();
            }
            StatisticsBuilderImpl.create()
                    .module("sz")
                    .page("sz")
                    .location("rltx")
                    .event("dj")
                    .send();
        }
    }

    /**
     * Opening without permission requests it first, then calls switchReminder with the grant
     * result and tracking off. In that path this wrapper calls the caller's callback after
     * switchReminder instead of passing it down. Every other case goes straight to switchReminder.
     */
    public static void switchReminderWithPermission(Context context, boolean isOpened,
                                                    CalendarCheckCallback callback) {
        boolean isOpening = isOpened;
        if (isOpening && !CalendarManager.getInstance().hasCalendarPermissions(context)) {

            requestCalendarPermission(context, new CalendarCheckCallback() {
                @Override
                public void onCheckResult(boolean isSuccess) {
                    // A refused grant switches the reminder off.
                    switchReminder(context, isSuccess, false);

                    if (callback != null) {
                        callback.onCheckResult(isSuccess);
                    }
                }
            });
        } else {
            switchReminder(context, isOpened, false, callback);
        }
    }

    /**
     * Requests permission when it is missing and starts CalendarHelper.runCalendarTask only if it
     * is granted.
     */
    public static void runCalendarTask(Context context, CalendarTaskCallback callback) {
        if (!CalendarManager.getInstance().hasCalendarPermissions(context)) {
            requestCalendarPermission(context, new CalendarCheckCallback() {
                @Override
                public void onCheckResult(boolean isSuccess) {
                    if (isSuccess) {
                        CalendarHelper.runCalendarTask(callback);
                    }
                }
            });
        } else {
            CalendarHelper.runCalendarTask(callback);
        }
    }

    /**
     * Reports true at once when permission is already held; otherwise reports the outcome of
     * requestCalendarPermission.
     */
    public static void checkRemindPermission(Context context, CalendarRemindCallback callback) {
        if (!CalendarManager.getInstance().hasCalendarPermissions(context)) {
            requestCalendarPermission(context, new CalendarCheckCallback() {
                @Override
                public void onCheckResult(boolean isSuccess) {

                    if (callback != null) {
                        callback.onRemindResult(isSuccess);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onRemindResult(true);
            }
        }
    }

    /**
     * 请求日历权限
     */
    public static void requestCalendarPermission(Context context, CalendarCheckCallback callback) {
        // One dialog model is shared by both calendar permissions, so both show the same title and
        // text.
        MenuItem permissionDialogModel = new MenuItem(
                "android.permission.WRITE_CALENDAR",
                R.drawable.main_permission_sign,
                context.getString(R.string.dialog_calendar_permission_title),
                context.getString(R.string.dialog_calendar_permission_content));
        // Read and write calendar permissions are requested together.
        PermissionUtils.requestPermissions(
                context,
                new HashMap<String, MenuItem>(2) {{
                    put("android.permission.READ_CALENDAR", permissionDialogModel);
                    put("android.permission.WRITE_CALENDAR", permissionDialogModel);
                }},
                true,
                new PermissionUtils.DeniedCallback() {
                    @Override
                    public void onPermissionsGranted(List<String> permissionList) {
                        if(callback != null){
                            callback.onCheckResult(true);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(
                            List<String> deniedList, List<String> neverPromptList) {
                        // isGroupGranted shapes the dialog. If the group is granted, the dialog is
                        // built with keepDialogOpen true and its authorise click starts nothing.
                        // Otherwise the click starts a new request with the same callback, so the
                        // flow can repeat until permission is granted.
                        boolean isGroupGranted = PermissionUtils.hasPermissions(context,
                                Permissions.PermissionGroups.CALENDAR);
                        CalendarPermissionDialog.newInstance(context, permissionDialogModel, isGroupGranted, () -> {
                            if (!isGroupGranted) {
                                requestCalendarPermission(context, callback);
                            }
                        }).show();
                    }

                    // A failed request informs no callback, so callers may never get a result.
                    @Override
                    public void onRequestFailed() {}
                });
    }

    /**
     * Server-side switch; when it is off, CalendarHelper cancels local reminders instead of adding
     * events.
     */
    public static boolean isCloudReminderEnabled() {
        return CloudConfigHelper.getInstance().isCalendarRemindOpen();
    }
}
