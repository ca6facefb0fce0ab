package com.galdetix.magician.loader.hotplug.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * Activities the installed app declares.
 */
public class ActivityRegistry {

    /**
     * The installed declaration of an activity, or null when the app declares none by that name.
     */
    public static ActivityInfo getActivityInfo(Context context, String className) {
        try {
            return context.getPackageManager().getActivityInfo(new ComponentName(context.getPackageName(), className),
                    PackageManager.GET_META_DATA);
        } catch (Throwable e) {
            return null;
        }
    }
}
