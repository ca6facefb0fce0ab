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

    public void send() {
        client.record("prop " + type + "#" + pageName + "#" + position + "#" + eventId + " " + props);
    }

    public void sendNow() {
        send();
    }
}
