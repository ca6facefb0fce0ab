/*
 * Sends each statistics call to two backends, UmengStatistics and WlbStatisticsHelper, so callers
 * make one call per page visit, event or error. Page and event methods pass the same name and map
 * to both. The error-style methods give Umeng only a message string and give WlbStatisticsHelper
 * the event id as well.
 */
package com.seltarel.light2345.baseservice.statistics;

import android.content.Context;

import java.util.Map;

/**
 * 统计dispatcher
 */
public class StatisticsDispatcher {

    /**
     * 记录页面访问
     */
    public static void recordPageVisit(Context context, String pageName) {
        UmengStatistics.trackPageStart(pageName);
        WlbStatisticsHelper.pageStart(context, pageName);
    }

    /**
     * 记录页面离开
     */
    public static void recordPageLeave(Context context, String pageName) {
        UmengStatistics.trackPageEnd(pageName);
        WlbStatisticsHelper.pageEnd(context, pageName);
    }

    /**
     * 记录事件执行
     */
    public static void recordEvent(Context context, String labelID) {
        WlbStatisticsHelper.sendEvent(context, labelID);
        UmengStatistics.trackEvent(context, labelID);
    }

    /**
     * 记录事件执行
     */
    public static void recordEventWithParams(Context context, String labelID, Map<String, String> map) {
        WlbStatisticsHelper.sendEvent(context, labelID, map);
        UmengStatistics.trackEventWithParams(context, labelID, map);
    }

    /**
     * 已明确event编码的自定义事件
     */
    public static void recordEventWithValue(Context context, String eventId, String value) {
        // UmengStatistics.reportErrorMessage ignores a null context or an empty value, so an empty
        // value reaches only WlbStatisticsHelper.
        UmengStatistics.reportErrorMessage(context,value);
        WlbStatisticsHelper.reportError4(context, eventId, value);
    }

    /**
     * 上报异常
     */
    public static void recordError(Context context, String eventId, Throwable throwable) {
        // throwable must be non-null because getMessage is called on it first; a null or empty
        // message is then dropped on the Umeng side.
        UmengStatistics.reportErrorMessage(context, throwable.getMessage());
        WlbStatisticsHelper.reportError3(context, eventId, throwable);
    }
}
