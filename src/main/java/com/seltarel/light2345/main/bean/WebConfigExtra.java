/*
 * Carries webview display options: whether to show a title, and a color code.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

/**
 * @Description :webview 配置
 */
@NotProguard
public class WebConfigExtra {

    /**
     * 显示标题
     */
    public boolean showTitle;
    /**
     * 颜色
     */
    public int color;

    /**
     * 黑色
     */
    public static final int COLOR_BLACK = 0;
    /**
     * 白色
     */
    public static final int COLOR_WHITE = 1;

    /**
     * 是否黑色
     *
     * @return true:黑色,false:白色
     */
    public boolean isDarkColor() {
        // Only 0 counts as black. 1 and every other value return false, which the method treats as
        // white.
        return color == COLOR_BLACK;
    }

}
