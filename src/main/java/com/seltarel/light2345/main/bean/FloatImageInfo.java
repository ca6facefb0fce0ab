/*
 * Describes a floating image with an action, page type, sid, image and link URLs, and an open or
 * closed state.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class FloatImageInfo {
    public static final int STATE_CLOSE = 2;
    public static final int STATE_OPEN = 1;
    private int action;
    private String imgUrl;
    private String linkUrl;
    private int pageType;
    private String sid;
    /**
     * Starts closed, so an instance whose state is never set reads as STATE_CLOSE rather than 0.
     */
    private int state = STATE_CLOSE;    //开关闭合状态（1:开启,2：关闭）

    public int getAction() {
        return action;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getPageType() {
        return pageType;
    }

    public String getSid() {
        return sid;
    }

    public int getState() {
        return state;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Stores any int as given; nothing limits it to STATE_OPEN or STATE_CLOSE.
     */
    public void setState(int state) {
        this.state = state;
    }
}
