/*
 * Single entry point for starting downloads and tracking their state in memory. Every
 * startDownload overload ends in the seven-argument version. That version validates the URL,
 * builds a request, and goes straight to install when a finished file already exists. Otherwise it
 * records the pending source and hands the request to DownloadManager with a notifier. The
 * notifier keeps the entities map current and fans status changes out to the listener, the
 * progress callback, DownloadStatistics and a DownloadProgressEvent on the event bus. The query
 * methods read only that map.
 */
package com.seltarel.light2345.download;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.just.agentweb.AgentWebUtils;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseApplicationLike;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.AppDirs;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.utils.FileUtils;
import com.seltarel.light2345.baseservice.utils.NetworkUtils2;
import com.seltarel.light2345.baseservice.view.TwoButtonDialog;
import com.seltarel.light2345.event.DownloadProgressEvent;
import com.seltarel.light2345.main.install.AppInstallTaskHelper;
import com.seltarel.light2345.utils.ApkInstaller;
import com.seltarel.light2345.webview.jsbridge.DownloadAppHelper;
import com.valnelix.downloads.DownloadEntity;
import com.valnelix.downloads.DownloadManager;
import com.valnelix.downloads.DownloadNotifierAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadUnifyManager {
    private static final String TAG = "DownloadUnifyManager";
    /**
     * Latest entity reported per download URL. Entries appear only once notifyEntity runs, and
     * leave only through removeEntity or clear.
     */
    private HashMap<String, DownloadEntity> entities = new HashMap<>();
    private static DownloadUnifyManager instance;

    /**
     * Codes posted in DownloadProgressEvent: 0 to 100 are percent progress, with 100 also meaning
     * finished, and -1 means failure. notifyEntity never posts -2; the Wi-Fi dialog posts it on
     * cancel.
     */
    private static final int CODE_COMPLETE = 100;
    private static final int CODE_FAILED = -1;
    private static final int CODE_NO_CHANGE = -2;

    private static final int CODE_INIT = 0;

    private DownloadUnifyManager() {
    }

    public static synchronized DownloadUnifyManager getInstance() {
        if (instance == null) {
            instance = new DownloadUnifyManager();
        }
        return instance;
    }

    public void clear() {
        if (entities != null && !entities.isEmpty()) {
            entities.clear();
        }
    }

    /**
     * Returns entities with status 2, the value notifyEntity treats as progress. The list is new
     * on each call and empty when nothing matches.
     */
    public List<DownloadEntity> getDownloadingEntities() {
        List<DownloadEntity> results = new ArrayList<>();
        if (entities != null && !entities.isEmpty()) {
            for (Map.Entry<String, DownloadEntity> item : entities.entrySet()) {
                if (item != null && item.getValue() != null && item.getValue().mStatus == 2) {
                    results.add(item.getValue());
                }
            }
        }
        return results;
    }

    /**
     * Download file from net.
     *
     * @param url      download file url
     * @param destUri  specify where to store download file. null -> default
     * @param listener status callback
     */
    public void startDownload(int sourceType, String url, Uri destUri, DownloadListener2 listener) {
        startDownload(sourceType, url, destUri, false, listener, null);
    }

    public void startDownload(int sourceType, String url, boolean isShowProgress, Uri destUri, DownloadListener2 listener) {
        startDownload(sourceType, url, destUri, isShowProgress, listener, null);
    }

    /**
     * Source type 1 goes through the Wi-Fi confirmation first; other types start at once. Either
     * way, the caller's isShowProgress lands in the isAutoInstall parameter of the full overload,
     * and isShowProgress itself is passed as false.
     */
    public void startDownload(int sourceType, String url, boolean isShowProgress, DownloadListener2 listener, ProgressCallback progressCallback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (sourceType == 1) {
            confirmWifiThenDownload(sourceType, url, isShowProgress, listener, progressCallback);
        } else {
            startDownload(sourceType, url, null, false, isShowProgress, listener, progressCallback);
        }
    }

    public void startDownload(int sourceType, String url, DownloadListener2 listener, ProgressCallback progressCallback) {
        startDownload(sourceType, url, false, listener, progressCallback);
    }

    public synchronized void startDownload(int sourceType, String url, Uri destUri, boolean isShowProgress, DownloadListener2 listener, ProgressCallback progressCallback) {
        startDownload(sourceType, url, destUri, isShowProgress, false, listener, progressCallback);
    }

    /**
     * Returns the stored entity for an exact URL match, or null when the key is empty, the map is
     * empty or nothing matches.
     */
    public DownloadEntity getEntity(String key) {
        if (!TextUtils.isEmpty(key) && entities != null && !entities.isEmpty()) {
            for (Map.Entry<String, DownloadEntity> item : entities.entrySet()) {
                if (item != null && TextUtils.equals(item.getKey(), key)) {
                    return item.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Calls are serialized on the instance. A non-network URL or an empty download directory posts
     * -1 and returns without creating any request.
     */
    public synchronized void startDownload(int sourceType, String url, Uri destUri, boolean isShowProgress, boolean isAutoInstall, DownloadListener2 listener, ProgressCallback progressCallback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!URLUtil.isNetworkUrl(url)) {
            Logger.t(TAG).e("download information: url error=" + url);
            EventBusUtils.post(new DownloadProgressEvent(url, CODE_FAILED));
            return;
        }
        final DownloadManager manager = DownloadManager.getInstance(AppContextHolder.getApplication2());
        DownloadManager.Request request = new DownloadManager.Request(url);
        // No automatic retries are requested, so each failure comes back through the notifier.
        request.setMaxRetryNumber(0);
        request.setAllowedNetworkType(isShowProgress ? 2 : 1);
        // With no destination, the app download directory is passed to setDownloadDir; a given URI
        // goes to setDestinationUri instead.
        if (destUri == null) {
            String path = AppDirs.getDownloadDir();
            if (TextUtils.isEmpty(path)) {
                Logger.t(TAG).e("download folder path is empty: url error=" + url);
                EventBusUtils.post(new DownloadProgressEvent(url, CODE_FAILED));
                return;
            }
            destUri = Uri.parse(path);
            request.setDownloadDir(destUri);
        } else {
            request.setDestinationUri(destUri);
        }
        DownloadEntity entity = queryEntity(manager, url);
        // The download is skipped if the manager already holds a record for this URL in status 8
        // (handled as complete below) and its file still exists. In that case the file is
        // recorded, permissions are granted for non-external paths, an already-downloaded event
        // and a 100 progress event are posted, and install starts at once.
        if (entity != null && !TextUtils.isEmpty(entity.mActualDes)) {
            File destFile = new File(entity.mActualDes);
            if (entity.mStatus == 8 && destFile.exists()) {
                DownloadAppHelper.saveDownloadInfo(entity.mActualDes);
                if (!AgentWebUtils.isExternalFile(entity.mActualDes)) {
                    FileUtils.grantPermissions(entity.mActualDes);
                }
                DownloadStatistics.reportDownloadAlready(entity.mUri);
                EventBusUtils.post(new DownloadProgressEvent(url, CODE_COMPLETE));
                ApkInstaller.installDownloadedApk(sourceType, AppContextHolder.getApplication2(), destFile);
                return;
            }
        }
        // 记录待执行的下载任务来源
        DownloadSourceTracker.getInstance().putPendingSource(sourceType, url);
        try {
            // Any exception from forceDownload is only printed, so the caller then gets no event
            // and no callback.
            manager.forceDownload(request, new DownloadNotifierAdapter() {
                @Override
                public void notifyStart() {
                    super.notifyStart();
                    // Acts only once notifyEntity has stored an entity for this URL. A start with
                    // no prior entity reaches neither the listener nor the statistics.
                    if (entities == null || !entities.containsKey(url)) {
                        return;
                    }
                    DownloadEntity entity = entities.get(url);
                    if (entity == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.onStart(entity);
                    }
                    if (progressCallback != null) {
                        progressCallback.show(entity);
                        progressCallback.refresh();
                    }
                    DownloadStatistics.reportDownloadStart(entity.mUri, entity.mReason);
                }

                @Override
                public void notifyEntity(DownloadEntity entity) {
                    super.notifyEntity(entity);
                    if (entity == null) {
                        return;
                    }
                    if (entities != null) {
                        // Stored before dispatch, so the getters see the newest status even while
                        // the callbacks run.
                        entities.put(url, entity);
                    }
                    int code = CODE_NO_CHANGE;
                    switch (entity.mStatus) {
                        case 1:
                            if (listener != null) {
                                listener.onPending(entity);
                            }
                            break;
                        case 2:
                            // Progress needs a positive total. For example, 512 of 2048 bytes
                            // gives 512*100/2048 = 25. With an unknown total the code stays -2, so
                            // nothing is posted and no progress hooks fire.
                            if (entity.mTotalBytes > 0 && entity.mCurrentBytes >= 0) {
                                code = (int) (entity.mCurrentBytes * 100 / entity.mTotalBytes);
                                if (listener != null) {
                                    listener.onProgress(entity);
                                }
                                if (progressCallback != null) {
                                    progressCallback.updateProgress(entity.mActualDes, code);
                                }
                            }
                            break;
                        // Statuses 4, 16 and 32 all count as failure: the listener is told, the
                        // progress UI is cancelled, and the failure is reported with its reason.
                        case 4:
                        case 16:
                        case 32:
                            code = CODE_FAILED;
                            if (listener != null) {
                                listener.onFailed(entity);
                            }
                            if (progressCallback != null) {
                                progressCallback.cancel();
                            }
                            DownloadStatistics.reportDownloadFail(entity.mUri, entity.mReason);
                            break;
                        // Completion order: listener, the completed UI only if it is still active,
                        // success report, saved info, permissions for non-external paths, then
                        // install handling by source.
                        case 8:
                            code = CODE_COMPLETE;
                            if (listener != null) {
                                listener.onComplete(entity);
                            }
                            if (progressCallback != null && progressCallback.isActive()) {
                                progressCallback.showCompleted(entity.mActualDes);
                            }
                            DownloadStatistics.reportDownloadSuccess(entity.mUri, entity.mReason);
                            DownloadAppHelper.saveDownloadInfo(entity.mActualDes);
                            if (!AgentWebUtils.isExternalFile(entity.mActualDes)) {
                                FileUtils.grantPermissions(entity.mActualDes);
                            }
                            AppInstallTaskHelper.handleInstallFromSource(entity.mActualDes, entity.mUri);
                            break;
                        default:
                            break;
                    }
                    // Posts -1 and 0 to 100. A -2 from pending, unknown statuses or an unknown
                    // total is not posted.
                    if (code > CODE_NO_CHANGE) {
                        EventBusUtils.post(new DownloadProgressEvent(url, code));
                    }
                    // Auto install runs 50 ms later on a new Handler bound to the Looper of the
                    // thread running this callback, using this callback's entity.
                    if (code == CODE_COMPLETE && isAutoInstall) {
                        new Handler().postDelayed(() -> {
                            ApkInstaller.installDownloadedApk(sourceType, AppContextHolder.getApplication2(), new File(entity.mActualDes));
                        }, 50);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the pending source before asking, so cancel reports and a later start share it. On
     * Wi-Fi the download starts at once. Off Wi-Fi, a confirm dialog is shown on the top activity;
     * with no activity, nothing starts and no event is posted. Cancelling by the button or by
     * dismissing the dialog both report a mobile cancel and post -2.
     */
    private void confirmWifiThenDownload(int sourceType, String url, boolean isShowProgress, DownloadListener2 listener, ProgressCallback progressCallback) {
        // 记录待执行的下载任务来源
        DownloadSourceTracker.getInstance().putPendingSource(sourceType, url);
        if (!NetworkUtils2.isWifi(AppContextHolder.getApplication2())) {
            Activity activity = BaseApplicationLike.getInstance().getTopActivity();
            if (activity != null) {
                TwoButtonDialog dialog = TwoButtonDialog
                        .create(activity)
                        .setTitleText(R.string.download_wifi_tip)
                        .setClickListener(new TwoButtonDialog.ClickListener() {
                            @Override
                            public void onCancel(TwoButtonDialog dialog) {
                                dialog.dismiss();
                                DownloadStatistics.reportMobileCancel(url);
                                EventBusUtils.post(new DownloadProgressEvent(url, CODE_NO_CHANGE));
                            }

                            @Override
                            public void onConfirm(TwoButtonDialog dialog) {
                                dialog.dismiss();
                                startDownload(sourceType, url, null, false, isShowProgress, listener, progressCallback);
                            }
                        });
                dialog.setOnCancelListener(dialog1 -> {
                    DownloadStatistics.reportMobileCancel(url);
                    EventBusUtils.post(new DownloadProgressEvent(url, CODE_NO_CHANGE));
                });
                dialog.show();
            }
        } else {
            startDownload(sourceType, url, null, false, isShowProgress, listener, progressCallback);
        }
    }

    /**
     * Asks the manager for records filtered by this URL and takes the first one, or returns null
     * when none match or an input is missing.
     */
    private DownloadEntity queryEntity(DownloadManager manager, String url) {
        DownloadEntity entity = null;
        if (manager != null && !TextUtils.isEmpty(url)) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterByUri(url);
            List<DownloadEntity> entities = manager.query(query);
            if (entities != null && !entities.isEmpty()) {
                entity = entities.get(0);
            }
        }
        return entity;
    }

    /**
     * Clears the manager's record and the map entry, but only when the map is non-empty; with an
     * empty map the manager record is kept.
     */
    public void removeEntity(String url) {
        if (!TextUtils.isEmpty(url) && entities != null && !entities.isEmpty()) {
            DownloadManager.getInstance(AppContextHolder.getApplication2()).clearDownloadRecordIfExists(url);
            entities.remove(url);
        }
    }

    /**
     * Same as getDownloadingEntities, but for status 1, which notifyEntity reports through
     * onPending.
     */
    public List<DownloadEntity> getPendingEntities() {
        List<DownloadEntity> results = new ArrayList<>();
        if (entities != null && !entities.isEmpty()) {
            for (Map.Entry<String, DownloadEntity> item : entities.entrySet()) {
                if (item != null && item.getValue() != null && item.getValue().mStatus == 1) {
                    results.add(item.getValue());
                }
            }
        }
        return results;
    }
}
