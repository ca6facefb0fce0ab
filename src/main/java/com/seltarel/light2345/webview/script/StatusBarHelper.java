package com.seltarel.light2345.webview.script;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;

/**
 * Status bar of the news pages: transparent with dark icons, a placeholder view the bar's height.
 */
public class StatusBarHelper {

    public static void initStatusBar(Activity activity) {
        if (activity != null) {
            StatusBarUtil.applyStatusBar(activity, true, true, 0);
        }
    }

    public static void applyImmersion(Activity activity, View statusBarView, int color) {
        if (activity == null || statusBarView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
        if (lp != null) {
            lp.height = getStatusBarHeight(activity);
            statusBarView.setLayoutParams(lp);
        }
        statusBarView.setBackgroundColor(color);
    }

    public static int getStatusBarHeight(Activity activity) {
        return activity == null ? 0 : StatusBarUtil.getSystemStatusBarHeight(activity);
    }
}
