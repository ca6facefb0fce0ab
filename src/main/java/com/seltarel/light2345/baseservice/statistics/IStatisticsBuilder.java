/*
 * Declares a chainable event builder: page, event, location, module and sid each return an
 * IStatisticsBuilder, build yields a String, and send takes nothing, an event id or a value map.
 */
package com.seltarel.light2345.baseservice.statistics;

import java.util.Map;

public interface IStatisticsBuilder {
    IStatisticsBuilder page(String page);

    IStatisticsBuilder event(String event);

    /**
     * 坐标
     */
    IStatisticsBuilder location(String location);

    /**
     * 所属模块
     */
    IStatisticsBuilder module(String module);

    /**
     * 隶属于哪个sid范围
     */
    IStatisticsBuilder sid(String sid);

    String build();

    /**
     * 发送自定义埋点
     */
    void send(String eventId);

    /**
     * 发送自定义埋点
     */
    void send(Map<String, String> values);

    /**
     * 发送埋点
     */
    void send();
}
