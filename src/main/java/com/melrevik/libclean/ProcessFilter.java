/*
 * Collects data about running app processes: a filter package list loaded from resources, the
 * caller's own package, the default input method package and package info for each running
 * process. checkRunningApp wraps one SoftItem in a list and passes it to checkRunningApps. The
 * helpers classify an ApplicationInfo as a user app, match a package name against the filter list
 * and match a pid against flagged SoftItems. The filter list is a static array shared by all
 * callers.
 */
package com.melrevik.libclean;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.melrevik.libclean.mode.SelectableItem;
import com.melrevik.libclean.mode.SoftItem;

import java.util.ArrayList;
import java.util.List;

public class ProcessFilter {

    /**
     * Package names checked by isFilterPackage. These initial values are replaced by a resource
     * array each time checkRunningApps gets past its argument checks.
     */
    private static String[] filterPackageNames = { "com.android.lockscreen2345",
            "com.service.usbhelper.service.HelperService" };

    /**
     * Returns without doing anything when context is null or the item list is null or empty, so
     * the filter list is reloaded only for a non-empty list.
     */
    public static void checkRunningApps(Context context, List<SelectableItem> checkedItems) {
        if (context == null || checkedItems == null || checkedItems.size() == 0) {
            return;
        }

        filterPackageNames = context.getResources().getStringArray(R.array.filter_packnames);
        PackageManager pm = context.getPackageManager();
        ActivityManager actManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningAppProcessInfo> runProcess = actManager.getRunningAppProcesses();
        String myPack = context.getPackageName();
        // Empty when the default input method cannot be resolved.
        String inputPack = getDefaultInputMethodPackage(context);
        if (runProcess != null) {
            ApplicationInfo appInfo = null;
            for (RunningAppProcessInfo appProcess : runProcess) {
                if (appProcess == null) {
                    continue;
                }
                String proName = appProcess.processName;
                if (proName == null || proName.length() <= 0) {
                    continue;
                }
                try {
                    String processName = appProcess.processName;
                    String[] packages = appProcess.pkgList;
                    int pid = appProcess.pid;
                    // The process name is used as a package name. When no package has that name,
                    // the lookup throws and the process is skipped silently.
                    PackageInfo packageInfo = pm.getPackageInfo(processName, 0);
                    appInfo = packageInfo.applicationInfo;
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Wraps one SoftItem in a list so it goes through the same path as a batch.
     */
    public static void checkRunningApp(Context context, SoftItem softItem) {
        List<SelectableItem> appItem = new ArrayList<>();
        appItem.add(softItem);
        checkRunningApps(context, appItem);
    }

    /**
     * True when a SoftItem whose flag is 1 was recorded with this pid. Other SelectableItem types
     * never match.
     */
    private static boolean isFilteredPid(List<SelectableItem> checkedItems, int pid) {
        for (SelectableItem junkItem : checkedItems) {
            if (junkItem instanceof SoftItem) {
                SoftItem softItem = ((SoftItem) junkItem);
                if (softItem.getFlag() == 1 && pid == softItem.processInfo.pid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Updated system apps count as user apps. FLAG_SYSTEM together with FLAG_UPDATED_SYSTEM_APP
     * gives true, FLAG_SYSTEM alone gives false, neither flag gives true, and null gives false.
     */
    public static boolean isUserApp(ApplicationInfo ai) {
        if (ai != null) {
            int flags = ai.flags;
            if ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 || (flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive match against the current filterPackageNames. Null or empty names
     * never match.
     */
    private static boolean isFilterPackage(String packageName) {
        if (TextUtils.isEmpty(packageName))  {
            return false;
        }

        for (int i = 0; i < filterPackageNames.length; i++) {
            if (filterPackageNames[i].equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Looks up the id stored in the default_input_method secure setting among the enabled input
     * methods and returns that method's package. It returns an empty string when a service call
     * fails or no enabled method has that id.
     */
    private static String getDefaultInputMethodPackage(Context context) {
        String packageName = "";
        List<InputMethodInfo> methodList;
        String defaultMethod;

        try {
            InputMethodManager inputMethod = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            methodList = inputMethod
                    .getEnabledInputMethodList();
            defaultMethod = Settings.Secure.getString(
                    context.getContentResolver(), "default_input_method");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // A null list is treated as empty.
        int listSize = methodList == null ? 0 : methodList.size();
        for (int i = 0; i < listSize; i++) {
            InputMethodInfo mi = methodList.get(i);
            if (mi.getId().equals(defaultMethod)) {
                packageName = mi.getPackageName();
                break;
            }
        }

        return packageName;
    }
}
