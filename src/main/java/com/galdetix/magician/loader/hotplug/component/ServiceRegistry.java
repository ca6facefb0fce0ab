/*
 * Finds services in the inherited serviceList that the installed package does not declare, indexes
 * them by class name in servicesByName, and answers lookups against them. getInstalledServices
 * loads the declared services once into cachedServices. isNewService compares against that cache,
 * so the cache must be loaded first, and collectNewServices calls them in that order. Lookups
 * return ServiceInfo copies carrying the patch ApplicationInfo, or the context's ApplicationInfo
 * when the patch one is null. resolveService wraps a match in a ResolveInfo chosen by filter
 * priority.
 */
package com.galdetix.magician.loader.hotplug.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import androidx.annotation.NonNull;

import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.api.RuntimeEnv;
import com.galdetix.magician.loader.util.ArrayUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServiceRegistry extends ComponentStore {
    /**
     * Filled on the first successful getInstalledServices call and kept afterwards. It stays null
     * after a NameNotFoundException, so the next call tries again.
     */
    private static ServiceInfo[] cachedServices = null;

    /**
     * Scans from the last element down. For example, with cached {A, B} and a service named B,
     * length goes from 2 to 1, cachedServices[1] is B, the loop exits and false is returned.
     * Running past index 0 without a match returns true.
     */
    protected static boolean isNewService(ServiceInfo serviceInfo) {
        int length = ArrayUtils.length(cachedServices);
        do {
            length--;
            if (length < 0) {
                return true;
            }
        } while (!serviceInfo.name.equals(cachedServices[length].name));
        return false;
    }

    /**
     * True when str is a key of servicesByName, which collectNewServices fills.
     */
    public static boolean hasNewService(String str) {
        return servicesByName.keySet().contains(str);
    }

    public static ServiceInfo[] getInstalledServices(Context context) {
        if (cachedServices == null) {
            try {
                // Flag 4 is PackageManager.GET_SERVICES. A null services array is replaced by an
                // empty one, so a package with no services is cached and not fetched again.
                cachedServices = context.getPackageManager().getPackageInfo(context.getPackageName(), 4).services;
                if (cachedServices == null) {
                    cachedServices = new ServiceInfo[0];
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return cachedServices;
    }

    public static void collectNewServices(Context context) {
        ensureLoaded(context);
        // The return value is dropped; the call only ensures cachedServices is loaded before
        // isNewService reads it.
        getInstalledServices(context);
        StringBuilder sb = new StringBuilder("newServiceExistsInPatch - get new service in patch : ");
        boolean hasNew = false;
        // Walks serviceList from the end. If two records share a name, the one nearer the front is
        // put last and stays in servicesByName.
        for (int size = serviceList.size() - 1; size >= 0; size--) {
            ComponentStore.ServiceRecord serviceRecord = serviceList.get(size);
            ServiceInfo serviceInfo = serviceRecord.serviceInfo;
            if (isNewService(serviceInfo)) {
                servicesByName.put(serviceInfo.name, serviceRecord);
                track(serviceInfo);
                hasNew = true;
                if (RuntimeEnv.debug) {
                    sb.append(" @");
                    sb.append(serviceInfo.name);
                }
            }
        }
        if (RuntimeEnv.debug) {
            if (hasNew) {
                sb.append(" for all !");
            } else {
                sb.append("has no new service in patch");
            }
            MagicianLog.i("Magician.SF", sb.toString());
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("newServiceExistsInPatch: new Services :");
        // Logged on every call, debug or not, and lists every key accumulated in servicesByName so
        // far.
        sb2.append(servicesByName.isEmpty() ? " empty " : Arrays.toString(servicesByName.keySet().toArray()));
        MagicianLog.d("Magician.SF", sb2.toString());
    }

    /**
     * Searches the full serviceList, not just the new services, and the first record whose class
     * name equals str wins. Returns null when nothing matches.
     */
    public static ServiceInfo getServiceInfoByName(Context context, String str) {
        ensureLoaded(context);
        for (ComponentStore.ServiceRecord serviceRecord : serviceList) {
            ServiceInfo serviceInfo = serviceRecord.serviceInfo;
            if (serviceInfo.name.equals(str)) {
                ApplicationInfo patchApplicationInfo = getPatchApplicationInfo();
                ServiceInfo serviceInfo2 = new ServiceInfo(serviceInfo);
                serviceInfo2.metaData = serviceInfo.metaData;
                serviceInfo2.applicationInfo = patchApplicationInfo == null ? context.getApplicationInfo() : patchApplicationInfo;
                return serviceInfo2;
            }
        }
        return null;
    }

    /**
     * Searches only servicesByName, in the map's iteration order. With an explicit component the
     * match is by class name alone. Otherwise the first filter that matches with resolve true
     * wins; resolve true lets the filter derive the MIME type through the content resolver.
     * Returns a copy on the first hit and null when nothing matches.
     */
    public static ServiceInfo getServiceInfoForIntent(@NonNull Context context, @NonNull Intent intent) {
        ensureLoaded(context);
        getInstalledServices(context);
        Set<Map.Entry<String, ComponentStore.ServiceRecord>> entries = servicesByName.entrySet();
        ComponentName component = intent.getComponent();
        ServiceInfo serviceInfo = null;
        for (Map.Entry<String, ComponentStore.ServiceRecord> entry : entries) {
            ComponentStore.ServiceRecord serviceRecord = entry.getValue();
            if (component != null) {
                if (serviceRecord.serviceInfo.name.equals(component.getClassName())) {
                    serviceInfo = serviceRecord.serviceInfo;
                }
            } else {
                List<IntentFilter> list = serviceRecord.filters;
                if (list != null && list.size() > 0) {
                    for (IntentFilter filter : list) {
                        if (filter.match(context.getContentResolver(), intent, true, "") >= 0) {
                            serviceInfo = serviceRecord.serviceInfo;
                            break;
                        }
                    }
                }
            }
            if (serviceInfo != null) {
                ApplicationInfo patchApplicationInfo = getPatchApplicationInfo();
                ServiceInfo serviceInfo2 = new ServiceInfo(serviceInfo);
                serviceInfo2.metaData = serviceInfo.metaData;
                serviceInfo2.applicationInfo = patchApplicationInfo == null ? context.getApplicationInfo() : patchApplicationInfo;
                return serviceInfo2;
            }
        }
        return null;
    }

    /**
     * Returns null for a null context or intent, an empty serviceList, or no match. An explicit
     * intent is delegated to getServiceInfoForIntent, which sees only servicesByName, and the
     * match gets priority 0. An implicit intent ranks all of serviceList: the strictly highest
     * priority above -1 wins, and the first one seen is kept on ties.
     */
    public static ResolveInfo resolveService(Context context, Intent intent) {
        if (context == null || intent == null) {
            return null;
        }
        ensureLoaded(context);
        if (serviceList.isEmpty()) {
            return null;
        }
        ComponentName component = intent.getComponent();
        ServiceInfo serviceInfo = null;
        IntentFilter intentFilter = null;
        int bestPriority = -1;
        int bestMatch = 0;
        if (component != null) {
            serviceInfo = getServiceInfoForIntent(context, intent);
            if (serviceInfo != null) {
                bestPriority = 0;
            }
        } else {
            for (ComponentStore.ServiceRecord serviceRecord : serviceList) {
                List<IntentFilter> list = serviceRecord.filters;
                if (list == null) {
                    continue;
                }
                for (IntentFilter filter : list) {
                    int match = filter.match(intent.getAction(), intent.getType(), intent.getScheme(), intent.getData(), intent.getCategories(), "Magician.SF");
                    // negative results are the IntentFilter no-match codes
                    boolean matched = !(match == -3 || match == -4 || match == -2 || match == -1);
                    int priority = filter.getPriority();
                    if (matched && priority > bestPriority) {
                        serviceInfo = serviceRecord.serviceInfo;
                        intentFilter = filter;
                        bestMatch = match;
                        bestPriority = priority;
                    }
                }
            }
        }
        if (serviceInfo == null) {
            return null;
        }
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = serviceInfo;
        resolveInfo.filter = intentFilter;
        resolveInfo.match = bestMatch;
        resolveInfo.priority = bestPriority;
        resolveInfo.resolvePackageName = context.getPackageName();
        // In the implicit case serviceInfo is the stored record's own object, so the ResolveInfo
        // points at it rather than at a copy.
        resolveInfo.icon = serviceInfo.icon;
        resolveInfo.labelRes = serviceInfo.labelRes;
        return resolveInfo;
    }
}
