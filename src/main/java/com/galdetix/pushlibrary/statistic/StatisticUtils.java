/*
 * Static entry points for reporting push statistics. Property events go through PropEventParser,
 * built from fields or a '#' string, and custom events go through CustomEventParser. Plain events
 * go straight to the library's app client. reportNotifyStatus uses a stored timestamp to report
 * the notification setting at most once per calendar day.
 */
package com.galdetix.pushlibrary.statistic;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.core.app.NotificationManagerCompat;

import com.galdetix.pushlibrary.statistic.parser.CustomEventParser;
import com.galdetix.pushlibrary.util.PushLogger;
import com.galdetix.pushlibrary.util.PushPreferences;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

import java.util.Map;

public class StatisticUtils {

    private static final String TAG = "StatisticUtils";

    /**
     * 上报属性事件
     *
     * @param type     类型
     * @param pageName 页名
     * @param position 位置
     * @param eventId  事件id
     * @param extras   扩展数据
     */
    public static void trackPropEvent(Context context,
                                      String type,
                                      String pageName,
                                      String position,
                                      String eventId,
                                      Map<String, String> extras) {
        // The event id is required. Without it no parser is created and nothing is reported.
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        PushLogger.logDebug(TAG + "  onNewProEvent: type:" + type + " page:" + pageName + " position:"
                + position + " event:" + eventId + " ext:" + (extras == null ? "" : extras.toString()));

        new PropEventParser(context).build(type, pageName, position, eventId, extras).send();
    }


    public static void trackEvent(Context context, String eventId) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        // This uses the library's app client, not the client kept by StatisticClientHolder.
        IWlbClient client = WlbStatistic.getAppClient(context);
        if (client != null) {
            PushLogger.logDebug("event:" + eventId);
            client.onEvent(eventId);
        }
    }

    /**
     * 上报自定事件
     */
    public static void trackCustomEvent(Context context, String reportType, Map<String, String> params) {
        // The log line runs before the null check, so a null map is logged as an empty string and
        // then dropped.
        PushLogger.logDebug(TAG + "  onCustomEvent: ext:" + (params == null ? "" : params.toString()));
        if (params == null || context == null) {
            return;
        }
        // This changes the caller's map: "reporttype" is added and "abperemeter" is removed. The
        // removal keeps the raw abperemeter value out of the copied params.
        params.put(StatisticKeys.ParamKeys.REPORT_TYPE, reportType);
        // This value must be a JSON string containing an sdkdatabox field. If it is not valid JSON
        // or lacks sdkdatabox, build clears the payload and nothing is sent.
        String abPerimeter = params.get(StatisticKeys.ParamKeys.AB_PERIMETER);
        params.remove(StatisticKeys.ParamKeys.AB_PERIMETER);
        new CustomEventParser(context, params).build(abPerimeter).send();
    }


    /**
     * Reports whether notifications are enabled, at most once per day.
     */
    public static void reportNotifyStatus(Context context) {
        if (context == null) {
            return;
        }
        PushLogger.logDebug("onNotifyStatusReport");
        // A stored time of 0 on first use is never today and is below the current time, so the
        // first call reports.
        long lastTime = PushPreferences.getLong("notify_status_report_time", 0L);
        long curTime = System.currentTimeMillis();
        PushLogger.logDebug("onNotifyStatusReport lastTime:" + lastTime + " curTime:" + curTime);
        // The report is skipped if one was already made today. It is also skipped if the clock
        // reads at or before the stored time, for example after the clock was set back.
        if (DateUtils.isToday(lastTime) || curTime <= lastTime) {
            return;
        }
        boolean isOpened = isNotificationEnabled(context);
        PushLogger.logDebug("onNotifyStatusReport onNewProEvent isOpened: " + isOpened);
        trackPropEventFromString(context, isOpened ? PushEventNames.OPENING_EVENT : PushEventNames.CLOSED_EVENT);
        // The time is saved after the send attempt whether or not a client existed, so a missed
        // report is not retried the same day.
        PushPreferences.putLong("notify_status_report_time", curTime);
    }


    /**
     * Despite its name, eventId carries the whole "type#pageName#position#eventId" string that
     * PropEventParser.build(String) splits.
     */
    public static void trackPropEventFromString(Context context, String eventId) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        new PropEventParser(context).build(eventId).send();
    }


    public static boolean isNotificationEnabled(Context context) {
        // The method starts from true, so if the check throws, notifications are reported as
        // enabled.
        boolean isOpened = true;
        try {
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }

}
