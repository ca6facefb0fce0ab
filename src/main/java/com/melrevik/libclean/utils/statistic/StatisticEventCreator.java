package com.melrevik.libclean.utils.statistic;

/** The events of the clean page (H5 result page and its recommend cards). */
public class StatisticEventCreator {

    private static final String TYPE = "sdk";
    private static final String PAGE_RESULT = "cleanfinish";
    private static final String PAGE_CLEAN = "clean";

    private static StatisticEvent event(String action, String page, String position) {
        StatisticEvent.Builder builder = new StatisticEvent.Builder().setActionId(action).setType(TYPE).setPageName(page);
        if (position != null) {
            builder.setPosition(position);
        }
        return builder.build();
    }

    public static StatisticEvent createResultEvent(String position) {
        return event("click", PAGE_RESULT, position);
    }

    public static StatisticEvent createResultShowEvent() {
        return event("show", PAGE_RESULT, null);
    }

    public static StatisticEvent createResultBackClickEvent() {
        return event("click", PAGE_RESULT, "back");
    }

    public static StatisticEvent createResultAddWindowEvent() {
        return event("click", PAGE_RESULT, "addwindow");
    }

    public static StatisticEvent createResultAddWindowShowEvent() {
        return event("show", PAGE_RESULT, "addwindow");
    }

    public static StatisticEvent createResultCloseWindowEvent() {
        return event("click", PAGE_RESULT, "closewindow");
    }

    public static StatisticEvent createResultDeepCleanClickEvent() {
        return event("click", PAGE_RESULT, "deepclean");
    }

    public static StatisticEvent createDeepCleanShowEvent() {
        return event("show", PAGE_CLEAN, "deepclean");
    }

    public static StatisticEvent createWetchatCleanShowEvent() {
        return event("show", PAGE_CLEAN, "wechatclean");
    }

    public static StatisticEvent createApkCleanShowEvent() {
        return event("show", PAGE_CLEAN, "apkclean");
    }

    public static StatisticEvent createPicCleanShowEvent() {
        return event("show", PAGE_CLEAN, "picclean");
    }
}
