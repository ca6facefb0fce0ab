package com.galdetix.gamezonesdk.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 统计事件
 */
public class PropEvent {
    public final Map<String, String> props = new LinkedHashMap<>();

    public static PropEvent ofEventId(String eventId) {
        return new PropEvent().put("eventId", eventId);
    }

    private PropEvent put(String key, String value) {
        props.put(key, value == null ? "" : value);
        return this;
    }

    public PropEvent type(String v) { return put("type", v); }

    public PropEvent pageName(String v) { return put("pageName", v); }

    public PropEvent position(String v) { return put("position", v); }

    public PropEvent material(String v) { return put("material", v); }

    public PropEvent adsource(String v) { return put("adsource", v); }

    public PropEvent requestType(String v) { return put("requestType", v); }

    @Override
    public String toString() {
        return props.toString();
    }
}
