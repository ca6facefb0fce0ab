/*
 * Static reporting helpers that send download and install events over two channels: page-style
 * events built with StatisticsBuilderImpl, and named events with a parameter map through
 * WlbStatisticsHelper. Download events take their location label from the pending source recorded
 * for the URL in DownloadSourceTracker. Install events take it from the package-keyed source type.
 * The tracker must therefore be filled before these methods run, or the labels come out empty.
 */
package com.seltarel.light2345.download;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.valnelix.downloads.DownloadManager;

import java.util.HashMap;
import java.util.Map;

public class DownloadStatistics {
    private static final int MAP_CAPACITY = 16;

    /**
     * Drops empty URLs before sending anything. Otherwise it sends the xzcg page event pair, then
     * the success event carrying only the URL.
     */
    public static void reportDownloadSuccess(String url, int reason) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String pendingSourceName = DownloadSourceTracker.getInstance().getPendingSourceName(url);
        reportDownloadEvent(pendingSourceName, "xzcg");
        sendStatistic("DEV_APK_DOWNLOAD_SUCCESS", url, "");
    }

    /**
     * Sends the install page event twice, once with the source location and once without, plus a
     * named event. A null package name is sent as an empty string, and an unknown package gets an
     * empty location.
     */
    public static void reportInstall(String packageName) {
        String location = DownloadSourceTracker.getInstance().getSourceName(packageName);
        StatisticsBuilderImpl.create()
                .module("az")
                .page("ksaz")
                .location(location)
                .event("cs")
                .send();
        Map<String, String> params = new HashMap<>(MAP_CAPACITY);
        params.put("package_name", packageName == null ? "" : packageName);
        WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), "DEV_APK_INSTALL", params);
        StatisticsBuilderImpl.create()
                .module("az")
                .page("ksaz")
                .event("cs")
                .send();
    }

    public static void reportDownloadStart(String url, int reason) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String pendingSourceName = DownloadSourceTracker.getInstance().getPendingSourceName(url);
        reportDownloadEvent(pendingSourceName, "ksxz");
        sendStatistic("DEV_APK_DOWNLOAD_START", url, "");
    }

    public static void reportDownloadAlready(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        sendStatistic("DEV_APK_DOWNLOAD_ALREADY", url, "");
    }

    /**
     * Unlike start and success, this has no empty-URL guard. The page events still go out with an
     * empty location, while sendStatistic drops the named event. DownloadManager.reasonToString
     * turns the reason code into text for the message parameter.
     */
    public static void reportDownloadFail(String url, int reason) {
        String pendingSourceName = DownloadSourceTracker.getInstance().getPendingSourceName(url);
        reportDownloadEvent(pendingSourceName, "xzsb");
        String message = DownloadManager.reasonToString(reason);
        sendStatistic("DEV_APK_DOWNLOAD_FAIL", url, message);
    }

    public static void reportMobileCancel(String url) {
        sendStatistic("DEV_DOWNLOAD_MOBILE_CANCEL", url, "");
    }

    public static void reportDownloadCancel(String url) {
        sendStatistic("DEV_APK_DOWNLOAD_CANCEL", url, "");
    }

    /**
     * Sends each page event twice, once tagged with the source location and once untagged; the
     * tagged one is sent even when the location is empty.
     */
    private static void reportDownloadEvent(String location, String page) {
        StatisticsBuilderImpl.create()
                .module("xz")
                .page(page)
                .location(location)
                .event("cs")
                .send();
        StatisticsBuilderImpl.create()
                .module("xz")
                .page(page)
                .event("cs")
                .send();
    }

    public static void reportInstallSuccess(String url, int success) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        reportInstallResult(url, success);
    }

    /**
     * A success value of 4 reports only an uninstall event and returns. Otherwise 2 counts as a
     * new install and every other value as an overwrite; for example, 3 gives azoverwrite in both
     * the page name and the type parameter. The URL argument serves both as the key into the
     * package-keyed source map and as the package name parameter.
     */
    private static void reportInstallResult(String url, int success) {
        if (success == 4) {
            StatisticsBuilderImpl.create()
                    .module("az")
                    .page("uninstall")
                    .sid(url)
                    .event("cs")
                    .send();
            return;
        }
        StatisticsBuilderImpl.create()
                .module("az")
                .page(success == 2 ? "aznew" : "azoverwrite")
                .location(DownloadSourceTracker.getInstance().getSourceName(url))
                .sid(url)
                .event("cs")
                .send();
        StatisticsBuilderImpl.create()
                .module("az")
                .page("azcg")
                .location(DownloadSourceTracker.getInstance().getSourceName(url))
                .sid(url)
                .event("cs")
                .send();
        HashMap<String, String> params = new HashMap<>(MAP_CAPACITY);
        params.put("dev_key_download_package_name", url);
        String type = success != 2 ? "azoverwrite" : "aznew";
        params.put("DEV_KEY_INSTALL_TYPE", type);
        WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), "DEV_APK_INSTALL_SUCCESS_MAIN", params);
    }

    /**
     * Skips events with no name or no URL. The message parameter is added only when detail is
     * non-empty, so most events carry just the URL.
     */
    private static void sendStatistic(String event, String url, String detail) {
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(url)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(MAP_CAPACITY);
        params.put("dev_key_download_url", url);
        if (!TextUtils.isEmpty(detail)) {
            params.put("dev_key_download_message", detail);
        }
        WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), event, params);
    }
}
