/*
 * Holds the process-wide Application in a static field set by init. Every getter routes through
 * getApplication to return it. It also checks whether a Context is still usable. isContextSafe
 * accepts any non-null Context and rejects only an Activity that is finishing, or on API 17 and
 * above also destroyed. isActivityAlive applies the same Activity test but returns false for
 * anything that is not an Activity.
 */
package com.seltarel.light2345.baseservice.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.seltarel.light2345.baseservice.common.AppGlobals;

public class AppContextHolder {
    public static Application application;

    public static void init(Application application) {
        // A null argument raises an exception only while AppGlobals.isNightMode is true; otherwise
        // null is stored and later returned by every getter.
        if (application == null && AppGlobals.isNightMode) {
            throw new RuntimeException("Application is null");
        }
        AppContextHolder.application = application;
    }

    public static Application getApplication() {
        if (application == null && AppGlobals.isNightMode) {
            throw new RuntimeException("You should call init first");
        }
        return application;
    }

    public static Application getApplication2() { return getApplication(); }

    public static Context getContext() { return getApplication(); }

    public static Context getAppContext() { return getApplication(); }

    public static boolean isActivityValid(Context context) { return isActivityAlive(context); }

    public static boolean isContextAlive(Context context) { return isContextSafe(context); }

    public static boolean isContextValid(Context context) { return isContextSafe(context); }

    public static boolean isContextSafe(Context context) {
        if (context == null) {
            return false;
        } else {
            boolean result = true;
            if (context instanceof Activity) {
                Activity activity = (Activity)context;
                // Activity.isDestroyed exists from API 17, so older releases can only test
                // isFinishing.
                if (Build.VERSION.SDK_INT >= 17) {
                    result = !activity.isDestroyed() && !activity.isFinishing();
                } else {
                    result = !activity.isFinishing();
                }
            }

            return result;
        }
    }

    public static boolean isFragmentActivityValid(Context context) {
        // Checks only the type and that the activity is attached to an Application, so a finishing
        // or destroyed activity still passes.
        return context instanceof FragmentActivity && ((FragmentActivity)context).getApplication() != null;
    }

    public static boolean isActivityAlive(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        } else {
            Activity activity = (Activity)context;
            boolean result;
            if (Build.VERSION.SDK_INT >= 17) {
                result = !activity.isDestroyed() && !activity.isFinishing();
            } else {
                result = !activity.isFinishing();
            }

            return result;
        }
    }
}
