/*
 * String constants for push SDK statistic events. The first group are plain event ids. The last
 * four are built with PropEvent helpers from a type, page name, position and event id.
 */
package com.galdetix.pushlibrary.statistic;

public class PushEventNames {
    public static final String MAIN_INIT = "push_sdk_main_init";
    public static final String REGID_REPORT_RETRY = "push_sdk_regid_report_retry";
    public static final String REGID_REPORT_SUCCESS = "push_sdk_regid_report_success";
    public static final String REGID_REPORT_FAIL = "push_sdk_regid_report_fail";
    public static final String REGID_REPORT_START = "push_sdk_regid_report_start";
    public static final String MESSAGE_RECEIVE = "push_sdk_message_receive";
    public static final String NOTIFY_MESSAGE_OPEN = "push_sdk_notify_message_open";
    public static final String NOTIFY_MESSAGE_DISMISS = "push_sdk_notify_message_dismiss";
    public static final String NOTIFY_MESSAGE_ARRIVE = "push_sdk_notify_message_arrive";
    /**
     * These values share the type "ts", page "tssdk" and position "tzlzs" with StatisticKeys. Only
     * the final action differs.
     */
    public static final String SHOW_EVENT = PropEvent.append("ts", "tssdk", "tzlzs", "show");
    public static final String CLICKED_EVENT = PropEvent.append("ts", "tssdk", "tzlzs", "clicked");
    /**
     * reportNotifyStatus passes OPENING_EVENT or CLOSED_EVENT to trackPropEventFromString, which
     * splits the string back on '#' in PropEventParser.build(String).
     */
    public static final String OPENING_EVENT = new PropEvent().setType("ts").setPageName("tssdk").setPosition("tstzjszt").setEventId("opening").toEventStr();
    public static final String CLOSED_EVENT = new PropEvent().setType("ts").setPageName("tssdk").setPosition("tstzjszt").setEventId("closed").toEventStr();

}
