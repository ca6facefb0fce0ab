/*
 * Keeps an in-memory registry of activities that exist only in a patch package, and answers
 * lookups and intent resolution against it. init stores the patch path and the package name of the
 * innermost base context, then runs the component finders, and only after that marks the manager
 * as initialized. Until then, getActivityInfo, hasActivity and resolveActivity throw
 * IllegalStateException. Activities enter the registry through addNewActivity, keyed by
 * ActivityInfo.name. resolveActivity turns either an explicit component or a filter match into a
 * ResolveInfo built from the stored ActivityInfo.
 */
package com.galdetix.magician.loader.hotplug;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.hotplug.component.ComponentStore;
import com.galdetix.magician.loader.hotplug.component.ComponentStore.HotPlugReceiverInfo;
import com.galdetix.magician.loader.hotplug.component.ProviderRegistry;
import com.galdetix.magician.loader.hotplug.component.ReceiverComponentManager;
import com.galdetix.magician.loader.hotplug.component.ReceiverRegistry;
import com.galdetix.magician.loader.hotplug.component.ServiceRegistry;
import com.galdetix.magician.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class IncrementComponentManager {

    /**
     * Both maps are keyed by activity class name. activityFilters only gets entries whose filter
     * list was non-null, so it can have fewer keys than activityInfos.
     */
    private static final Map<String, ActivityInfo> activityInfos;
    private static final Map<String, List<IntentFilter>> activityFilters;
    private static String packageName;
    private static String patchFilePath;
    private volatile static boolean initialized;

    static {
        activityInfos = new HashMap<>();
        activityFilters = new HashMap<>();
    }

    public static synchronized boolean init(Context context, File patchFile) {
        // A null context or a patch file rejected by isLegalFile returns false before any field is
        // assigned.
        if (context == null || !SharePatchFileUtil.isLegalFile(patchFile)) {
            return false;
        }
        Context appContext = context;
        // Unwraps nested ContextWrappers until one has no further base context, so packageName
        // comes from the innermost context. A wrapper whose base is null ends the walk at that
        // wrapper.
        while (appContext instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) appContext).getBaseContext();
            if (baseContext == null) {
                break;
            }
            appContext = baseContext;
        }
        IncrementComponentManager.packageName = appContext.getPackageName();
        // Must be set before setupComponentFinders, because ComponentStore.ensureLoaded skips
        // parsing while this path is empty.
        patchFilePath = patchFile.getAbsolutePath();
        setupComponentFinders(appContext);
        // Set only after the finders have run, so code reached from setupComponentFinders has to
        // use hasActivityChecked with needInit false; the other queries would throw here.
        initialized = true;
        return true;
    }

    public static synchronized String getPatchFilePath() {
        return patchFilePath;
    }

    /**
     * 获取指定Activity的ActivityInfo
     */
    public static ActivityInfo getActivityInfo(String activityClaz) {
        ensureInitialized();
        return activityClaz != null ? activityInfos.get(activityClaz) : null;
    }

    private static void setupComponentFinders(Context context) {
        ReceiverComponentManager.initReceivers(context);
        ServiceRegistry.collectNewServices(context);
        ProviderRegistry.resolveNewProviders(context);
        ReceiverRegistry.resolveNewReceivers(context);
        ComponentStore.replaceProcessNames();
        MagicianLog.d("Magician.IncrementCompMgr", "init - newActivityExistsInPatch: "
                + "new Activity :"
                + (activityInfos.isEmpty() ? " empty " :  Arrays.toString(activityInfos.keySet().toArray())));
    }

    /**
     * 添加新的Activity
     */
    public static synchronized void addNewActivity(HotPlugReceiverInfo hotPlugReceiverInfo) {
        if (hotPlugReceiverInfo == null) {
            return;
        }
        ActivityInfo activityInfo = hotPlugReceiverInfo.getActivityInfo();
        if (activityInfo != null) {
            // A later info with the same name replaces the earlier one. Its filter list replaces
            // the old list only when non-null; otherwise the older filters stay.
            activityInfos.put(activityInfo.name, activityInfo);
            MagicianLog.i("Magician.IncrementCompMgr",
                    "IncrementComponentManager.addNewActivityInfo: " + activityInfo.name);

            List<IntentFilter> intentFilterList = hotPlugReceiverInfo.getIntentFilters();
            // Without filters the activity can still be reached through an explicit component, but
            // never by implicit resolution, which only scans activityFilters.
            if (intentFilterList != null) {
                activityFilters.put(activityInfo.name, intentFilterList);
            }
        }
    }

    private static synchronized void ensureInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized!!");
        }
    }

    /**
     * 判断系统中是否存在指定Activity（此Activity只存在于Patch中）
     */
    public static boolean hasActivity(String activityClaz) {
        ensureInitialized();
        return activityClaz != null && activityInfos.containsKey(activityClaz);
    }

    /**
     * needInit false skips the initialized check, which lets
     * ComponentStore.replaceIncrementProcessNames query the registry while init is still running.
     */
    public static boolean hasActivityChecked(String activityClaz, boolean needInit) {
        if (needInit) {
            ensureInitialized();
        }
        return activityClaz != null && activityInfos.containsKey(activityClaz);
    }

    /**
     * 查找Intent对应的Activity
     */
    public static ResolveInfo resolveActivity(Intent intent) {
        ensureInitialized();
        String foundClass = null;
        IntentFilter matchedFilter = null;
        // Starting at -1 means a matching filter is only taken when its priority is 0 or higher.
        // Because the comparison is strict, among equal priorities the first one met in HashMap
        // order wins. For example, filters at 0 and 5 that both match yield the one at 5.
        int highestPriority = -1;
        int bestMatchResult = 0;
        ComponentName comp = intent.getComponent();
        // A registered explicit class wins outright with priority 0, no filter and match 0. An
        // unregistered class gives null without trying any filters.
        if (comp != null) {
            foundClass = comp.getClassName();
            if (activityInfos.containsKey(foundClass)) {
                highestPriority = 0;
            } else {
                foundClass = null;
            }
        } else {
            for (Map.Entry<String, List<IntentFilter>> entry : activityFilters.entrySet()) {
                String thisClass = entry.getKey();
                for (IntentFilter thisFilter : entry.getValue()) {
                    int matchResult = thisFilter.match(intent.getAction(),
                            intent.getType(), intent.getScheme(), intent.getData(),
                            intent.getCategories(), "Magician.IncrementCompMgr");
                    // IntentFilter.match reports failure through the negative NO_MATCH_* codes, so
                    // any other value counts as a hit.
                    if (matchResult != IntentFilter.NO_MATCH_ACTION && matchResult != IntentFilter.NO_MATCH_CATEGORY
                            && matchResult != IntentFilter.NO_MATCH_DATA && matchResult != IntentFilter.NO_MATCH_TYPE) {
                        int thisPriority = thisFilter.getPriority();
                        if (thisPriority > highestPriority) {
                            highestPriority = thisPriority;
                            foundClass = thisClass;
                            matchedFilter = thisFilter;
                            bestMatchResult = matchResult;
                        }
                    }
                }
            }
        }

        if (foundClass != null) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = activityInfos.get(foundClass);
            info.filter = matchedFilter;
            info.match = bestMatchResult;
            info.priority = highestPriority;
            info.resolvePackageName = packageName;
            info.icon = info.activityInfo.icon;
            info.labelRes = info.activityInfo.labelRes;
            return info;
        }

        return null;
    }
}
