package com.galdetix.pushlibrary.statistic;

import java.util.Map;

/**
 * 统计事件解析器: build填充事件, send上报
 */
public interface IEventParser {

    IEventParser build(String event);

    IEventParser build(String type, String pageName, String position, String eventId, Map<String, String> extras);

    void send();
}
