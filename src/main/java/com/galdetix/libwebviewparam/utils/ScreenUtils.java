package com.galdetix.libwebviewparam.utils;

import android.app.Activity;
import android.content.Context;

public class ScreenUtils {

    /** The status bar's height in px, from the system's status_bar_height dimension. */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int px2dp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(px / density);
    }
}
