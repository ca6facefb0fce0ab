package com.galdetix.gamezonesdk.bean;

/**
 * 页面下拉刷新/越界拖动开关：1 开启，2 关闭
 */
public class WebviewGestureControl {
    public static final int ENABLE = 1;
    private int refresh;
    private int overScrollDrag;

    public boolean enableRefresh() {
        return refresh == ENABLE;
    }

    public boolean enableOverScrollDrag() {
        return overScrollDrag == ENABLE;
    }
}
