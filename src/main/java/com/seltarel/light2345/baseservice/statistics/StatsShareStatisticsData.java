package com.seltarel.light2345.baseservice.statistics;

import java.util.Map;

/**
 * Share statistics: one event built from module, page, location, sid and event, with optional
 * extra properties; an event with no fields set is not sent.
 */
public class StatsShareStatisticsData {

    public static void setShareProperties(String module, String page, String location, String sid, String event,
                                          Map<String, String> extendProps) {
        StatisticsBuilderImpl.create().module(module).page(page).location(location).sid(sid).event(event).send(extendProps);
    }
}
