/*
 * Holds lookups over the broadcast receivers in the inherited receiverList; each record carries an
 * ActivityInfo, intent filters and metaData. resolveNewReceivers puts into receiversByName the
 * receivers that have filters and whose class the installed package does not declare.
 * registerNewReceivers then reports whether any were found. The three lookup methods search the
 * whole receiverList, not only the new receivers. getReceiverInfoByName returns copies tied to the
 * patch ApplicationInfo, and resolveReceiver wraps the best filter match in a ResolveInfo.
 */
package com.galdetix.magician.loader.hotplug.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.galdetix.magician.loader.api.ErrorReporter;
import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.api.RuntimeEnv;
import com.galdetix.magician.loader.ipc.ProcessEnvironment;
import com.galdetix.magician.loader.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiverRegistry extends ComponentStore {
    private static final String TAG = "d";

    static {
        new ArrayList<>();
    }

    /**
     * Matches by class name only. A receiver counts as new unless some installed ActivityInfo has
     * the same name, and it also counts as new when isNotEmpty rejects the installed array.
     */
    private static boolean isNewReceiver(ActivityInfo[] activityInfoArr, ComponentStore.HotPlugReceiverInfo hotPlugReceiverInfo) {
        if (ArrayUtils.isNotEmpty(activityInfoArr)) {
            for (ActivityInfo activityInfo : activityInfoArr) {
                if (hotPlugReceiverInfo.activityInfo.name.equals(activityInfo.name)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Flag 2 is PackageManager.GET_RECEIVERS. The result is null when the package cannot be found,
     * and the array may be null when no receivers are declared.
     */
    public static ActivityInfo[] getInstalledReceivers(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 2).receivers;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A receiver is indexed only if it has at least one filter and is new. For example, installed
     * {A} and a patch receiver B with one filter give B -> its record, but a new receiver with no
     * filters is left out. A repeated name overwrites the earlier record.
     */
    public static void resolveNewReceivers(Context context) {
        ensureLoaded(context);
        ActivityInfo[] installedReceivers = getInstalledReceivers(context);
        int size = receiverList.size();
        for (int i = 0; i < size; i++) {
            ComponentStore.HotPlugReceiverInfo hotPlugReceiverInfo = receiverList.get(i);
            List<IntentFilter> list = hotPlugReceiverInfo.filters;
            if (list != null && !list.isEmpty() && isNewReceiver(installedReceivers, hotPlugReceiverInfo)) {
                track(hotPlugReceiverInfo.activityInfo);
                receiversByName.put(hotPlugReceiverInfo.activityInfo.name, hotPlugReceiverInfo);
            }
        }
    }

    /**
     * Reports success only when receiversByName has entries, so resolveNewReceivers must run first
     * for anything to count. Any Throwable, including one from ProcessEnvironment.unregisterAll,
     * is reported as a failure and rethrown wrapped in a RuntimeException.
     */
    public static void registerNewReceivers() {
        StringBuilder sb = new StringBuilder("registerNewReceivers - get new Receiver in patch : ");
        try {
            ProcessEnvironment.unregisterAll();
            boolean hasNew = true;
            if (receiversByName.isEmpty()) {
                hasNew = false;
            }
            if (RuntimeEnv.debug) {
                if (hasNew) {
                    sb.append(" for all !");
                } else {
                    sb.append("has no new Receiver in patch");
                }
                MagicianLog.i(TAG, sb.toString());
            }
            if (hasNew) {
                ErrorReporter.report(RuntimeEnv.intentFlag, "magician_register_receiver_success");
            } else {
                MagicianLog.d(TAG, "registerNewReceivers: there is no any new receiver");
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(RuntimeEnv.intentFlag, "magician_register_receiver_fail");
            throw new RuntimeException(th);
        }
    }

    /**
     * An explicit component leads straight to a name lookup on its class name, ignoring the
     * package. Otherwise receivers are tried in list order, and the first matching filter wins
     * regardless of priority.
     */
    public static ActivityInfo getReceiverInfoForIntent(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.getComponent() != null) {
            return getReceiverInfoByName(context, intent.getComponent().getClassName());
        }
        ensureLoaded(context);
        if (receiverList.isEmpty()) {
            return null;
        }
        for (ComponentStore.HotPlugReceiverInfo hotPlugReceiverInfo : receiverList) {
            List<IntentFilter> list = hotPlugReceiverInfo.filters;
            if (list != null && list.size() != 0) {
                for (IntentFilter intentFilter : list) {
                    // With a null resolver and resolve false, the filter checks intent.getType()
                    // as the MIME type instead of deriving one from the data URI. Results -1 to -4
                    // are the no-match codes.
                    int match = intentFilter.match(null, intent, false, "filter_match_tag");
                    if (!(match == -1 || match == -2 || match == -3 || match == -4)) {
                        return getReceiverInfoByName(context, hotPlugReceiverInfo.activityInfo.name);
                    }
                }
            }
        }
        return null;
    }

    /**
     * An explicit intent goes through getReceiverInfoForIntent and gets priority 0, no filter and
     * match 0. An implicit intent takes the matching filter with the highest priority. Because
     * bestPriority starts at -1 and the test is strict, a filter with priority -1 or lower is
     * never chosen, and on a tie the first one seen is kept. For example, matches at priorities 0
     * and 10 pick the receiver behind the priority-10 filter.
     */
    public static ResolveInfo resolveReceiver(Context context, Intent intent) {
        if (context == null || intent == null) {
            return null;
        }
        ensureLoaded(context);
        if (receiverList.isEmpty()) {
            return null;
        }
        ComponentName component = intent.getComponent();
        ActivityInfo activityInfo = null;
        IntentFilter intentFilter = null;
        int bestPriority = -1;
        int bestMatch = 0;
        if (component != null) {
            activityInfo = getReceiverInfoForIntent(context, intent);
            if (activityInfo != null) {
                bestPriority = 0;
            }
        } else {
            for (ComponentStore.HotPlugReceiverInfo hotPlugReceiverInfo : receiverList) {
                List<IntentFilter> list = hotPlugReceiverInfo.filters;
                if (list == null) {
                    continue;
                }
                for (IntentFilter filter : list) {
                    int match = filter.match(intent.getAction(), intent.getType(), intent.getScheme(), intent.getData(), intent.getCategories(), TAG);
                    // negative results are the IntentFilter no-match codes
                    boolean matched = !(match == -3 || match == -4 || match == -2 || match == -1);
                    int priority = filter.getPriority();
                    if (matched && priority > bestPriority) {
                        activityInfo = hotPlugReceiverInfo.activityInfo;
                        intentFilter = filter;
                        bestMatch = match;
                        bestPriority = priority;
                    }
                }
            }
        }
        if (activityInfo == null) {
            return null;
        }
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = activityInfo;
        resolveInfo.filter = intentFilter;
        resolveInfo.match = bestMatch;
        resolveInfo.priority = bestPriority;
        resolveInfo.resolvePackageName = context.getPackageName();
        // In the implicit case the ActivityInfo is the stored record's own object, not a copy.
        resolveInfo.icon = resolveInfo.activityInfo.icon;
        resolveInfo.labelRes = resolveInfo.activityInfo.labelRes;
        return resolveInfo;
    }

    /**
     * Returns a copy of the first receiver whose class name equals str, with the record's metaData
     * and the patch ApplicationInfo, or the context's ApplicationInfo when the patch one is null.
     * Returns null when the list is empty or nothing matches.
     */
    public static ActivityInfo getReceiverInfoByName(Context context, String str) {
        ensureLoaded(context);
        if (receiverList.isEmpty()) {
            return null;
        }
        for (ComponentStore.HotPlugReceiverInfo hotPlugReceiverInfo : receiverList) {
            ActivityInfo activityInfo = hotPlugReceiverInfo.activityInfo;
            if (activityInfo.name.equals(str)) {
                ApplicationInfo patchApplicationInfo = getPatchApplicationInfo();
                ActivityInfo activityInfo2 = new ActivityInfo(activityInfo);
                activityInfo2.metaData = hotPlugReceiverInfo.metaData;
                activityInfo2.applicationInfo = patchApplicationInfo == null ? context.getApplicationInfo() : patchApplicationInfo;
                return activityInfo2;
            }
        }
        return null;
    }
}
