package com.seltarel.light2345.webview.script;

import android.app.Activity;

/**
 * Slide transitions of the news pages: in from the right, out to the right.
 */
public class PageTransitionHelper {

    public static void applyEnterTransition(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
    }

    public static void applyExitTransition(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }
}
