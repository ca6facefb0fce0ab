/*
 * Forwards events, errors and page events raised through ErrorReporter to a WlbStatistic client
 * and to any StatisticListener registered on MagicianAPI. initStatistic builds the client and then
 * calls init. init installs an ErrorReporter listener, replays the events and errors ErrorReporter
 * holds in memory, and hands the files in its cache folder to ErrorReporter.executor. A cache
 * file's contents are sent only after the file is deleted, so a file this code cannot delete is
 * never replayed. The client, test id and patch version live in static fields, and the test id and
 * patch version are also persisted through SharePatchFileUtil and reloaded lazily when empty.
 */
package com.galdetix.magician.util;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.magician.api.MagicianAPI;
import com.galdetix.magician.listener.StatisticListener;
import com.galdetix.magician.loader.api.ErrorReporter;
import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.api.RuntimeEnv;
import com.galdetix.magician.loader.shareutil.SharePatchFileUtil;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbConfigure;
import com.statistic2345.WlbPropEvent;
import com.statistic2345.WlbStatistic;
import com.statistic2345.internal.client.ability.IClientImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StatisticUtils {
    /**
     * An empty value means "not loaded yet": getTestId then reads the stored id instead.
     */
    private static String testId = "";
    /**
     * Set by savePatchVersion or loadPatchVersion; if either version field is empty,
     * reportPageEvent reloads both from storage.
     */
    private static String targetVersionCode = "";
    private static String targetVersionName = "";
    /**
     * Null until initStatistic runs, and every send method checks it, so events raised earlier
     * reach only the StatisticListener.
     */
    private static IWlbClient wlbClient;
    /**
     * The same object as wlbClient when the built client is an IClientImpl; only sendEventNow uses
     * it, to force a flush.
     */
    private static IClientImpl clientImpl;
    /**
     * 1024 * 1024 = 1,048,576 bytes; a cache file of this size or larger is deleted without being
     * read.
     */
    private static long MAX_FILE_SIZE = 1024L * 1024L;
    /**
     * Null or empty parts become "" and are persisted as "code,name", for example "12,1.2.0".
     * loadPatchVersion splits this string back at the comma. An empty name gives "12,", which
     * splits to a single element and is then ignored on reload.
     */
    public static void savePatchVersion(String code, String patchVersion) {

        if (TextUtils.isEmpty(code)) {
            code = "";
        }
        targetVersionCode = code;
        if (TextUtils.isEmpty(patchVersion)) {
            patchVersion = "";
        }
        targetVersionName = patchVersion;
        SharePatchFileUtil.savePatchVersionInfo(RuntimeEnv.getInstance().getContext(), code + ","+ patchVersion);
    }

    /**
     * The listener is installed before the in-memory caches are flushed, and the folder replay is
     * only queued on the executor, so init returns before any cache file is read.
     */
    public static void init() {
        ErrorReporter.setEventListener(new ErrorReporter.EventListener2() {

            @Override
            public void onEvent(Context context, String event) {
                StatisticUtils.sendEvent(event);
            }

            @Override
            public void onEventNow(Context context, String event) {
                StatisticUtils.sendEventNow(event);
            }

            @Override
            public void onError(Context context, String tag, String event) {
                StatisticUtils.reportError(tag, event);
            }

            @Override
            public void onPageEvent(String pageName, String info, String result) {
                StatisticUtils.reportPageEvent(pageName, info, result);
            }
        });

        flushCacheStatics();

        File cacheDir = ErrorReporter.getCacheFolder(RuntimeEnv.getInstance().getContext());
        processCacheFolder(cacheDir);
    }

    /**
     * Each cache is drained while holding that cache's own lock, so entries are sent and cleared
     * as one step. Cached errors are reported with their map key as the tag. onCacheStaticsFlushed
     * is called even when both caches were empty or null.
     */
    public static void flushCacheStatics() {
        // The emptiness check runs outside the lock; the loop and the clear run inside it.
        if (ErrorReporter.cachedEvents != null && !ErrorReporter.cachedEvents.isEmpty()) {
            synchronized (ErrorReporter.cachedEvents) {
                for (String event : ErrorReporter.cachedEvents) {
                    MagicianLog.i("TjEventUtils", "saveCacheStatics : event - " + event);
                    sendEvent(event);
                }
                ErrorReporter.cachedEvents.clear();
            }
        }

        if (ErrorReporter.cachedErrors != null && ErrorReporter.cachedErrors.keySet() != null && !ErrorReporter.cachedErrors.keySet().isEmpty()) {
            synchronized (ErrorReporter.cachedErrors) {
                Iterator<String> errorTagIterator = ErrorReporter.cachedErrors.keySet().iterator();
                while (errorTagIterator.hasNext()) {
                    String tag = errorTagIterator.next();
                    List<String> errorList = ErrorReporter.cachedErrors.get(tag);
                    if (errorList != null && !errorList.isEmpty()) {
                        for (String error : errorList) {
                            MagicianLog.i("TjEventUtils", "saveCacheStatics : error - " + error);
                            reportError(tag, error);
                        }
                        errorList.clear();
                    }
                }
                ErrorReporter.cachedErrors.clear();
            }
        }

        ErrorReporter.onCacheStaticsFlushed();
    }

    /**
     * Returns the non-empty lines of the file, decoded with the platform default charset. It
     * returns null for an empty path or any read failure, so a failed read yields null rather than
     * the lines read so far.
     */
    private static List<String> readEventFile(String absolutePath) {
        if (TextUtils.isEmpty(absolutePath)) {
            return null;
        }
        List<String> eventList = new ArrayList<String>();
        InputStreamReader inputStreamReader = null;
        FileInputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            File file = new File(absolutePath);
            inputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String temp;
            while ((temp = bufferedReader.readLine()) != null) {
                if (!TextUtils.isEmpty(temp)) {
                    eventList.add(temp);
                }
            }
            return eventList;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            SharePatchFileUtil.closeQuietly(bufferedReader);
            SharePatchFileUtil.closeQuietly(inputStreamReader);
            SharePatchFileUtil.closeQuietly(inputStream);
        }
    }

    /**
     * Null or empty ids are stored as "", and the in-memory and persisted values are kept the
     * same.
     */
    public static void setTestId(String id) {
        if (TextUtils.isEmpty(id)) {
            testId = "";
        } else {
            testId = id;
        }
        SharePatchFileUtil.saveTestId(RuntimeEnv.getInstance().getContext(), testId);
    }

    /**
     * For a stored "12,1.2.0" this sets code "12" and name "1.2.0". A missing value, or one with
     * fewer than two comma-separated parts, leaves both fields unchanged.
     */
    private static void loadPatchVersion() {
        String versionNameAndCode = SharePatchFileUtil.getPatchVersionInfo(RuntimeEnv.getInstance().getContext());
        if(TextUtils.isEmpty(versionNameAndCode)) {
            return;
        }
        String[] versionInfo = versionNameAndCode.split(",");
        if (versionInfo == null || versionInfo.length < 2) {
            return;
        }
        targetVersionCode = versionInfo[0];
        targetVersionName = versionInfo[1];
    }

    /**
     * While the in-memory id is empty, every call reads storage again; this includes the case
     * where the stored id is itself empty.
     */
    private static String getTestId() {
        if(TextUtils.isEmpty(testId)) {
            testId = SharePatchFileUtil.getTestId(RuntimeEnv.getInstance().getContext());
        }
        return testId;
    }

    /**
     * Multi-process mode is enabled before the builder runs. init is called last so that cached
     * events and files are replayed through the new client.
     */
    public static void initStatistic(Context context, String appKey, String projectName, String versionName, int versionCode, String channel, boolean isDebug) {
        MagicianLog.d("TjEventUtils", "initStatistic() projectName:" + projectName + " appKey:" + appKey + " channel:" + channel +
                " versionName:" + versionName + " versionCode:" + versionCode + " isDebug:" + isDebug);
        WlbConfigure.setMultiProcessEnable(true);
        wlbClient = WlbStatistic.newClientBuilder(context)
                .projectName(projectName)
                .appKey(appKey)
                .versionName(versionName)
                .versionCode(versionCode)
                .channel(channel)
                .build();
        if (wlbClient instanceof IClientImpl) {
            clientImpl = (IClientImpl) wlbClient;
        }
        init();
    }

    /**
     * Each event carries the current test id as "upgrade_test_id". The listener is notified
     * whether or not a client exists.
     */
    private static void sendEvent(String eventKey) {
        if (wlbClient != null) {
            MagicianLog.d("TjEventUtils", "onEvent() event:" + eventKey);
            wlbClient.newPropEvent(eventKey).addExtendProp("upgrade_test_id", getTestId()).send();
        }
        StatisticListener listener = MagicianAPI.getInstance().getStatisticListener();
        if (listener != null) {
            listener.onEvent(eventKey);
        }
    }

    /**
     * Unlike sendEvent, this uses sendNow and then asks clientImpl, when present, to flush
     * everything queued and send it immediately.
     */
    private static void sendEventNow(String eventKey) {
        if (wlbClient != null) {
            MagicianLog.d("TjEventUtils", "onEvent() event:" + eventKey);
            wlbClient.newPropEvent(eventKey).addExtendProp("upgrade_test_id", getTestId()).sendNow();
        }
        if (clientImpl != null) {
            clientImpl.flushAndSendNow();
        }
        StatisticListener listener = MagicianAPI.getInstance().getStatisticListener();
        if (listener != null) {
            listener.onEvent(eventKey);
        }
    }

    /**
     * Runs on ErrorReporter.executor. Each file is read first, then deleted, and its contents are
     * sent only if the delete succeeds. If the delete fails, "magician_delete_file_fail" is sent
     * and the contents are dropped. A file whose name has neither prefix is deleted without
     * sending anything.
     */
    private static void processCacheFiles(final File[] files) {
        if (files == null || files.length == 0) {
            MagicianLog.e("TjEventUtils", "files is null or files.length is zero");
            return;
        }

        for (File file : files) {
            if (file == null || !file.exists()) {
                continue;
            }
            String name = file.getName();
            MagicianLog.i("TjEventUtils", "doSaveEventToStatistic :  fileName : " + name);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // The result of this delete is not checked; the size event is sent either way.
            if (file.length() >= MAX_FILE_SIZE) {
                file.delete();
                sendEvent("magician_file_more_1mb");
                continue;
            }

            List<String> eventList = null;
            String errorData = null;
            if (name.startsWith("magician_event_")) {
                eventList = readEventFile(file.getAbsolutePath());
            } else if (name.startsWith("magician_error_")) {
                errorData = readFileContent(file.getAbsolutePath());
            }

            boolean result = file.delete();
            MagicianLog.i("TjEventUtils", "delete file:" + result + "  " + file.getAbsolutePath());
            if (!result) {
                sendEvent("magician_delete_file_fail");
                continue;
            }

            if (name.startsWith("magician_event_")) {
                if (eventList != null && eventList.size() > 0) {
                    for (String temp : eventList) {
                        if (!TextUtils.isEmpty(temp)) {
                            MagicianLog.i("TjEventUtils", "saveEvent :  " + temp);
                            sendEvent(temp);
                        }
                    }
                }
            } else if (name.startsWith("magician_error_")) {
                if (!TextUtils.isEmpty(errorData)) {
                    // The error tag sits between "TAG_" and the next "_" in the file name
                    String tag = null;
                    // For "magician_error_TAG_net_1", "TAG_" starts at 15, so the tag starts at
                    // 19. The rest is "net_1", its first "_" is at 3, and the tag becomes "net".
                    // For "magician_error_TAG_net" there is no "_" after the tag, so tag stays
                    // null.
                    if (name.contains("TAG_")) {
                        int tagIndex = name.indexOf("TAG_");
                        if (tagIndex < 0) {
                            tagIndex = 0;
                        } else {
                            tagIndex += 4;
                        }
                        if (tagIndex > 0) {
                            tag = name.substring(tagIndex);
                            int indexSep = tag.indexOf("_");
                            if (indexSep > 0) {
                                tag = tag.substring(0, indexSep);
                            } else {
                                tag = null;
                            }
                        }
                    }
                    // Files with no usable tag are reported under "default".
                    if (TextUtils.isEmpty(tag)) {
                        MagicianLog.i("TjEventUtils", "saveError :" + errorData);

                        reportError("default", errorData);
                    } else {
                        MagicianLog.i("TjEventUtils", "saveError " + tag + " " + errorData);
                        reportError(tag, errorData);
                    }
                }
            }
        }
    }

    /**
     * The files are listed on the calling thread and processed on the executor. A null, missing,
     * non-directory or empty folder is logged and nothing is queued.
     */
    public static void processCacheFolder(File cacheDir) {
        if (cacheDir == null) {
            MagicianLog.e("TjEventUtils", "folder is null");
            return;
        }
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            MagicianLog.e("TjEventUtils", "folder not exist or not directory :  " + cacheDir.getAbsolutePath());
            return;
        }
        final File[] files = cacheDir.listFiles();

        if (files == null || files.length == 0) {
            MagicianLog.e("TjEventUtils", "files is null or files.length is zero");
            return;
        }

        ErrorReporter.executor.execute(new Runnable() {

            @Override
            public void run() {
                processCacheFiles(files);
            }
        });
    }

    /**
     * Reads the whole file in 1024-byte chunks, decoding each chunk with the default charset. It
     * returns null for an empty path or any read failure.
     */
    private static String readFileContent(String absolutePath) {
        if (TextUtils.isEmpty(absolutePath)) {
            return null;
        }

        FileInputStream inputStream = null;
        try {
            File file = new File(absolutePath);
            inputStream = new FileInputStream(file);

            StringBuilder sb = new StringBuilder();
            byte[] bytes = new byte[1024];

            int read;
            while ((read = inputStream.read(bytes)) > 0) {
                sb.append(new String(bytes, 0, read));
            }

            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            SharePatchFileUtil.closeQuietly(inputStream);
        }
    }

    /**
     * Becomes the event position in reportPageEvent: intentFlag 1 gives "full", 2 gives "diff",
     * and any other value gives "unknown".
     */
    private static String getUpdateType() {
        switch (RuntimeEnv.intentFlag) {
            case 1:
                return "full";
            case 2:
                return "diff";
            default:
                return "unknown";
        }
    }

    /**
     * Page events are sent under the event name "magician" and are dropped when pageName is null
     * or no client exists. An empty info or result becomes "unknown". Unlike the other senders,
     * this one never notifies the StatisticListener.
     */
    private static void reportPageEvent(String pageName, String position, String action) {
        if (pageName == null) {
            return;
        }
        if (wlbClient != null) {
            WlbPropEvent event = wlbClient.newPropEvent("magician").
                    pageName(pageName).position(getUpdateType()).
                    addExtendProp("info", TextUtils.isEmpty(position) ? "unknown" : position).
                    addExtendProp("result", TextUtils.isEmpty(action) ? "unknown" : action).
                    addExtendProp("APPVersionCode", SharePatchFileUtil.getBaseVersionName(RuntimeEnv.getInstance().getContext())).
                    addExtendProp("APPVersionName", SharePatchFileUtil.getAppVersionName(RuntimeEnv.getInstance().getContext())).
                    addExtendProp("netType", NetworkUtils2.getNetType()).
                    addExtendProp("expID", getTestId());
            // If either version field is empty, both are reloaded from storage before they are
            // attached; the values can still be "" afterwards.
            if (TextUtils.isEmpty(targetVersionCode) || TextUtils.isEmpty(targetVersionName)) {
                loadPatchVersion();
            }
            event.addExtendProp("tarVersionCode", TextUtils.isEmpty(targetVersionCode) ? "" : targetVersionCode);
            event.addExtendProp("tarVersionName", TextUtils.isEmpty(targetVersionName) ? "" : targetVersionName);
            event.send();
        }
    }

    /**
     * The client receives the tag, but the listener receives only the event text.
     */
    private static void reportError(String tag, String event) {
        if (wlbClient != null) {
            MagicianLog.d("TjEventUtils", "reportError() tag:" + tag + " event:" + event);
            wlbClient.reportError(tag, event);
        }
        StatisticListener listener = MagicianAPI.getInstance().getStatisticListener();
        if (listener != null) {
            listener.onError(event);
        }
    }

}
