package com.seltarel.light2345.baseservice.statistics;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.utils.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    /**
     * @param module 模块
     * @param page   Activity或Fragment名
     * @param event  事件
     */
    public static void track(String module, String page, String event) {
        track(module, page, event, "");
    }

    /**
     * @param module   模块
     * @param page     Activity或Fragment名
     * @param event    事件
     * @param location 事件位置
     */
    public static void track(String module, String page, String event, String location) {
        track(module, page, event, location, "");
    }

    /**
     * @param module     模块
     * @param page       Activity或Fragment名
     * @param event      事件
     * @param location   事件的第一位置
     * @param locationSn 事件的第二位置
     */
    public static void track(String module, String page, String event, String location, String locationSn) {
        track(module, page, event, location, locationSn, "", "");
    }

    /**
     * @param module     模块
     * @param page       Activity或Fragment名
     * @param event      事件
     * @param location   事件的第一位置
     * @param locationSn 事件的第二位置
     * @param aid        活动ID
     * @param taskId     任务ID
     */
    public static void track(String module, String page, String event, String location, String locationSn, String aid, String taskId) {
        // Only non-empty locationSn and taskId enter the map, so it can be empty, and then only
        // the base fields are sent.
        HashMap<String, String> extras = buildExtras(locationSn, taskId);
        // First report: a prop event where aid is sent as positionId, which the helper stores as
        // picId.
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), module, page, event, location, aid, extras);
        // Second report of the same action as a flat '#'-joined id, built from the same inputs.
        boolean isEmptyTask = TextUtils.isEmpty(aid) && TextUtils.isEmpty(taskId);
        // location and locationSn are joined with no separator, e.g. "banner" and "2" ->
        // "banner2". sid is aid, else taskId, else "".
        StatisticsBuilderImpl.create()
                .module(module)
                .page(page)
                .location(location + (TextUtils.isEmpty(locationSn) ? "" : locationSn))
                .event(event)
                // sid 优先取 aid，aid 为空时取 taskId
                .sid(isEmptyTask ? "" : TextUtils.isEmpty(aid) ? taskId : aid)
                .send();
    }

    /**
     * @param module   模块
     * @param page     Activity或Fragment名
     * @param location 事件位置
     * @param sid      sid
     * @param event    事件
     * @param extras   扩展属性
     */
    public static void track(String module, String page, String location, String sid, String event, Map<String, String> extras) {
        // Sends only the flat '#'-joined event with extras; no separate prop event is sent here,
        // unlike the seven-argument track.
        StatisticsBuilderImpl.create()
                .module(module)
                .page(page)
                .location(location)
                .sid(sid)
                .event(event)
                .send(extras);
    }

    public static HashMap<String, String> buildExtras(String locationSn, String taskId) {
        // Capacity 4 is enough for the at most two keys added below.
        HashMap<String, String> extras = new HashMap<>(4);
        if (!TextUtils.isEmpty(locationSn)) {
            extras.put("index", locationSn);
        }
        if (!TextUtils.isEmpty(taskId)) {
            extras.put("taskId", taskId);
        }
        return extras;
    }
}
