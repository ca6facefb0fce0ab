/*
 * Keeps per-device records in CacheUtil for app-install tasks, and reports installs to the task
 * server and to statistics. A JSON map under the download-info key holds, for each package, its
 * minimum version code, its download URL mapped back to the package, and an optional extral JSON
 * string. onAppInstalled and handleInstallFromSource read this map to decide whether to report and
 * what to send. reportInstallTask sends one package to MainApi.getTaskVisit. On a confirmed
 * success it posts AppInstallSuccessEvent and drops that package's record; a failed call queues
 * the package in a cached list for AppInstallTaskService to retry. A second cached map remembers
 * which user ids have already had their full installed-package list reported.
 */
package com.seltarel.light2345.main.install;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.annotation.NotProguard;
import com.seltarel.light2345.baseservice.rx.transformer.FastjsonTransformer;
import com.seltarel.light2345.baseservice.reporting.ReportHelper;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.ChannelUtils;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.baseservice.utils.RomInfoUtils;
import com.seltarel.light2345.event.AppInstallSuccessEvent;
import com.seltarel.light2345.main.firstinstall.FirstInstallHelper;
import com.seltarel.light2345.report.ReportParamsBuilder;
import com.seltarel.light2345.request.MainApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppInstallTaskHelper {
    private static final String reportFailedListKey = "task_report_failed_list";
    /**
     * Appended to a package name to form the map key of that package's extral JSON, e.g.
     * "com.example.app|extral".
     */
    private static final String extralSuffix = "|extral";
    private static final String downloadInfoKey = "task_download_info";
    /**
     * Cache key of a JSON map from user id to true, set once that user's installed packages have
     * been reported.
     */
    private static final String installedStatusKey = "report_installed_app_status";
    private static final String logTag = "AppInstallTaskHelper";
    private static final String usageRecommendSource = "Usage_Recommend";
    /**
     * Values of the "free" request field: 1 for the bulk report of already-installed packages, 2
     * for a single-package install report.
     */
    private static final int alreadyInstalledFreeType = 1;
    private static final int reportFreeType = 2;

    static void removeDownloadInfoByPackage(String packageName) {
        removeDownloadInfo(packageName);
    }

    static void recordInstalledPackage() {
        recordCurrentInstalled();
    }

    /**
     * Drops the current user from the installed-status map so that reportAlreadyInstalledTasks
     * sends the full list again; does nothing without a uid or an entry for it.
     */
    public static void removeCurrentInstalledStatus() {
        String uid = SessionManager.getInstance().getUid();
        if(TextUtils.isEmpty(uid)) return;

        HashMap<String,Boolean> statusMap = getInstalledStatusMap();
        if(statusMap == null || !statusMap.containsKey(uid)) return;

        statusMap.remove(uid);
        CacheUtil.putString(installedStatusKey, JSON.toJSONString(statusMap));
    }

    static void queueFailedReport(String packageName) {
        addToFailedList(packageName);
    }

    public static String extralKey(String packageName) {
        return packageName + extralSuffix;
    }

    /**
     * Returns a mutable map and never null: when the parse yields null a new empty map is
     * returned, so callers can put and remove entries directly.
     */
    public static HashMap<String, Object> loadDownloadInfo() {
        HashMap<String, Object> cacheInfo = JsonUtils.parseObjectByType(CacheUtil.getString(downloadInfoKey), new TypeReference<HashMap<String, Object>>(){});

        return cacheInfo == null ? new HashMap<>() : cacheInfo;
    }

    public static void clearDownloadInfo() {
        CacheUtil.remove(downloadInfoKey);
    }

    /**
     * Parses the JSON into TaskDownloadInfo and merges it into the cached map; a null result or
     * one that fails isValidData is not stored.
     */
    public static void saveDownloadInfoJson(@NonNull String infoJson) {
        if (TextUtils.isEmpty(infoJson)) {
            return;
        }
        TaskDownloadInfo downloadInfo = JsonUtils.parseObject(infoJson, TaskDownloadInfo.class);

        saveDownloadInfo(downloadInfo);
    }

    /**
     * Skipped once the current user id is recorded. Otherwise it sends every non-system package
     * name in one request, and only a 200 response records the user, so a failed or non-200 call
     * is sent again on the next run.
     */
    public static void reportAlreadyInstalledTasks() {
        if(isCurrentInstalled()) return;
        List<String> appPkNameList = PackageUtils.getNonSystemPackageNames();
        if (appPkNameList == null || appPkNameList.size() == 0) {
            return;
        }

        JSONObject paramJson = new JSONObject();
        paramJson.put("project", "soft_install");
        paramJson.put("packageList", appPkNameList);
        paramJson.put("free", alreadyInstalledFreeType);
        paramJson.put("taskFinish", true);
        MainApi.getTaskVisit(paramJson, new FastjsonTransformer<>(new TypeReference<CommonResponse>() {
        }), new BaseCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse data) {
                if (data.getCode() == 200) {
                    Logger.t(logTag).d("reportAlreadyInstallTask onSuccess");
                    recordInstalledPackage();
                }
            }

            @Override
            public void onError(int errCode, String msgCode) {
                Logger.t(logTag).e("reportAlreadyInstallTask on error,code:" + errCode + ",msg:" + msgCode);
            }
        });
    }

    public static void reportInstalled(@NonNull String packageName) {
        reportInstallTask(packageName, true);
    }

    /**
     * Marks the current uid as reported; needs a uid, and rewrites the whole map so the entries of
     * other users are kept.
     */
    private static void recordCurrentInstalled() {
        String uid = SessionManager.getInstance().getUid();
        if(TextUtils.isEmpty(uid)) return;
        HashMap<String,Boolean> statusMap = getInstalledStatusMap();
        if(statusMap == null) {
            statusMap = new HashMap<>();
        }
        statusMap.put(uid,true);
        CacheUtil.putString(installedStatusKey, JSON.toJSONString(statusMap));
    }

    /**
     * Appends the package to the cached retry list unless the name is empty or already present, so
     * each package is queued at most once.
     */
    private static void addToFailedList(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        List<String> failedList = getFailedReportList();

        if (failedList == null) {
            failedList = new ArrayList<>();
        } else if (failedList.contains(packageName)) {
            return;
        }
        failedList.add(packageName);
        CacheUtil.putString(CacheUtil.buildSuffixedKey(reportFailedListKey, false), JsonUtils.toJsonString(failedList));
    }

    public static void clearFailedReportList() {
        CacheUtil.remove(CacheUtil.buildSuffixedKey(reportFailedListKey, false));
    }

    public static List<String> getFailedReportList() {
        return JsonUtils.parseArray(CacheUtil.getString(CacheUtil.buildSuffixedKey(reportFailedListKey, false)), String.class);
    }

    /**
     * When from is false, as in the retry loop of AppInstallTaskService, both callbacks return at
     * once: a success has no effect and a failure is not queued again.
     */
    public static void reportInstallTask(@NonNull String packageName, boolean from) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        JSONObject paramJson = new JSONObject();
        paramJson.put("project", "soft_install");
        paramJson.put("packageList", Collections.singletonList(packageName));
        paramJson.put("free", reportFreeType);
        paramJson.put("taskFinish", true);

        MainApi.getTaskVisit(paramJson, new FastjsonTransformer<>(new TypeReference<CommonResponse<InstallTaskStatus>>() {
        }), new BaseCallback<CommonResponse<InstallTaskStatus>>() {
            @Override
            public void onSuccess(CommonResponse<InstallTaskStatus> data) {
                if (!from) {
                    return;
                }
                Logger.t(logTag).d("reportAlreadyInstallTask onSuccess");

                // The server lists the packages it accepted in success; only when this package is
                // among them is the event posted and its record removed, so a 200 without it
                // leaves the record in place.
                if (data.getCode() == 200 && data.getData() != null) {
                    InstallTaskStatus status = data.getData();
                    if (status.success == null || status.success.size() == 0 || !status.success.contains(packageName)) {
                        return;
                    }
                    EventBusUtils.post(new AppInstallSuccessEvent(packageName));
                    removeDownloadInfoByPackage(packageName);
                }
            }

            @Override
            public void onError(int errCode, String msgCode) {
                if (!from) {
                    return;
                }
                // Queued for AppInstallTaskService to resend with from set to false.
                queueFailedReport(packageName);
                Logger.t(logTag).e("reportAlreadyInstallTask on error,code:" + errCode + ",msg:" + msgCode);
            }
        });
    }

    /**
     * Writes three entries: package name to minSupportVersion, downloadUrl to package name, and
     * package name plus extralSuffix to the extral JSON when present; the whole map is then
     * reserialized and stored.
     */
    private static boolean saveDownloadInfo(@NonNull TaskDownloadInfo info) {
        if (info == null || !info.isValidData()) {
            return false;
        }
        HashMap<String, Object> cacheInfo = loadDownloadInfo();

        cacheInfo.put(info.packageName, info.minSupportVersion);
        cacheInfo.put(info.downloadUrl, info.packageName);
        if (!TextUtils.isEmpty(info.extralData)) {
            cacheInfo.put(extralKey(info.packageName), info.extralData);
        }
        CacheUtil.putString(downloadInfoKey, JSON.toJSONString(cacheInfo));
        return true;
    }

    /**
     * Removes the version entry and the extral entry of the package, and returns early when the
     * package has no version entry.
     */
    private static void removeDownloadInfo(@NonNull String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        HashMap<String, Object> downloadInfo = loadDownloadInfo();

        if (!downloadInfo.containsKey(packageName)) {
            return;
        }
        downloadInfo.remove(packageName);
        downloadInfo.remove(extralKey(packageName));
        CacheUtil.putString(downloadInfoKey, JSON.toJSONString(downloadInfo));
    }

    /**
     * Acts only for packages with a cached version entry. It shows the first-install popup, sends
     * install statistics, the usage-recommend event and app event type 5. It then either drops the
     * record for a replace install, or reports the task when the installed version code reaches
     * the stored minimum.
     */
    public static void onAppInstalled(@NonNull String packageName, boolean replaceInstalled) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        HashMap<String, Object> downloadInfo = loadDownloadInfo();

        if (!downloadInfo.containsKey(packageName)) {
            return;
        }
        FirstInstallHelper.showFirstInstallPopup();
        if (downloadInfo.containsKey(packageName)) {
            reportInstallStats(packageName, replaceInstalled, false, downloadInfo);
        }
        reportUsageRecommend(packageName, "SWAZ_01");
        reportAppEvent(5, packageName);

        if (replaceInstalled) {
            removeDownloadInfo(packageName);
            return;
        }
        int version = PackageUtils.getPackageVersionCode(AppContextHolder.getApplication2(), packageName);
        Object obj = downloadInfo.get(packageName);

        // Example: a stored minimum of 120 with an installed version code of 125 reports the task;
        // 110, or a version code of 0 or less, does not, and the record stays.
        if(downloadInfo != null && downloadInfo.size() > 0 && version > 0 && obj instanceof Integer && version >= ((Integer)obj)) {
            reportInstalled(packageName);
        }
    }

    private static HashMap<String,Boolean> getInstalledStatusMap(){
        String jsonInfo = CacheUtil.getString(installedStatusKey);
        return JsonUtils.parseObjectByType(jsonInfo,new TypeReference<HashMap<String,Boolean>>() {});
    }

    /**
     * True only when the map has an entry for the current non-empty uid; the stored value itself
     * is not read.
     */
    private static boolean isCurrentInstalled(){
        HashMap<String,Boolean> statusMap = getInstalledStatusMap();
        if(statusMap == null || statusMap.size() == 0) return false;

        String userId = SessionManager.getInstance().getUid();
        if(TextUtils.isEmpty(userId) || !statusMap.containsKey(userId)){
            return false;
        }
        return true;
    }

    /**
     * Sends eventName only when the package's extral JSON has a "from" string equal to
     * usageRecommendSource; any missing or non-string step returns quietly.
     */
    private static void reportUsageRecommend(String packageName, String eventName) {
        HashMap<String, Object> downloadInfo = loadDownloadInfo();

        if (downloadInfo == null || !downloadInfo.containsKey(packageName)) {
            return;
        }
        Object extralInfoObj = downloadInfo.get(extralKey(packageName));

        if (!(extralInfoObj instanceof String)) {
            return;
        }
        HashMap<String, Object> extralInfo = JsonUtils.parseObjectByType((String) extralInfoObj, new TypeReference<HashMap<String, Object>>() {
        });
        if (extralInfo == null) {
            return;
        }
        Object sourceObj = extralInfo.get("from");
        if (!(sourceObj instanceof String)) {
            return;
        }
        String source = (String) sourceObj;
        if (TextUtils.isEmpty(source) || !usageRecommendSource.equals(source)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("name", packageName);
        params.put("brand", RomInfoUtils.getBrand());
        params.put("channel", ChannelUtils.getChannel());
        params.put("versionName", PackageUtils.getAppVersionName(AppContextHolder.getApplication2()));
        WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), eventName, params);
    }


    /**
     * Builds params with install type, channel and device info. With withTaskParams it also adds
     * fast_install and task_turn from the extral JSON, but every call in this file passes false.
     */
    private static void reportInstallStats(String packageName, boolean replaceInstalled, boolean withTaskParams, HashMap<String, Object> downloadInfo) {
        HashMap<String, String> params = new HashMap<>();

        params.put("installType", replaceInstalled ? "replace" : "add");
        params.put("channel", ChannelUtils.getChannel());
        params = RomInfoUtils.fillDeviceInfo(params);
        // Read before the events are sent and reset to false at the end, so the market flag
        // applies to this one install only.
        boolean fromMarket = CacheUtil.getBoolean("is_from_market_install", false);

        if (downloadInfo != null) {
            Object extralObj = downloadInfo.get(extralKey(packageName));

            if (extralObj instanceof String) {
                String extralString = (String) extralObj;

                if (!TextUtils.isEmpty(extralString)) {
                    HashMap<String, Object> extralInfo = JsonUtils.parseObjectByType(extralString, new TypeReference<HashMap<String
                            , Object>>() {
                    });
                    if (extralInfo != null) {
                        if (withTaskParams) {
                            Object fromFastInstallObj = extralInfo.get("fromFastInstall");

                            if (fromFastInstallObj instanceof Boolean) {
                                params.put("fast_install", String.valueOf((boolean) fromFastInstallObj));
                            }
                            Object timeTaskTurnObj = extralInfo.get("timeTaskTurn");

                            if (timeTaskTurnObj instanceof Integer) {
                                params.put("task_turn", String.valueOf((int) timeTaskTurnObj));
                            }
                        }
                        sendInstallEvent(replaceInstalled, extralInfo);
                    }
                }
            }
            // Sent whenever a download-info map is passed, even if the package has no extral
            // entry.
            WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), "DEV_APK_INSTALL_SUCCESS_MAIN", params);
        }
        // Picks AZSC_01 when the market flag was set, and SYAZ_01 otherwise.
        if (!withTaskParams) {
            if (fromMarket) {
                WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), "AZSC_01", params);
            } else {
                WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), "SYAZ_01", params);
            }
        }
        CacheUtil.putBoolean("is_from_market_install", false);
    }

    /**
     * Missing or non-string page, location and sid values become empty strings. Two events are
     * sent: one for the page and location, named ysazwc for a replace install or azwc otherwise,
     * and an azwc on page all.
     */
    private static void sendInstallEvent(boolean replaceInstall, HashMap<String, Object> extralInfo) {
        if (extralInfo == null) {
            return;
        }
        Object appPageObj = extralInfo.get("appPage");
        String appPage = appPageObj instanceof String ? (String) appPageObj : "";
        Object appLocationObj = extralInfo.get("appLocation");
        String appLocation = appLocationObj instanceof String ? (String) appLocationObj : "";
        Object sidObj = extralInfo.get("sid");
        String sid = sidObj instanceof String ? (String) sidObj : "";

        StatisticsBuilderImpl.create().module("rw").page(appPage).location(appLocation).sid(sid).event(replaceInstall ? "ysazwc" : "azwc").send();
        StatisticsBuilderImpl.create().module("rw").page("all").sid(sid).event("azwc").send();

    }

    /**
     * Returns null for a null or empty map, and reportEvent then ignores it. Example:
     * {"position":3,"gold":50} gives position 3, gold "50" and data_box "", plus the package name
     * and event type; a non-Integer position becomes 0.
     */
    private static HashMap<String, Object> buildEventParams(HashMap<String, Object> taskInfo, int eventType, String packageName) {
        if (taskInfo == null || taskInfo.size() == 0) {
            return null;
        }
        HashMap<String, Object> eventParams = new HashMap<>();

        Object positionObj = taskInfo.get("position");
        eventParams.put("position", positionObj instanceof Integer ? (int) positionObj : 0);
        Object goldObj = taskInfo.get("gold");
        eventParams.put("gold", goldObj == null ? "0" : String.valueOf(goldObj));
        Object dataBoxObj = taskInfo.get("data_box");
        eventParams.put("data_box", dataBoxObj == null ? "" : String.valueOf(dataBoxObj));
        eventParams.put("package_name", packageName);
        eventParams.put("app_event_type", eventType);
        return eventParams;
    }

    /**
     * Looks up the package's extral JSON, turns it into report params with buildEventParams and
     * passes them to ReportHelper. Nothing is sent unless the package has a version entry and a
     * non-empty extral string. Type 5 comes from onAppInstalled and type 3 from
     * handleInstallFromSource.
     */
    public static void reportAppEvent(int apkEventType, String packageName) {
        HashMap<String, Object> infoMap = loadDownloadInfo();

        if (infoMap == null || !infoMap.containsKey(packageName)) {
            return;
        }
        String params = (String) infoMap.get(extralKey(packageName));
        if (!TextUtils.isEmpty(params)) {
            reportEvent(buildEventParams(JsonUtils.parseObjectByType(params, new TypeReference<HashMap<String, Object>>() {
            }), apkEventType, packageName));
        }
    }

    public static void reportEvent(HashMap<String, Object> eventParams) {
        if (eventParams != null) {
            ReportHelper.report(1, ReportParamsBuilder.build(eventParams));
        }
    }

    /**
     * Resolves the package name from the APK file itself, then sends the SWXZ_01 usage-recommend
     * event and app event type 3 for it; both steps need a cached record for that package.
     */
    public static void handleInstallFromSource(String filePath, String packageName) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        String apkPkgName = PackageUtils.getApkPackageName(AppContextHolder.getApplication2(), filePath);

        if (TextUtils.isEmpty(apkPkgName)) {
            return;
        }
        reportUsageRecommend(apkPkgName, "SWXZ_01");
        reportAppEvent(3, apkPkgName);
    }

    @NotProguard
    public static class TaskDownloadInfo {
        public String downloadUrl;
        public String packageName;
        public int minSupportVersion;
        public String extralData;

        /**
         * Requires a non-empty package name and a minimum version of zero or more; downloadUrl is
         * not checked.
         */
        public boolean isValidData() {
            return minSupportVersion >= 0 && !TextUtils.isEmpty(packageName);
        }
    }

    @NotProguard
    public static class InstallTaskStatus {
        public List<String> success;
    }
}
