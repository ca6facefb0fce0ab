/*
 * Event value object with a share type, page, location and sid; the no-argument constructor leaves
 * them unset.
 */
package com.seltarel.light2345.event;

public class ShareRemindEvent {
    public int shareType;
    public String page;
    public String location;
    public String sid;

    public ShareRemindEvent(int shareType, String page, String location, String sid) {
        this.shareType = shareType;
        this.page = page;
        this.location = location;
        this.sid = sid;
    }

    public ShareRemindEvent() {
    }
}
