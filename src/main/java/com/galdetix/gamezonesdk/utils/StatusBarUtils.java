package com.galdetix.gamezonesdk.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 游戏页状态栏
 */
public class StatusBarUtils {

    /**
     * 透明状态栏；deepColor 为 true 时状态栏文字用深色
     */
    public static void initStatusBar(Activity activity, boolean deepColor) {
        Window window = activity.getWindow();
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (deepColor) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 内容不延伸到状态栏下：为根布局留出状态栏高度
     */
    public static void titleBarTranslucentSupport(View root) {
        if (root != null) {
            root.setFitsSystemWindows(true);
            root.requestApplyInsets();
        }
    }

    public static void destroy(Activity activity) {
        // 状态栏设置随窗口销毁，无需释放
    }
}
