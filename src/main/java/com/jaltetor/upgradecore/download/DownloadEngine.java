/*
 * Downloads an app update either as a diff package merged into a full APK or as a complete
 * package, then checks its MD5, records the result and either shows an update dialog or starts
 * installation. processDownload is the entry point. It picks the retry allowance from the `from`
 * code, clears stale OkDownload tasks on a worker thread, and starts the diff path when all three
 * diff fields are present. A failed diff path falls back through downloadWithPolicy to the full
 * path. Progress and the end of each run reach the shared static listener through the main-thread
 * handler.
 */
package com.jaltetor.upgradecore.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.commonlib.utils.ThreadPool;
import com.jaltetor.commonlib.utils.TypeConversionUtil;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.dialog.UpdateDialogUtil;
import com.jaltetor.upgradecore.callback.DownloadCallback;
import com.jaltetor.upgradecore.callback.ProgressListener;
import com.jaltetor.upgradecore.report.UpgradeReporter;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.ui.ErrorPageActivity;
import com.jaltetor.upgradecore.ui.Upgrade2345Toast;
import com.jaltetor.upgradecore.version.UpdateApkChecker;
import com.jaltetor.upgradecore.version.VersionRecordUtil;

import java.io.File;

public class DownloadEngine {
    /**
     * Shared by all instances because it is static; clearListener calls onFinished once and then
     * nulls it, so a caller must set it again before each run to keep getting progress.
     */
    public static ProgressListener listener;
    /**
     * Every listener callback and toast is posted here, because download callbacks may run on a
     * worker thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 是否显示升级下载进度，手动检查升级时显示
     */
    final boolean shouldShowProgress(boolean fromManualCheck){
        // Only manual checks show progress, and the same test decides whether a failed request
        // opens the error page instead of retrying silently.
        return fromManualCheck;
    }

    /**
     * 在主线程通知监听下载结束，并清空监听
     */
    final void clearListener() {
        // The handler is recreated if it is null, so a later post never fails on a missing
        // handler.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinished();
                    // Clearing the listener inside the posted task keeps onFinished and the reset
                    // in order with any progress updates posted before them.
                    listener = null;
                }
            }
        });
    }

    private void notifyProgress(final float progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The fraction from 0 to 1 becomes a whole percent, truncated: 0.457 gives 45.
                    listener.updateProgress((int) (progress * 100));
                }
            }
        });
    }

    /**
     * 下载差分包
     *
     * @param context    上下文
     * @param unityUpdateResponse    升级bean
     * @param canRetry   是否可以重试下载差分包
     */
    private void downloadDiffPackage(final Context context, final UnityUpdateResponse unityUpdateResponse,
                                     final boolean canRetry, final int from) {
        // Checks the network and the three diff fields, then downloads the diff. On success it
        // verifies the MD5 and merges the diff into an APK; on any failure it retries once when
        // canRetry is set, otherwise it falls back to downloadWithPolicy.
        LogUtils.d("DownLoadEngine","start download diff package");

        final String url = unityUpdateResponse.getDiff_downurl();
        final String md5 = unityUpdateResponse.getDiff_file_md5();
        final String mergeMd5 = unityUpdateResponse.getDiff_check_merge_md5();

        // Without a connection the run ends here: the listener is finished, a toast appears for
        // manual checks, and the failure is reported as 601.
        if(!NetStateUtils.isNetworkConnected(CommonUtil.getContext())){
            LogUtils.e("DownLoadEngine","download net error");
            clearListener();
            showNetworkErrorToast(unityUpdateResponse.isFromManualCheck());
            UpdateResultReporter.reportError(601,"网络错误");
            UpgradeReporter.reportDownloadResult(unityUpdateResponse, true, false, "internetunavailable");
            return;
        }

        // The diff path needs all three values: md5 checks the download and mergeMd5 checks the
        // merged result. processDownload already routes a response missing any of them to the full
        // path.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5) || TextUtils.isEmpty(mergeMd5)) {
            LogUtils.e("DownLoadEngine","download url or md5 error");
            clearListener();
            UpdateResultReporter.reportError(604,"url或者md5错误");
            return;
        }

        // The install activity opens before the download starts, so a manual check gets its screen
        // even while nothing has been received yet.
        showInstallDialog(unityUpdateResponse.isFromManualCheck(), context);

        UpgradeReporter.reportDownloadStart(unityUpdateResponse, true);

        FileDownloader.downloadDex(url, md5, new DownloadCallback() {

            @Override
            public void onError(Progress progress) {
                LogUtils.e("DownLoadEngine","download dex is error");
                UpgradeReporter.reportDownloadResult(unityUpdateResponse, true, false, "requestfailed");
                // Manual checks never retry a failed request; they end the listener and show the
                // error page, which carries the response and `from` so the user can try again.
                if(shouldShowProgress(unityUpdateResponse.isFromManualCheck())){
                    clearListener();
                    showErrorPage(unityUpdateResponse.isFromManualCheck(), context, unityUpdateResponse, from);
                }else{
                    // The recursive call passes false, so the diff is fetched at most twice; after
                    // that downloadWithPolicy decides whether the full package is still worth
                    // fetching.
                    if(canRetry){
                        downloadDiffPackage(context,unityUpdateResponse,false,from);
                    }else{
                        downloadWithPolicy(context,unityUpdateResponse,from);
                    }
                }
            }

            @Override
            public void onProgress(Progress progress) {
                super.onProgress(progress);
                if(shouldShowProgress(unityUpdateResponse.isFromManualCheck())){
                    notifyProgress(progress.fraction);
                }
            }

            @Override
            public void onFinish(Object o, Progress progress) {
                // Both finish paths go through onFileDownloaded, so the existence, MD5 and merge
                // checks live in one place.
                onFileDownloaded((File) o, progress);
            }

            @Override
            public void onFileDownloaded(File file, Progress progress) {
                if (file != null && file.exists()) {
                    LogUtils.d("DownLoadEngine","download dex finished, file is exist");

                    UpgradeReporter.reportDownloadResult(unityUpdateResponse, true, true, "");
                    // The comparison ignores case, so an upper-case hexadecimal checksum from the
                    // response still matches.
                    if (md5.equalsIgnoreCase(MD5.getFileMd5(file))) {
                        LogUtils.d("DownLoadEngine","download dex finished,and detection pass");

                        UpgradeReporter.reportMd5Check(unityUpdateResponse, true, true);

                        // The merge is checked against the diff_check_merge_md5 value and writes
                        // the response's new channel into the APK it produces.
                        FileMerger.merge(file, unityUpdateResponse.getDiff_check_merge_md5(), unityUpdateResponse.getNew_channel(), new FileMerger.MergeCallback(){

                            @Override
                            public void onMergeFailed() {
                                LogUtils.d("DownLoadEngine","merge faild");
                                // The listener is left open here, because downloadWithPolicy may
                                // start a full download that keeps reporting progress to it.
                                downloadWithPolicy(context,unityUpdateResponse,from);
                            }

                            @Override
                            public void onMergeSucceeded(File targetApk) {
                                clearListener();
                                // The finished APK path is stored under the diff checksum as key,
                                // so a later check can find the file that was already built.
                                SPUtil.setValue(md5, targetApk.getAbsolutePath());
                                // Sources 1 and 2 show the update dialog with the ready APK; any
                                // other source installs it straight away and reports the run as
                                // done.
                                if(from == 1 || from == 2){
                                    LogUtils.d("DownLoadEngine","merge dex finish,  show dialog");
                                    UpdateDialogUtil.showDialog(context,unityUpdateResponse,1);
                                }else{
                                    LogUtils.d("DownLoadEngine","merge dex finish, start install");
                                    ApkInstaller.install(CommonUtil.getContext(), targetApk, unityUpdateResponse);
                                    UpdateResultReporter.reportDone();
                                }
                            }
                        });


                    } else {
                        LogUtils.d("DownLoadEngine","download dex finished,and detection failed");

                        UpgradeReporter.reportFailure(unityUpdateResponse, "checkmd5");
                        UpgradeReporter.reportMd5Check(unityUpdateResponse, true, false);

                        // A checksum mismatch is handled like a failed download: retry the diff
                        // once, then fall back to the policy check.
                        if(canRetry){
                            downloadDiffPackage(context,unityUpdateResponse,false,from);
                        }else{
                            downloadWithPolicy(context,unityUpdateResponse,from);
                        }
                    }

                } else {
                    LogUtils.d("DownLoadEngine","download dex finished, file is not exist");

                    UpgradeReporter.reportDownloadResult(unityUpdateResponse, true, false, "fileempty");
                    if(canRetry){
                        downloadDiffPackage(context,unityUpdateResponse,false,from);
                    }else{
                        downloadWithPolicy(context,unityUpdateResponse,from);
                    }
                }
            }
        });

    }

    private void showNetworkErrorToast(final boolean fromManualCheck) {
        // Only manual checks show the toast; silent background runs fail without any UI.
        if (fromManualCheck) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication().getString(R.string.update2345_network_download_request_error));
                }
            });
        }
    }

    private void showInstallDialog(boolean fromManualCheck, Context context) {
        // The screen opens only for manual checks with a context. FLAG_ACTIVITY_NEW_TASK lets a
        // non-Activity context start it, and NO_HISTORY keeps it out of the back stack after the
        // user leaves.
        if (fromManualCheck && context != null) {
            Intent intent = new Intent(context, DialogAppInstallForUpdateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", 2);
            context.startActivity(intent);
        }
    }

    private void showErrorPage(final boolean fromManualCheck,Context context,final UnityUpdateResponse unityUpdateResponse, int from) {
        if (fromManualCheck && context != null) {
            Intent intent = new Intent(context, ErrorPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The response is passed as an Intent extra, so it has to be serializable or
            // parcelable.
            intent.putExtra("unityUpdateResponse",unityUpdateResponse);
            intent.putExtra("from",from);
            context.startActivity(intent);
        }
    }

    /**
     *
     * @param context 上下文
     * @param unityUpdateResponse 升级bean
     * @param from 下载来源
     */
    final void downloadWithPolicy(Context context, UnityUpdateResponse unityUpdateResponse, int from){
        if (unityUpdateResponse != null) {
            // Sources 1 and 3 always fetch the full package with one retry, and source 4 always
            // fetches it too. Other sources fetch it only when the ceiling is 0 or the combined
            // size fits under ceiling × 1,000,000 bytes. Example: diff 8,000,000 plus full
            // "20000000" is 28,000,000; with a ceiling of 25 the limit is 25,000,000, so the
            // download is skipped.
            boolean canRetry = (from == 1 || from == 3);
            // 差分包与整包的总大小超过上限时不再下载整包
            if ((from == 4) || canRetry || (unityUpdateResponse.getDiff_g_ceil() == 0
                    || (unityUpdateResponse.getDiff_filesize() + Long.valueOf(unityUpdateResponse.getFilesize()) <= unityUpdateResponse.getDiff_g_ceil() * 1000 * 1000))){
                downloadFullPackage(context, unityUpdateResponse, canRetry, from);
            }else{
                // Skipping over the size ceiling counts as a normal end, reported as done rather
                // than as an error.
                clearListener();
                UpdateResultReporter.reportDone();
            }
        }else{
            clearListener();
            // A null response is reported as error 603, the same code processDownload uses for a
            // missing context or response.
            UpdateResultReporter.reportError(603,"升级配置错误");
        }
    }

    /**
     * 下载整包
     *
     * @param context    上下文
     * @param unityUpdateResponse    升级bean
     * @param canRetry   是否可以重试下载整包
     */
    private void downloadFullPackage(final Context context, final UnityUpdateResponse unityUpdateResponse,
                                     final boolean canRetry, final int from) {
        // Mirrors the diff path with the response's full URL and MD5. A verified file gets the
        // channel written into it instead of being merged, and when retries run out the run ends
        // with an error code in place of a further fallback.
        LogUtils.d("DownLoadEngine","start download full package");

        final String url = unityUpdateResponse.getDownurl();
        final String md5 = unityUpdateResponse.getMd5();

        if(!NetStateUtils.isNetworkConnected(CommonUtil.getContext())){
            LogUtils.e("DownLoadEngine","download net error");
            clearListener();
            showNetworkErrorToast(unityUpdateResponse.isFromManualCheck());
            UpdateResultReporter.reportError(601,"网络错误");
            UpgradeReporter.reportDownloadResult(unityUpdateResponse, true, false, "internetunavailable");
            return;
        }

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5) ) {
            LogUtils.e("DownLoadEngine","download url or md5 error");
            clearListener();
            UpdateResultReporter.reportError(604,"url或者md5错误");
            return;
        }

        // The start is reported with false, which marks a full download; the diff path passes
        // true.
        UpgradeReporter.reportDownloadStart(unityUpdateResponse, false);

        showInstallDialog(unityUpdateResponse.isFromManualCheck(), context);

        FileDownloader.downloadFile(url, md5, new DownloadCallback() {
            @Override
            public void onFinish(Object o, Progress progress) {
                onFileDownloaded((File) o, progress);
            }

            @Override
            public void onError(Progress progress) {
                LogUtils.e("DownLoadEngine","download full is error");
                UpgradeReporter.reportDownloadResult(unityUpdateResponse, false, false, "requestfailed");
                // As on the diff path, manual checks go to the error page instead of retrying.
                if(shouldShowProgress(unityUpdateResponse.isFromManualCheck())){
                    clearListener();
                    showErrorPage(unityUpdateResponse.isFromManualCheck(), context, unityUpdateResponse, from);
                }else{
                    if(canRetry){
                        downloadFullPackage(context,unityUpdateResponse,false,from);
                    }else{
                        // Once the retry is used up, a failed request is reported as 605.
                        clearListener();
                        showDownloadErrorToast(unityUpdateResponse.isFromManualCheck());
                        UpdateResultReporter.reportError(605, "下载新包失败");
                    }
                }
            }

            @Override
            public void onProgress(Progress progress) {
                LogUtils.e("DownLoadEngine","downloading"+progress.fraction);

                if(shouldShowProgress(unityUpdateResponse.isFromManualCheck())){
                    notifyProgress(progress.fraction);
                }
            }

            @Override
            public void onFileDownloaded(File file, Progress progress) {
                if (file != null && file.exists()) {
                    LogUtils.d("DownLoadEngine","download full finished, file is exist");

                    UpgradeReporter.reportDownloadResult(unityUpdateResponse, false, true, "");
                    // The checksum is compared with the downloaded file, before the channel is
                    // written, so it matches the package exactly as served.
                    if (md5.equalsIgnoreCase(MD5.getFileMd5(file))) {
                        LogUtils.d("DownLoadEngine","download full finished,and detection pass");

                        UpgradeReporter.reportMd5Check(unityUpdateResponse, false, true);
                        // Writing the channel may fail or leave no file; that case is reported as
                        // 607 and nothing is installed.
                        File targetApk = FileMerger.writeChannel(file, unityUpdateResponse.getNew_channel());
                        if(targetApk != null && targetApk.exists()){
                            SPUtil.setValue(md5, targetApk.getAbsolutePath());
                            // Sources 1 and 2 end the listener and show the dialog, returning
                            // early; the install branch continues to the shared clearListener call
                            // below.
                            if(from == 1 || from == 2){
                                LogUtils.d("DownLoadEngine","download full finish, show dialog");
                                clearListener();
                                UpdateDialogUtil.showDialog(context,unityUpdateResponse,1);
                                return;
                            }else{
                                LogUtils.d("DownLoadEngine","download full finish,start install");
                                ApkInstaller.install(CommonUtil.getContext(), targetApk, unityUpdateResponse);
                                UpdateResultReporter.reportDone();
                            }
                        }else{
                            UpdateResultReporter.reportError(607, "写入渠道信息失败");
                        }
                        // Reached after a successful install or a failed channel write, so both of
                        // those outcomes end the listener.
                        clearListener();

                    } else {
                        LogUtils.d("DownLoadEngine","download full finished,and detection failed");

                        UpgradeReporter.reportFailure(unityUpdateResponse, "checkmd5");
                        UpgradeReporter.reportMd5Check(unityUpdateResponse, false, false);
                        // A checksum mismatch also gets one retry; after that the run is reported
                        // as 606.
                        if(canRetry){
                            downloadFullPackage(context,unityUpdateResponse,false,from);
                        }else{
                            clearListener();
                            showDownloadErrorToast(unityUpdateResponse.isFromManualCheck());
                            UpdateResultReporter.reportError(606, "md5校验失败");
                        }
                    }

                } else {
                    LogUtils.d("DownLoadEngine","download dex finished, file is not exist");

                    UpgradeReporter.reportDownloadResult(unityUpdateResponse, false, false, "fileempty");
                    if(canRetry){
                        downloadFullPackage(context,unityUpdateResponse,false,from);
                    }else{
                        clearListener();
                        showDownloadErrorToast(unityUpdateResponse.isFromManualCheck());
                        UpdateResultReporter.reportError(605, "下载新包失败");
                    }
                }
            }
        });

    }

    private void showDownloadErrorToast(final boolean fromManualCheck) {
        // Same rule as the network toast: background runs stay silent.
        if (fromManualCheck) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication().getString(R.string.update2345_network_download_error));
                }
            });
        }
    }

    /**
     * 后台静默下载，非WiFi时弹出升级对话框
     *
     * @param context            上下文
     * @param unityUpdateResponse            升级bean
     */
    public void startUpdate(final Context context, final UnityUpdateResponse unityUpdateResponse) {
        // Starts a background update. It returns early when the APK is already prepared, shows the
        // update dialog when not on Wi-Fi, and downloads silently as source 3 when on Wi-Fi.
        if (context == null || unityUpdateResponse == null) {
            UpdateResultReporter.reportError(603,"升级配置错误");
            return;
        }
        // An APK that is already prepared ends the run as done, with no network access at all.
        if(UpdateApkChecker.isUpdateReady(unityUpdateResponse)){
            LogUtils.d("DownLoadEngine","target apk is reday and be installed");
            UpdateResultReporter.reportDone();
            return;
        }
        // Off Wi-Fi nothing is downloaded; the dialog leaves the choice to the user.
        if (!NetStateUtils.isWifiNetwork(context.getApplicationContext())) {
            LogUtils.d("DownLoadEngine","there is not wifi");
            UpdateDialogUtil.showUpdateDialog(context,unityUpdateResponse);
        } else {
            processDownload(context,unityUpdateResponse,3);
        }
    }

    public void processDownload(final Context context, final UnityUpdateResponse unityUpdateResponse, int from){
        if (context == null || unityUpdateResponse == null) {
            UpdateResultReporter.reportError(603,"升级配置错误");
            return;
        }
        LogUtils.d("DownLoadEngine","deal download,from is "+ from);
        boolean canRetry;
        // Sources 1 and 3 allow one retry of each package and unknown sources allow none. Source 2
        // runs only once per user_version.
        switch (from) {
            case 1:
            case 3:
                canRetry = true;
                break;
            case 2:
                if(!VersionRecordUtil.isVersionSkipped(unityUpdateResponse.getUser_version())){
                    canRetry = false;
                    // The version is marked as skipped before the download starts, so a second
                    // call with the same user_version reports done instead of downloading again,
                    // even if this download fails.
                    VersionRecordUtil.setVersionSkipped(unityUpdateResponse.getUser_version(), true);
                }else{
                    UpdateResultReporter.reportDone();
                    return;
                }
                break;
            default:
                canRetry = false;
        }

        // The rest runs on the thread pool, so the stored-task cleanup and the downloads never
        // start on the calling thread.
        ThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // The stored version code defaults to 0, so the first response with a positive
                // version always clears old tasks.
                int lastVersionCode = SPUtil.getValue("lastVersionCode", 0);
                // Example: stored 110 and response "120" clear the tasks and store 120; a later
                // response of "120" keeps the existing tasks.
                if(TypeConversionUtil.parseInt(unityUpdateResponse.getVersion()) > lastVersionCode){
                    //新版本时清除旧的下载任务
                    OkDownload download = OkDownload.getInstance();
                    // Restoring the stored records first puts them into OkDownload's task list, so
                    // removeAll also reaches tasks from earlier sessions; the true argument asks
                    // OkDownload to delete their files too.
                    OkDownload.restore(DownloadManager.getInstance().getAll());
                    download.removeAll(true);
                    SPUtil.setValue("lastVersionCode", TypeConversionUtil.parseInt(unityUpdateResponse.getVersion()));
                    LogUtils.d("DownLoadEngine","clear okgo，version is "+ unityUpdateResponse.getVersion() +" ,lastVersionCode is "+ lastVersionCode);
                }
                // The diff path is used only when its URL, file MD5 and merge MD5 are all present;
                // otherwise the full package is downloaded directly with the same retry allowance.
                if (TextUtils.isEmpty(unityUpdateResponse.getDiff_downurl())
                        || TextUtils.isEmpty(unityUpdateResponse.getDiff_file_md5())
                        || TextUtils.isEmpty(unityUpdateResponse.getDiff_check_merge_md5())) {
                    downloadFullPackage(context, unityUpdateResponse, canRetry,from);
                } else {
                    downloadDiffPackage(context, unityUpdateResponse, canRetry,from);
                }
            }
        });
    }

}
