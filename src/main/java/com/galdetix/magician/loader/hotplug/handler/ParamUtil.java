/*
 * Static helpers for the package-manager call handlers in this package. Three of them scan a
 * reflective call's argument array and return the first element of one type, or null when the
 * array is null or holds none. One decides whether a query result has any entries, using the
 * list-slice form on API 24 and up. syncComponentTheme overwrites an ActivityInfo's theme and
 * label resource ids with values from the registry entry of the same name, or from the
 * ActivityInfo itself when no entry exists.
 */
package com.galdetix.magician.loader.hotplug.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.api.RuntimeEnv;
import com.galdetix.magician.loader.hotplug.component.ActivityRegistry;
import com.galdetix.magician.loader.reflect.FieldAccessor;
import com.galdetix.magician.loader.shareutil.ShareTinkerInternals;

import java.util.List;

public class ParamUtil {

    private static String TAG = "Magician.ParamUtil";

    /**
     * Returns the first String argument, so any later String is never seen; for {intent, "a", "b"}
     * the result is "a". ProviderHandler uses this value as the authority.
     */
    static String getString(Object[] args) {
        if (null == args) {
            return null;
        }
        String res = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof String) {
                res = (String) args[i];
                break;
            }
        }
        return res;
    }

    /**
     * Same first-match scan for ComponentName; a null element fails instanceof and is skipped.
     */
    static ComponentName getComponentName(Object[] args) {
        if (null == args) {
            return null;
        }
        ComponentName res = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof ComponentName) {
                res = (ComponentName) args[i];
                break;
            }
        }
        return res;
    }

    static Intent getIntent(Object[] args) {
        if (null == args) {
            return null;
        }
        Intent res = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Intent) {
                res = (Intent) args[i];
                break;
            }
        }
        return res;
    }

    /**
     * On API 24 and up, only a ParceledListSlice whose private mList field is a non-empty List
     * counts. Any other type, including a plain List, is treated as empty, and a reflection
     * failure is printed and also yields false. Below 24 the result itself must be a non-empty
     * List. Example: on API 26 an ArrayList of two entries returns false.
     */
    static boolean isNonEmptyResult(Object result) {
        if (result == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            if ("android.content.pm.ParceledListSlice".equals(result.getClass().getName())) {
                try {
                    Object list = FieldAccessor.getField(result, "mList");
                    return list instanceof List && !((List) list).isEmpty();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
        return ((result instanceof List) && !((List<Object>) result).isEmpty());
    }



    /**
     * Looks up the ActivityInfo registered under the same class name, falling back to the argument
     * itself when the registry has none, and stores each of the four ids after passing it through
     * getPatchIdentifier. Returns without change when the runtime context or the argument is null.
     * The applicationInfo fields are written too, so activityInfo.applicationInfo must be
     * non-null.
     */
    public static void syncComponentTheme(ActivityInfo activityInfo) {
        Context context = RuntimeEnv.getInstance().getContext();
        if (null == context || null == activityInfo) {
            return;
        }
        MagicianLog.i(TAG, "syncOldComponentTheme \uff1a " + activityInfo.toString());
        ActivityInfo hostActivityInfo = ActivityRegistry.getActivityInfo(
                context,
                activityInfo.name);
        if (null == hostActivityInfo) {
            hostActivityInfo = activityInfo;
        }
        MagicianLog.i(TAG, String.format("syncOldComponentTheme @ " +
                        "hostActivityInfo.theme: %x " +
                        " - hostActivityInfo.applicationInfo.theme : %x " +
                        "- hostActivityInfo.labelRes : %x " +
                        "- hostActivityInfo.applicationInfo.labelRes : %x",
                hostActivityInfo.theme,
                hostActivityInfo.applicationInfo.theme,
                hostActivityInfo.labelRes,
                hostActivityInfo.applicationInfo.labelRes));
        // Reads come from hostActivityInfo and writes go to activityInfo. When both are the same
        // object, each field is read before it is overwritten, so the mapping applies to the
        // original id.
        activityInfo.theme = ShareTinkerInternals.getPatchIdentifier(
                context,
                hostActivityInfo.theme);
        activityInfo.applicationInfo.theme = ShareTinkerInternals.getPatchIdentifier(
                context,
                hostActivityInfo.applicationInfo.theme);
        activityInfo.labelRes = ShareTinkerInternals.getPatchIdentifier(
                context,
                hostActivityInfo.labelRes);
        activityInfo.applicationInfo.labelRes = ShareTinkerInternals.getPatchIdentifier(
                context,
                hostActivityInfo.applicationInfo.labelRes);
        MagicianLog.i(
                TAG,
                String.format("syncOldComponentTheme @ " +
                                "activityInfo.theme: %x " +
                                " - activityInfo.applicationInfo.theme : %x " +
                                "- activityInfo.labelRes : %x " +
                                "- activityInfo.applicationInfo.labelRes : %x",
                        activityInfo.theme,
                        activityInfo.applicationInfo.theme,
                        activityInfo.labelRes,
                        activityInfo.applicationInfo.labelRes)
        );
    }
}
