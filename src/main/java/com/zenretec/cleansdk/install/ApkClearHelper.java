/*
 * Finds APK files on external storage whose package name and version code match installed apps,
 * and deletes them, refusing to start a new scan while one is still active. scanInstalledApks
 * checks storage permission, a mounted card and the busy state, then starts a ScanTask. The task
 * looks up each package in DataCenter, keeps package/version pairs, and drives ApkScan with a
 * listener that deletes each matching file. The helper and the task share the scanning flag and
 * the scanTask reference, and release(), called when the scan ends, resets both and drops the
 * singleton.
 */
package com.zenretec.cleansdk.install;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.mode.ItemDetail;
import com.melrevik.libclean.mode.SoftwareInfo;
import com.melrevik.libclean.scan.ApkScan;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.CollectionUtils;
import com.melrevik.libclean.utils.FileTreeUtils;
import com.melrevik.libclean.datacenter.DataCenter;
import com.melrevik.libclean.log.Logger;
import com.melrevik.libclean.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApkClearHelper {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built helper;
     * release() sets it back to null.
     */
    private static volatile ApkClearHelper instance;


    /**
     * Set true by executeScan and left true after a scan is started, so it keeps blocking new
     * scans even after the task's status is no longer RUNNING; only the early exits in
     * doInBackground set it false, and release() nulls it.
     */
    private AtomicBoolean scanning = new AtomicBoolean();
    private AsyncTask<String, Void, Void> scanTask;


    /**
     * Double-checked locking: the unsynchronized check skips the lock once built, and the second
     * check stops two threads that both saw null from creating two helpers.
     */
    public static ApkClearHelper getInstance() {
        if (instance == null) {
            synchronized (ApkClearHelper.class) {
                if (instance == null) {
                    instance = new ApkClearHelper();
                }
            }
        }
        return instance;
    }

    private ApkClearHelper() {
    }

    /**
     * 扫描并删除安装包
     */
    public void scanInstalledApks(String... packageNames) {
        if (!PermissionHelper.checkStoragePermissions(AppContextHolder.getContext())) {
            // 无SDcard权限无法进行安装包扫描
            return;
        }
        String externalStorageState = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            // SDcard不存在，取消扫描
            return;
        }

        // A task that is still RUNNING counts as running, so
        // only one scan runs at a time.
        boolean lockExist = scanTask != null && scanTask.getStatus() == AsyncTask.Status.RUNNING;

        // A null flag, as left by release(), counts as not scanning.
        boolean pref = scanning != null && scanning.get();
        boolean scanTaskLock = lockExist || pref;

        // 如果存在扫描线程，则退出
        if (scanTaskLock) {
            Logger.error("ClearInstalledHelper", "扫描任务还未结束！");
            return;
        }

        // 执行扫描,并上锁
        executeScan(packageNames);
        Logger.debug("ClearInstalledHelper", (Object) "扫描任务开始");
    }

    private void executeScan(String... packageNames) {
        // release() may have nulled the flag, so it is rebuilt before use.
        if (scanning == null) {
            scanning = new AtomicBoolean();
        }
        // The flag is raised before the task starts, so a call arriving while the task is still
        // being set up is already rejected.
        scanning.set(true);
        scanTask = new ScanTask();
        scanTask.execute(packageNames);
    }

    /**
     * 手动释放资源
     */
    public void release() {
        // cancel(true) may interrupt the background thread; onCancelled then stops ApkScan.
        if (scanTask != null) {
            scanTask.cancel(true);
        }
        scanning = null;
        scanTask = null;
        // Dropping the singleton makes the next getInstance build a fresh helper with a new flag
        // and no task.
        instance = null;
    }

    /**
     * Inner, non-static class, so it reads and clears the helper's scanning field and its
     * onScanEnd calls the helper's release().
     */
    private class ScanTask extends AsyncTask<String, Void, Void> {

        private ApkScan apkScan;
        private List<ApkInfo> apkInfos = new ArrayList<>();
        private CopyOnWriteArraySet<String> scannedPackages;

        /**
         * The package name and version code that a found APK must both match before it is deleted.
         */
        private class ApkInfo {
            public String packageName;
            public int versionCode;

            public ApkInfo(String packageName, int versionCode) {
                this.packageName = packageName;
                this.versionCode = versionCode;
            }
        }

        @Override
        protected void onCancelled() {
            // Stops the underlying ApkScan by clearing its scanning flag, so a cancelled task ends
            // its file walk.
            if (apkScan != null) {
                apkScan.setScanning(false);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the calling thread before doInBackground, so apkScan exists when the
            // background loop uses it.
            if (apkScan == null) apkScan = new ApkScan();
        }

        @Override
        protected Void doInBackground(String... params) {
            if (CollectionUtils.isEmpty(params) || apkScan == null || apkInfos == null) {
                // release() is not reached on this path, so the flag is cleared here; otherwise
                // every later call would be refused.
                if (scanning != null) scanning.set(false);
                return null;
            }

            for (String packageName : params) {
                // Packages DataCenter does not know are skipped; for params {"a","b"} with only
                // "a" known, one entry is kept.
                SoftwareInfo app = DataCenter.getInstance().getApp(packageName);
                if (app != null) {
                    ApkInfo apk = new ApkInfo(app.packageName, app.versionCode);
                    apkInfos.add(apk);
                }
            }

            if (apkInfos.isEmpty()) {
                // 未找到包信息，不进行扫描
                if (scanning != null) scanning.set(false);
                return null;
            }

            // Holds package names already matched; a set ignores repeats, so its size counts
            // distinct packages found.
            scannedPackages = new CopyOnWriteArraySet<>();
            apkScan.setListener(new ApkScan.ApkScanListener() {
                @Override
                public void onScan(String currentPath) {

                }

                @Override
                public void findApk(ItemDetail cacheDetail) {
                    if (cacheDetail == null || CollectionUtils.isEmpty(apkInfos)) {
                        return;
                    }
                    for (ApkInfo apk : apkInfos) {
                        // Both fields must match: an installed version code of 12 against a file
                        // with kind 11 leaves that file in place.
                        if (apk == null || !TextUtils.equals(apk.packageName, cacheDetail.title) || apk.versionCode != cacheDetail.kind) {
                            continue;
                        }
                        Logger.debug("ClearInstalledHelper", (Object) (cacheDetail.summary + "    " + cacheDetail.appName));

                        // 删除指定的FILE
                        FileTreeUtils.deleteFileAt(cacheDetail.appName);

                        // 所有的安装包都已被搜索到，结束搜寻
                        if (scannedPackages != null && scannedPackages.add(apk.packageName))
                            if (scannedPackages.size() == apkInfos.size()) {
                                // When every kept package has been matched once, the scan is
                                // stopped early; with two packages, the second distinct match
                                // brings the size to 2 and ends it.
                                if (apkScan != null) {
                                    apkScan.setScanning(false);
                                }
                                return;
                            }
                    }
                }

                @Override
                public boolean filter(String path) {
                    return false;
                }

                @Override
                public void onScanEnd() {
                    Logger.debug("ClearInstalledHelper", (Object) "扫描任务结束Done");
                    release();
                }
            });
            // The scan flag is raised before scan(), and both cancellation and the listener lower
            // it to end the walk.
            apkScan.setScanning(true);
            apkScan.setRecursive(false);
            apkScan.scan(true);

            return null;

        }
    }
}
