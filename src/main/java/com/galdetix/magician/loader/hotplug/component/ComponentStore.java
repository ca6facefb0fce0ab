/*
 * Parses the patch package through the hidden PackageParser, keeps the receivers, services,
 * activities and providers it declares, and remaps the process names of patch components onto the
 * host's known processes. ensureLoaded reads the patch path from IncrementComponentManager and
 * parses once. The metadata, version and application-info getters then read the cached result.
 * Process names are gathered through collectProcessName and track into one list.
 * replaceProcessNames builds a mapping from the patch meta-data plus ProcessIndex and rewrites the
 * processName of the stored components in place.
 */
package com.galdetix.magician.loader.hotplug.component;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.galdetix.magician.loader.api.ErrorReporter;
import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.api.RuntimeEnv;
import com.galdetix.magician.loader.hotplug.IncrementComponentManager;
import com.galdetix.magician.loader.ipc.ProcessIndex;
import com.galdetix.magician.loader.reflect.FieldAccessor;
import com.galdetix.magician.loader.reflect.MethodInvoker;
import com.galdetix.magician.loader.shareutil.ShareTinkerInternals;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentStore {

    /**
     * Once true, ensureLoaded does nothing. It is set even when parsing throws, so a failed parse
     * is not retried.
     */
    public static boolean parsed = false;
    /**
     * Holds the raw parser result. While it is null, getAppMetaData returns null, getVersionCode
     * returns -1 and getVersionName returns an empty string.
     */
    static Object parsedPackage;

    /**
     * Each list starts as an immutable empty list and is replaced only when the matching field of
     * the parsed package is non-null.
     */
    static List<HotPlugReceiverInfo> receiverList = Collections.emptyList();
    static List<ServiceRecord> serviceList = Collections.emptyList();

    static List<HotPlugReceiverInfo> activities = Collections.emptyList();
    static List<Object> providerList = Collections.emptyList();

    /**
     * The getters hand out these maps themselves, not copies, so changes made by callers are seen
     * here. The replace*ProcessNames methods rewrite processName on whatever ComponentInfo these
     * maps hold.
     */
    static final Map<String, ServiceRecord> servicesByName = new HashMap<>();
    static final Map<String, HotPlugReceiverInfo> activityMap = new HashMap<>();
    static final Map<String, ProviderInfo> providersByAuthority = new HashMap<>();
    static final Map<String, HotPlugReceiverInfo> receiversByName = new HashMap<>();


    static void ensureLoaded(Context context) {
        String patchPath = IncrementComponentManager.getPatchFilePath();
        if (!parsed && context != null && !TextUtils.isEmpty(patchPath)) {
            Object packageObj;
            try {
                File packageFile = new File(patchPath);
                Class packageParserClass = Class.forName("android.content.pm.PackageParser");
                try {
                    // 先尝试 parsePackage(File, int)，失败后退回到带路径参数的旧签名
                    Object packageParser = packageParserClass.newInstance();
                    packageObj = MethodInvoker.invokeMethod(packageParser, "parsePackage", new Object[]{packageFile, 0});
                } catch (Exception ex) {
                    Object packageParser = packageParserClass.getDeclaredConstructor(String.class).newInstance(packageFile.getPath());
                    DisplayMetrics metrics = new DisplayMetrics();
                    metrics.setToDefaults();
                    packageObj = MethodInvoker.invokeMethod(packageParser, "parsePackage", new Object[]{packageFile, packageFile.getPath(), metrics, 0});
                }
                // Returning here leaves parsed false, so unlike a thrown failure, a null result
                // lets the next call parse again.
                if (packageObj == null) {
                    ErrorReporter.report(RuntimeEnv.intentFlag, "magician_parse_fail_1");
                    return;
                }

                parsedPackage = packageObj;


                List<Object> packageReceivers = (List<Object>)FieldAccessor.getField(packageObj, "receivers"); // 静态广播列表
                if (null != packageReceivers) {
                    List<HotPlugReceiverInfo> newReceivers = new ArrayList<>();
                    // Receivers are walked from the end, so receiverList holds them in the reverse
                    // of the parser's order.
                    for (int i = packageReceivers.size() - 1; i >= 0; --i) {
                        Object activity = packageReceivers.get(i);
                        ActivityInfo info = (ActivityInfo)FieldAccessor.getField(activity, "info"); // Receiver.info(ActivityInfo)
                        List<IntentFilter> intents = (List<IntentFilter>)FieldAccessor.getField(activity, "intents"); // Receiver.intents(List<IntentFilter>)
                        Bundle metaData = (Bundle)FieldAccessor.getField(activity, "metaData"); // Receiver.metaData(Bundle)
                        HotPlugReceiverInfo hotPlugReceiverInfo = new HotPlugReceiverInfo(metaData, intents, info);
                        newReceivers.add(hotPlugReceiverInfo);
                    }

                    receiverList = newReceivers;
                }

                List<Object> packageProviders = (List<Object>)FieldAccessor.getField(packageObj, "providers");
                if (null != packageProviders) {
                    // Providers are kept as the parser's own objects, without the unwrapping done
                    // for the other component kinds.
                    providerList = packageProviders;
                }

                List<Object> packageServices = (List<Object>)FieldAccessor.getField(packageObj, "services");
                if (null != packageServices) {
                    List<ServiceRecord> newServices = new ArrayList<>();
                    for (Object service : packageServices) {
                        ServiceInfo info = (ServiceInfo)FieldAccessor.getField(service, "info"); // Service.info(ServiceInfo)
                        List<IntentFilter> intents = (List<IntentFilter>)FieldAccessor.getField(service, "intents"); // Service.intents(List<IntentFilter>)
                        Bundle metaData = (Bundle)FieldAccessor.getField(service, "metaData"); // Service.metaData(Bundle)
                        ServiceRecord serviceRecord = new ServiceRecord(metaData, intents, info);
                        newServices.add(serviceRecord);
                    }

                    serviceList = newServices;
                }

                List<Object> packageActivities = (List<Object>)FieldAccessor.getField(packageObj, "activities");
                if (null != packageActivities) {
                    List<HotPlugReceiverInfo> newAcitivites = new ArrayList<>();
                    for (Object activity : packageActivities) {
                        ActivityInfo info = (ActivityInfo)FieldAccessor.getField(activity, "info"); // Activity.info(ActivityInfo)
                        List<IntentFilter> intents = (List<IntentFilter>)FieldAccessor.getField(activity, "intents"); // Activity.intents(List<IntentFilter>)
                        Bundle metaData = (Bundle)FieldAccessor.getField(activity, "metaData"); // Activity.metaData(Bundle)  xml节点 <meta-data
                        HotPlugReceiverInfo hotPlugReceiverInfo = new HotPlugReceiverInfo(metaData, intents, info);
                        newAcitivites.add(hotPlugReceiverInfo);
                    }

                    activities = newAcitivites;

                    if (activities.size() > 0) {
                        // 用补丁包路径修正第一个Activity的applicationInfo
                        fixApplicationInfo(context, activities.get(0).activityInfo.applicationInfo, packageFile.getAbsolutePath());
                    }
                }



                MagicianLog.d("ComponentFinder", "parsePackage ok : new activity : " + activities.size() + " new servics : " + serviceList.size() + " new receivers : " + + receiverList.size() + "  new provider : " + providerList.size());
            } catch (Exception e) {
                // Any exception, including a failed cast of a parsed field, is reported and falls
                // through to set parsed.
                ErrorReporter.reportException("ComponentFinder.parsePackage", e);
            }

            parsed = true;
        }
    }


    /**
     * 把补丁包Manifest里的设置的<meta-data>解析出来
     */
    public static Bundle getAppMetaData() {
        // Returns null before a successful parse or when the field read fails.
        if (parsedPackage != null) {
            try {
                return (Bundle) FieldAccessor.getField(parsedPackage, "mAppMetaData");
            } catch (IllegalAccessException e) {
                MagicianLog.printErrStackTrace("ComponentFinder", e);
            }
        }
        return null;
    }

    /**
     * 把补丁包Manifest里的设置的mVersionCode解析出来
     */
    public static int getVersionCode() {
        if (parsedPackage != null) {
            try {
                // An absent field makes the Integer unboxing throw, which is caught here and
                // yields -1.
                return (Integer) FieldAccessor.getField(parsedPackage, "mVersionCode");
            } catch (Exception e) {
                MagicianLog.printErrStackTrace("ComponentFinder", e);
            }
        }
        return -1;
    }

    /**
     * 把补丁包Manifest里的设置的mVersionName解析出来
     */
    public static String getVersionName() {
        if (parsedPackage != null) {
            try {
                return (String) FieldAccessor.getField(parsedPackage, "mVersionName");
            } catch (Exception e) {
                MagicianLog.printErrStackTrace("ComponentFinder", e);
            }
        }
        return "";
    }

    public static Map<String, ProviderInfo> getProviderMap() {
        return providersByAuthority;
    }

    public static Map<String, HotPlugReceiverInfo> getActivityMap() {
        return activityMap;
    }

    /**
     * 从补丁包里的PackageParse里拿到解析出的属性：ApplicationInfo
     * @return android.content.pm.ApplicationInfo
     */
    static ApplicationInfo getPatchApplicationInfo() {
        ApplicationInfo info = null;
        try {
            info = (ApplicationInfo) FieldAccessor.getField(parsedPackage, "applicationInfo");
        } catch (Throwable e) {
            MagicianLog.printErrStackTrace("ComponentFinder", e);
        }
        return info;
    }


    /**
     * Distinct process names of patch components, excluding the host package name itself. These
     * are the names computeProcessMap has to map.
     */
    private static List<String> processNames = new ArrayList();

    /**
     * Maps each collected process name to one of the names from ProcessIndex. Pairs from the
     * magician_process_map meta-data come first. Names still unmapped take unused index names in
     * order, and once those run out they cycle through the whole index list. For example, with
     * processNames [pkg:a, pkg:b, pkg:c], index [pkg:x, pkg:y] and the pair :a>:x, pkg:a maps to
     * pkg:x, pkg:b takes the unused pkg:y, and pkg:c wraps to pkg:x.
     */
    private static Map<String, String> computeProcessMap() {
        // An empty map from either early return makes replaceProcessNames skip all rewriting.
        if (processNames.isEmpty()) {
            return Collections.emptyMap();
        } else {
            List<String> indexProcessList = ProcessIndex.getProcessNames();
            int indexProcessCount = indexProcessList == null ? 0 : indexProcessList.size();
            if (indexProcessCount <= 0) {
                return Collections.emptyMap();
            } else {
                Map<String, String> ret = getProcessMap(indexProcessList);
                if (ret.size() != processNames.size()) {
                    // subtractList returns an empty list when ret has no values, so if no
                    // meta-data pair matched, every name goes straight to the round-robin branch.
                    List<String> notUsedNames = subtractList(indexProcessList, ret.values());
                    int i = 0;

                    for (int j = 0; j < processNames.size(); ++j) {
                        String processName = processNames.get(j);
                        if (!ret.containsKey(processName)) {
                            if (notUsedNames.size() > 0) {
                                ret.put(processName, notUsedNames.get(0));
                                notUsedNames.remove(0);
                            } else {
                                // i counts only round-robin assignments, so wrapping starts at the
                                // first index name however many names were mapped before.
                                ret.put(processName, indexProcessList.get(i % indexProcessCount));
                                i++;
                            }
                        }
                    }
                }

                return ret;
            }
        }
    }

    private static void replaceProviderProcessNames(Map<String, String> processMap) {
        for (Map.Entry<String, ProviderInfo> carrier : providersByAuthority.entrySet()) {
            ProviderInfo pInfo = carrier.getValue();
            String fixedProcess = processMap.get(pInfo.processName);
            if (!ShareTinkerInternals.isNullOrNil(fixedProcess)) {
                pInfo.processName = fixedProcess;
            }
        }
    }

    private static void replaceActivityProcessNames(Map<String, String> processMap) {
        for (Map.Entry<String, HotPlugReceiverInfo> carrier : activityMap.entrySet()) {
            ActivityInfo aInfo = carrier.getValue().activityInfo;
            String fixedProcess = processMap.get(aInfo.processName);
            if (!ShareTinkerInternals.isNullOrNil(fixedProcess)) {
                aInfo.processName = fixedProcess;
            }
        }

    }

    private static void replaceServiceProcessNames(Map<String, String> processMap) {
        for (Map.Entry<String, ServiceRecord> carrier : servicesByName.entrySet()) {
            ServiceInfo sInfo = carrier.getValue().serviceInfo;
            String fixedProcess = processMap.get(sInfo.processName);
            if (!ShareTinkerInternals.isNullOrNil(fixedProcess)) {
                sInfo.processName = fixedProcess;
            }
        }

    }

    /**
     * Points both source paths at the patch file and copies the host application's uid into the
     * given ApplicationInfo, changing that object in place.
     */
    static void fixApplicationInfo(Context context, ApplicationInfo applicationInfo, String sourceFile) {
        applicationInfo.sourceDir = sourceFile;
        applicationInfo.publicSourceDir = sourceFile;
        applicationInfo.uid = context.getApplicationInfo().uid;
    }

    /**
     * Falls back first to the application's process name and then to the package name, writing the
     * chosen value back into componentInfo before recording it.
     */
    static void collectProcessName(ComponentInfo componentInfo) {
        if (componentInfo != null) {
            if (componentInfo.processName == null && componentInfo.applicationInfo != null) {
                componentInfo.processName = componentInfo.applicationInfo.processName;
            }

            if (componentInfo.processName == null) {
                componentInfo.processName = componentInfo.packageName;
            }

            addProcessName(componentInfo.processName);
        }
    }

    /**
     * Each step replaces a component's processName only when the map holds a non-empty value for
     * its current name. Names missing from the map stay as they are.
     */
    public static void replaceProcessNames() {
        Map<String, String> processMap = computeProcessMap();
        if (!processMap.isEmpty()) {
            replaceIncrementProcessNames(processMap);
            replaceServiceProcessNames(processMap);
            replaceProviderProcessNames(processMap);
            replaceActivityProcessNames(processMap);
        }
    }

    /**
     * 把补丁包里新增的Activity的processName替换成映射后的进程名
     */
    private static void replaceIncrementProcessNames(Map<String, String> processMap) {
        for (HotPlugReceiverInfo activity : activities) {
            ActivityInfo info = activity.activityInfo;
            // Only activities already registered in IncrementComponentManager are rewritten.
            // needInit false is required because this runs from init's finder setup, before the
            // initialized flag is set.
            if (IncrementComponentManager.hasActivityChecked(info.name, false)) {
                String fixedProcess = processMap.get(info.processName);
                if (!ShareTinkerInternals.isNullOrNil(fixedProcess)) {
                    info.processName = fixedProcess;
                }
            }
        }

    }

    /**
     * Unlike collectProcessName, records processName as it is, with no fallback. addProcessName
     * ignores a null or empty name.
     */
    static void track(android.content.pm.ComponentInfo info) {
        addProcessName(info.processName);
    }

    public static Map<String, HotPlugReceiverInfo> getReceivers() {
        return receiversByName;
    }

    private static void addProcessName(String processName) {
        if (!ShareTinkerInternals.isNullOrNil(processName)) {
            // A name equal to the host package name, which is the default main process name, is
            // never added, so it is never remapped.
            if (!processName.equals(RuntimeEnv.getInstance().getPackageName())) {
                if (!processNames.contains(processName)) {
                    processNames.add(processName);
                }

            }
        }
    }

    /**
     * Returns the items of main that are missing from sub, in main's order. An empty sub yields an
     * empty list rather than all of main.
     */
    private static List<String> subtractList(List<String> main, Collection<String> sub) {
        List<String> ret = new ArrayList();
        if (!sub.isEmpty()) {
            for (String m : main) {
                if (!sub.contains(m)) {
                    ret.add(m);
                }
            }
        }

        return ret;
    }

    /**
     * Reads magician_process_map as comma-separated from>to pairs whose two sides are appended to
     * the host package name. A pair is kept only when the source is a collected process name and
     * the target is in the index list. Pairs that do not split into two parts on '>' are skipped.
     * For example, with package pkg, ':push>:p1' maps pkg:push to pkg:p1.
     */
    private static Map<String, String> getProcessMap(List<String> indexProcessNameList) {
        Bundle appMetaData = getAppMetaData();
        HashMap<String, String> processMap = new HashMap();
        if (appMetaData != null) {
            String mapString = appMetaData.getString("magician_process_map", null);
            if (!ShareTinkerInternals.isNullOrNil(mapString)) {
                try {
                    String[] pairs = mapString.split(",");
                    String pkn = RuntimeEnv.getInstance().getPackageName();
                    for (String pair : pairs) {
                        String[] ss = pair.split(">");
                        if (ss.length != 2) {
                            continue;
                        }
                        String process1 = pkn + ss[0];
                        String process2 = pkn + ss[1];
                        if (processNames.contains(process1) && indexProcessNameList.contains(process2)) {
                            processMap.put(process1, process2);
                        }
                    }
                } catch (Exception e) {
                    MagicianLog.e("ComponentFinder", Log.getStackTraceString(e));
                }
            }
        }

        return processMap;
    }

    /**
     * Metadata and intent filters shared by both record types. A null filter list is stored as it
     * is.
     */
    static class ComponentBase {
        Bundle metaData;
        List<IntentFilter> filters;

        ComponentBase(Bundle metaData, List<IntentFilter> intentFilters) {
            this.metaData = metaData;
            this.filters = intentFilters;
        }


        public List<IntentFilter> getIntentFilters() {
            return filters;
        }
    }

    static class ServiceRecord extends ComponentBase {
        ServiceInfo serviceInfo;

        ServiceRecord(Bundle metaData, List<IntentFilter> intentFilters, ServiceInfo serviceInfo) {
            super(metaData, intentFilters);
            this.serviceInfo = serviceInfo;
        }
    }

    /**
     * Wraps an ActivityInfo with its metadata and filters. ensureLoaded builds one for every
     * parsed receiver and every parsed activity alike.
     */
    public static class HotPlugReceiverInfo extends ComponentBase {
        ActivityInfo activityInfo;

        HotPlugReceiverInfo(Bundle metaData, List<IntentFilter> intentFilters, ActivityInfo activityInfo) {
            super(metaData, intentFilters);
            this.activityInfo = activityInfo;
        }

        public ActivityInfo getActivityInfo() {
            return activityInfo;
        }

    }
}
