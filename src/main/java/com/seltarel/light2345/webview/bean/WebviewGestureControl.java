/*
 * Carries WebView gesture settings as ints, where 1 means enable and 2 means disable. The
 * needUpdate methods tell callers whether a field holds either value, and the enable methods read
 * that value.
 */
package com.seltarel.light2345.webview.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class WebviewGestureControl {
    public static final int ENABLE = 1;
    public static final int DISABLE = 2;

    /**
     * Fields default to 0, which is neither value. With refresh at 0, needUpdateRefreshState() and
     * enableRefresh() are both false, so a caller that checks needUpdate first leaves the current
     * state alone.
     */
    private int refresh;

    private int overScrollDrag;

    private int refreshType;

    private int scrollEnable;

    public boolean enableOverScrollDrag() {
        return (overScrollDrag == ENABLE);
    }

    public boolean enableRefresh() {
        return (refresh == ENABLE);
    }

    public int getOverScrollDrag() {
        return overScrollDrag;
    }

    public int getRefresh() {
        return refresh;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public int getScrollEnable() {
        return scrollEnable;
    }

    public boolean needUpdateOverScrollDragState() {
        return (ENABLE == overScrollDrag) || (DISABLE == overScrollDrag);
    }

    public boolean needUpdateRefreshState() {
        return (ENABLE == refresh) || (DISABLE == refresh);
    }

    public void setOverScrollDrag(int overScrollDrag) {
        this.overScrollDrag = overScrollDrag;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public void setScrollEnable(int scrollEnable) {
        this.scrollEnable = scrollEnable;
    }
}
