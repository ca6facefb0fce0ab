// Stand-in for the 2345 WLB statistics SDK property event (com.statistic2345.WlbPropEvent).
package com.statistic2345;

import java.util.HashMap;
import java.util.Map;

public class WlbPropEvent {

    private final IWlbClient client;
    private final String eventId;
    private String type;
    private String pageName;
    private String position;
    private final Map<String, String> props = new HashMap<>();

    WlbPropEvent(IWlbClient client, String eventId) {
        this.client = client;
        this.eventId = eventId;
    }

    public WlbPropEvent type(String type) {
        this.type = type;
        return this;
    }

    public WlbPropEvent pageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public WlbPropEvent position(String position) {
        this.position = position;
        return this;
    }

    public WlbPropEvent addExtendProps(Map<String, String> extra) {
        if (extra != null) {
            props.putAll(extra);
        }
        return this;
    }

    public WlbPropEvent addExtendProp(String key, String value) {
        return prop(key, value);
    }

    public WlbPropEvent adsource(String value) {
        return prop("adsource", value);
    }

    public WlbPropEvent presentLink(String value) {
        return prop("presentLink", value);
    }

    public WlbPropEvent lastLink(String value) {
        return prop("lastLink", value);
    }

    public WlbPropEvent picId(String value) {
        return prop("picId", value);
    }

    public WlbPropEvent requestType(String value) {
        return prop("requestType", value);
    }

    public WlbPropEvent htmlVersion(String value) {
        return prop("htmlVersion", value);
    }

    public WlbPropEvent taskid(String value) {
        return prop("taskid", value);
    }

    public WlbPropEvent column1(String value) {
        return prop("column1", value);
    }

    public WlbPropEvent column2(String value) {
        return prop("column2", value);
    }

    public WlbPropEvent column3(String value) {
        return prop("column3", value);
    }

    public WlbPropEvent column4(String value) {
        return prop("column4", value);
    }

    public WlbPropEvent column5(String value) {
        return prop("column5", value);
    }

    public WlbPropEvent clickRelativeCoordinate(String left, String top) {
        prop("left", left);
        return prop("top", top);
    }

    private WlbPropEvent prop(String key, String value) {
        if (value != null) {
            props.put(key, value);
        }
        return this;
    }

    public void send() {
        client.record("prop " + type + "#" + pageName + "#" + position + "#" + eventId + " " + props);
    }

    public void sendNow() {
        send();
    }
}
