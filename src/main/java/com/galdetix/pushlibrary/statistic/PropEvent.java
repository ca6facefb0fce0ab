package com.galdetix.pushlibrary.statistic;

import java.util.Map;

/**
 * 属性事件: type#pageName#position#eventId 加扩展数据
 */
public class PropEvent {
    private static final String SEPARATOR = "#";

    private String type;
    private String pageName;
    private String position;
    private String eventId;
    private Map<String, String> extra;

    /**
     * Joins the four parts into the type#pageName#position#eventId form that PropEventParser reads.
     */
    public static String append(String type, String pageName, String position, String eventId) {
        return type + SEPARATOR + pageName + SEPARATOR + position + SEPARATOR + eventId;
    }

    public String toEventStr() {
        return append(type, pageName, position, eventId);
    }

    public String getType() {
        return type;
    }

    public PropEvent setType(String type) {
        this.type = type;
        return this;
    }

    public String getPageName() {
        return pageName;
    }

    public PropEvent setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public String getPosition() {
        return position;
    }

    public PropEvent setPosition(String position) {
        this.position = position;
        return this;
    }

    public String getEventId() {
        return eventId;
    }

    public PropEvent setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public PropEvent setExtra(Map<String, String> extra) {
        this.extra = extra;
        return this;
    }

    @Override
    public String toString() {
        return "PropEvent{" + toEventStr() + ", extra=" + extra + '}';
    }
}
