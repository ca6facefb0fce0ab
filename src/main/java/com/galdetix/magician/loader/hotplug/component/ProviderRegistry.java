/*
 * Turns the content provider entries in the inherited providerList into ProviderInfo objects and
 * indexes them by authority in providersByAuthority. It reads each entry reflectively through its
 * field named "info". resolveNewProviders compares those entries with the providers that the
 * PackageManager reports for this package and keeps the ones not already declared. The two lookup
 * methods scan providerList by authority or by component. Each returns a ProviderInfo copy that
 * carries the entry's "metaData" field and the patch ApplicationInfo. Every public method except
 * getInstalledProviders calls ensureLoaded before it reads the inherited collections.
 */
package com.galdetix.magician.loader.hotplug.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.api.RuntimeEnv;
import com.galdetix.magician.loader.util.ArrayUtils;
import com.galdetix.magician.loader.reflect.FieldAccessor;
import com.galdetix.magician.loader.shareutil.ShareTinkerInternals;

import java.util.Arrays;
import java.util.List;

public class ProviderRegistry extends ComponentStore {
    private static final String TAG = "c";

    /**
     * Used only when the installed package reports no providers. Every extracted provider is
     * tracked and stored under its whole authority string, which is not split on ';' here.
     */
    private static void registerProviders(ProviderInfo[] providerInfoArr) {
        for (ProviderInfo providerInfo : providerInfoArr) {
            track(providerInfo);
            providersByAuthority.put(providerInfo.authority, providerInfo);
        }
    }

    /**
     * Flag 8 is PackageManager.GET_PROVIDERS, so the PackageInfo carries the providers this
     * package declares. The array may be null when none are declared, and null is also returned
     * when the package name cannot be found.
     */
    public static ProviderInfo[] getInstalledProviders(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 8).providers;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Nothing changes when no entries can be extracted, and every entry counts as new when the
     * installed set is empty. Otherwise, extracting {A, B} against installed {A} tracks and
     * indexes only B.
     */
    public static void resolveNewProviders(Context context) {
        ensureLoaded(context);
        ProviderInfo[] extractProviderInfos = extractProviderInfos(context, providerList);
        ProviderInfo[] installedProviders = getInstalledProviders(context);
        if (ArrayUtils.isEmpty(extractProviderInfos)) {
            return;
        }
        if (ArrayUtils.isEmpty(installedProviders)) {
            registerProviders(extractProviderInfos);
            return;
        }
        StringBuilder sb = new StringBuilder(1);
        if (RuntimeEnv.debug) {
            sb.append("resolveNewContentProviders - get new Provider in patch : ");
        }
        // Each extracted provider is compared by class name against every installed provider, so
        // the cost is the product of the two counts.
        for (ProviderInfo providerInfo : extractProviderInfos) {
            boolean isNew = true;
            int length = installedProviders.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (installedProviders[i].name.equals(providerInfo.name)) {
                    isNew = false;
                    break;
                } else {
                    i++;
                }
            }
            if (isNew) {
                track(providerInfo);
                // An authority of "x;y" is stored under both x and y, and both point to the same
                // ProviderInfo. A repeated authority overwrites the earlier mapping.
                for (String str : providerInfo.authority.split(";")) {
                    providersByAuthority.put(str, providerInfo);
                }
                if (RuntimeEnv.debug) {
                    sb.append(" @");
                    sb.append(providerInfo.name);
                }
            }
        }
        if (RuntimeEnv.debug) {
            if (!providersByAuthority.isEmpty()) {
                sb.append(" for all !");
            } else {
                sb.append("has no new Provider in patch");
            }
            MagicianLog.i(TAG, sb.toString());
        }
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns an array with one slot per
     * entry, filled from each entry's "info" field. Only IllegalAccessException is caught, so a
     * failed cast propagates to the caller.
     */
    private static ProviderInfo[] extractProviderInfos(Context context, List<Object> list) {
        ProviderInfo[] providerInfoArr;
        int i = 0;
        int size = list == null ? 0 : list.size();
        if (size != 0) {
            providerInfoArr = new ProviderInfo[size];
        } else {
            providerInfoArr = null;
        }
        if (providerInfoArr == null) {
            return null;
        }
        while (i < size) {
            try {
                providerInfoArr[i] = (ProviderInfo) FieldAccessor.getField(list.get(i), "info");
                i++;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                // stops at the first unreadable entry, the remaining slots stay null
                break;
            }
        }
        return providerInfoArr;
    }


    /**
     * Returns null for a null context, for an authority that isNullOrNil rejects, for an empty
     * providerList, or when nothing matches. Authorities are split on ';', so looking up "b" finds
     * an entry declared as "a;b". The first matching entry in list order wins.
     */
    public static ProviderInfo getProviderInfoByAuthority(Context context, String str) {
        if (context == null || ShareTinkerInternals.isNullOrNil(str)) {
            return null;
        }
        ensureLoaded(context);
        ProviderInfo providerInfo = null;
        if (providerList.isEmpty()) {
            MagicianLog.i(TAG, "getTargetProviderInfo1 ：sProviders empty ");
            return null;
        }
        Object obj = null;
        for (Object next : providerList) {
            try {
                ProviderInfo candidate = (ProviderInfo) FieldAccessor.getField(next, "info");
                if (Arrays.asList(candidate.authority.split(";")).contains(str)) {
                    providerInfo = candidate;
                    obj = next;
                    break;
                }
            } catch (Exception e) {
                MagicianLog.printErrStackTrace(TAG, e);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("getTargetProviderInfo1 ：get  ProviderInfo : ");
        sb.append(providerInfo == null ? "null" : providerInfo.toString());
        MagicianLog.i(TAG, sb.toString());
        if (providerInfo == null) {
            return null;
        }
        // Returns a new ProviderInfo built from the match, so assigning metaData and
        // applicationInfo below leaves the stored info object unchanged.
        ProviderInfo providerInfo2 = new ProviderInfo(providerInfo);
        try {
            // metaData is read from the list entry itself, not from its info object. If the read
            // fails, the error is logged and the copy is still returned.
            providerInfo2.metaData = (Bundle) FieldAccessor.getField(obj, "metaData");
            StringBuilder sb2 = new StringBuilder();
            sb2.append("getTargetProviderInfo1 ：ProviderInfo-metaData : ");
            sb2.append(providerInfo2.metaData != null ? providerInfo2.metaData.toString() : "null");
            MagicianLog.i(TAG, sb2.toString());
        } catch (IllegalAccessException e2) {
            MagicianLog.printErrStackTrace(TAG, e2);
        }
        // Taken directly from getPatchApplicationInfo, with no fallback to the context's
        // ApplicationInfo.
        providerInfo2.applicationInfo = getPatchApplicationInfo();
        return providerInfo2;
    }

    /**
     * Follows the same flow as getProviderInfoByAuthority, but a match needs a ComponentName built
     * from the entry's packageName and name that equals the argument in both package and class.
     */
    public static ProviderInfo getProviderInfoByComponent(Context context, ComponentName componentName) {
        if (context == null || componentName == null) {
            return null;
        }
        ensureLoaded(context);
        ProviderInfo providerInfo = null;
        if (providerList.isEmpty()) {
            MagicianLog.i(TAG, "getTargetProviderInfo2 ：sProviders empty ");
            return null;
        }
        Object obj = null;
        for (Object next : providerList) {
            try {
                ProviderInfo candidate = (ProviderInfo) FieldAccessor.getField(next, "info");
                if (new ComponentName(candidate.packageName, candidate.name).equals(componentName)) {
                    providerInfo = candidate;
                    obj = next;
                    break;
                }
            } catch (Exception e) {
                MagicianLog.printErrStackTrace(TAG, e);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("getTargetProviderInfo2 ：ProviderInfo: ");
        sb.append(providerInfo == null ? "null" : providerInfo.toString());
        MagicianLog.i(TAG, sb.toString());
        if (providerInfo == null) {
            return null;
        }
        ProviderInfo providerInfo2 = new ProviderInfo(providerInfo);
        try {
            providerInfo2.metaData = (Bundle) FieldAccessor.getField(obj, "metaData");
            StringBuilder sb2 = new StringBuilder();
            sb2.append("getTargetProviderInfo2 ：p.metaData: ");
            sb2.append(providerInfo2.metaData != null ? providerInfo2.metaData.toString() : "null");
            MagicianLog.i(TAG, sb2.toString());
        } catch (IllegalAccessException e2) {
            MagicianLog.printErrStackTrace(TAG, e2);
        }
        providerInfo2.applicationInfo = getPatchApplicationInfo();
        return providerInfo2;
    }
}
