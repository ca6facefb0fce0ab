/*
 * Presents scanned APK files in groups by type, keeps each group's checked flag and checked byte
 * count in the model, and pushes totals to the view. onCreateView starts the scan on a background
 * thread, which reuses results newer than a minute or else runs ApkScan with a listener that posts
 * paths and found items as messages. ApkEventHandler carries those messages back to the thread
 * that built the presenter, so found items are checked and added there in arrival order. Install
 * and uninstall events move matching items between groups and relabel them by version, while check
 * and delete calls from the view adjust checked bytes and remove items. onStop stops the scanning
 * flag and onDestroy drops every queued message.
 */
package com.zenretec.cleansdk.install.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.melrevik.libclean.datacenter.DataCenter;
import com.melrevik.libclean.thread.AppExecutors;
import com.melrevik.libclean.mode.ApkGroup;
import com.melrevik.libclean.mode.ApkModelImpl;
import com.melrevik.libclean.mode.IApkModel;
import com.melrevik.libclean.mode.ItemDetail;
import com.melrevik.libclean.mode.ScanItem;
import com.melrevik.libclean.mode.SoftwareInfo;
import com.melrevik.libclean.scan.ApkScan;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.FileTreeUtils;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.install.view.IApkView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ApkManagePresenter implements IApkPresenter {
    /**
     * Taken from ApkModelImpl.getInstance(), so the groups, totals and scan time read here are
     * whatever that instance holds, including entries from an earlier scan.
     */
    private IApkModel model = ApkModelImpl.getInstance();
    private IApkView view;

    private ApkScan scanner;
    private ApkEventHandler handler;

    /**
     * Time in milliseconds of the last scan path sent to the view, used to throttle path messages
     * from onScan.
     */
    private long lastUpdateTime;

    /**
     * Handler() with no looper binds to the thread that runs the presenter's constructor, so every
     * case below runs there rather than on the scan thread.
     */
    private static class ApkEventHandler extends Handler {
        private static final int MSG_SCAN_FINISHED = 1;
        private static final int MSG_SCAN_PATH = 2;
        private static final int MSG_ITEM_FOUND = 3;
        private static final int MSG_UPDATE_VIEW = 4;
        private static final int MSG_RECALC = 5;
        /**
         * A weak reference, so queued messages do not keep the presenter alive; once it is
         * collected, handleMessage passes each message to the base Handler and does nothing else.
         */
        private WeakReference<ApkManagePresenter> presenterRef;

        private ApkEventHandler(ApkManagePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            ApkManagePresenter presenter = presenterRef.get();
            if (presenter == null) {
                super.handleMessage(msg);
                return;
            }

            if (msg.what == MSG_SCAN_FINISHED) {
                presenter.onScanFinished();
            } else if (msg.what == MSG_SCAN_PATH) {
                Object object = msg.obj;
                if (object instanceof String) {
                    presenter.showScanPath((String) object);
                }
            } else if (msg.what == MSG_ITEM_FOUND) {
                Object object = msg.obj;
                if (object instanceof ScanItem) {
                    presenter.addItemAndRefresh((ScanItem) object);
                }
            } else if (msg.what == MSG_UPDATE_VIEW) {
                presenter.refreshAllViews();
            } else if (msg.what == MSG_RECALC) {
                presenter.recalcGroupBytes();
            }
        }
    }

    public ApkManagePresenter(@NonNull IApkView view) {
        this.handler = new ApkEventHandler(this);
        this.view = view;
        scanner = new ApkScan();
    }

    @Override
    public void onCreate() {
        model.resetDeleteBytes();
    }

    @Override
    public void onCreateView() {
        startScan();
    }

    @Override
    public void onStop() {
        if (scanner != null) {
            scanner.setScanning(false);
        }
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, so no scan result reaches a
        // presenter whose view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 重新计算各组中的已勾选大小
     */
    private void recalcGroupBytes() {
        // Rebuilds the checked state from group type alone: groups of type 0 become pinned with
        // all items checked, any other group has all items unchecked. For example, a type 0 group
        // with items of 10 and 20 bytes ends with checkedBytes 30, and a type 1 group ends with 0.
        List<ApkGroup> apkList = model.getApkList();
        for (ApkGroup group : apkList) {
            if (group == null) {
                continue;
            }

            group.isPinned = group.groupType == 0;

            List<ScanItem> groupItems = group.getItems();
            if (groupItems != null) {
                // checkedBytes is reset before summing, so calling this again gives the same
                // result instead of adding twice.
                group.checkedBytes = 0;
                long subBytes = 0;
                for (ScanItem item : groupItems) {
                    if (item == null || item.detail == null) {
                        continue;
                    }

                    item.isRepeat = group.isPinned;
                    subBytes += item.isRepeat ? item.detail.dataSize : 0;
                }
                group.checkedBytes += subBytes;
            }
        }

    }

    /**
     * Shows the model's initial list at once, then decides on a background thread whether to reuse
     * the last scan or run a new one; each path posts MSG_SCAN_FINISHED once, either directly
     * before returning or at the end of run.
     */
    private void startScan() {
        view.onScanStart(model.getInitialList());
        // The listener is cleared first and only the branch that starts a new scan installs one,
        // so on the reuse path the scanner posts no path or item messages.
        scanner.setListener(null);

        // Runs after a 200 ms delay, off the thread that owns the handler, so every view update
        // below goes through a message.
        AppExecutors.runInBackgroundDelayed(new Runnable() {

            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                long lastScanTime = model.getLastScanTime();
                List<String> pathList = model.getPathList();
                // A rescan only happens when more than 60000 ms have passed since the stored scan
                // time; for example, a call 30 seconds after the last scan reuses the stored
                // groups.
                boolean needScan = startTime - lastScanTime > 60*1000;
                if (pathList == null || pathList.isEmpty() || !needScan) {
                    handler.sendEmptyMessage(ApkEventHandler.MSG_RECALC);
                    long beginTime = System.currentTimeMillis();
                    // Reuse path: waits up to 6000 ms for a scan that is still running, checking
                    // in a tight loop. If the scan stops in time, the view is updated and finished
                    // is sent here; after the wait expires, the view is updated and finished is
                    // sent at the end of run.
                    while (System.currentTimeMillis() - beginTime <= 6000) {
                        if (scanner != null && scanner.isScanning()) {
                            continue;
                        }

                        handler.sendEmptyMessage(ApkEventHandler.MSG_UPDATE_VIEW);
                        handler.sendEmptyMessage(ApkEventHandler.MSG_SCAN_FINISHED);
                        return;
                    }
                    handler.sendEmptyMessage(ApkEventHandler.MSG_UPDATE_VIEW);
                } else if (scanner != null) {
                    // The scan time is stored before scanning starts, so another startScan within
                    // the next minute takes the reuse path even if this scan is still running.
                    model.setScanTime(startTime);
                    scanner.setScanning(true);
                    beginScanListening();
                    // Polls every 100 ms and stops waiting after 6000 ms from startTime even if
                    // the scanner still reports scanning; onScanFinished then turns the flag off.
                    while (scanner.isScanning() && System.currentTimeMillis() - startTime <= 6000) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                handler.sendEmptyMessage(ApkEventHandler.MSG_SCAN_FINISHED);
            }
        }, 200);
    }

    private void beginScanListening() {
        scanner.setListener(new ApkScan.ApkScanListener() {
            @Override
            public boolean filter(String path) {
                return false;
            }

            @Override
            public void onScan(String currentPath) {
                long currentTime = System.currentTimeMillis();
                // Sends at most one path message per 200 ms; with calls at 1000, 1100 and 1250 ms,
                // only the paths at 1000 and 1250 are shown.
                if (currentTime - lastUpdateTime > 200) {
                    lastUpdateTime = currentTime;
                    Message message = handler.obtainMessage(ApkEventHandler.MSG_SCAN_PATH);
                    message.obj = currentPath;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onScanEnd() {
            }

            @Override
            public void findApk(ItemDetail detail) {
                if (detail == null) {
                    return;
                }

                // The item is built on the scan thread; the repeat check and the add happen
                // together through the handler, so a copy found before the first is added is caught.
                ScanItem item = createItem(detail);

                Message message = handler.obtainMessage(ApkEventHandler.MSG_ITEM_FOUND);
                message.obj = item;
                handler.sendMessage(message);
            }
        });

        scanner.scan(true);
    }

    private void showScanPath(String path) {
        view.refreshPathView(path);
    }

    /**
     * Runs on the handler thread for each item found during a scan, and also for items moved on
     * uninstall; all three view refreshes follow the model change so the list and totals match.
     */
    private void addItemAndRefresh(ScanItem item) {
        model.checkRepeat(item);
        model.addNewItem(item);

        view.refreshListView();
        view.refreshView(model.getTotalBytes(), model.getCheckedBytes());
        view.refreshGroup();
    }

    /**
     * Used when an item moves groups on install; unlike addItemAndRefresh it skips checkRepeat and
     * refreshes the header and bottom separately.
     */
    private void addItemToView(ScanItem item) {
        model.addNewItem(item);

        view.refreshListView();
        view.refreshHeader(model.getTotalBytes());
        view.refreshBottom(model.getCheckedBytes());
        view.refreshGroup();
    }

    /**
     * Looks for the group by the item's current type, so callers must call this before changing
     * item.type or the wrong group is searched.
     */
    private void removeItemFromGroup(ScanItem item) {
        if (item == null) {
            return;
        }

        int type = item.type;
        List<ApkGroup> mApkList = model.getApkList();
        Iterator<ApkGroup> iterator = mApkList.iterator();
        while (iterator.hasNext()) {
            ApkGroup group = iterator.next();
            if (group == null) {
                continue;
            }

            if (group.groupType != type) {
                continue;
            }

            group.removeItem(item);
            // A group left with no items is removed from the model's list through the iterator,
            // which avoids changing the list while walking it.
            if (group.getItems().isEmpty()) {
                iterator.remove();
            }
            // Only the first group of a matching type is touched, even if several groups share
            // that type.
            break;
        }

        // The bottom total is refreshed only for a checked item, since only checked items count
        // toward the checked bytes.
        if (item.isRepeat) {
            view.refreshBottom(model.getCheckedBytes());
        }
        view.refreshHeader(model.getTotalBytes());
    }

    /**
     * Drops groups whose item list is null or empty, marks the rest with a placeholder, and pins
     * groups of type 0 before telling the view the scan is over with the total size.
     */
    private void onScanFinished() {
        List<ApkGroup> mApkList = model.getApkList();
        Iterator<ApkGroup> iterator = mApkList.iterator();
        while (iterator.hasNext()) {
            ApkGroup group = iterator.next();

            List<ScanItem> groupItems = group.getItems();
            if (groupItems == null || groupItems.isEmpty()) {
                iterator.remove();
                continue;
            }

            group.hasPlaceholder = true;

            if (group.groupType == 0) {
                group.isPinned = true;
            }
        }

        if (scanner != null) {
            scanner.setScanning(false);
        }

        view.notifyScanOver(model.getTotalBytes());
    }

    @Override
    public void sendEvent(@NonNull String event) {

    }

    /**
     * Sorts APKs of the installed package in the first group of type 1 by comparing detail.kind to
     * the installed versionCode. With versionCode 5 and APKs of kind 3, 5 and 8, the first becomes
     * an old version, the second an installed copy, and the third stays as a new version.
     */
    @Override
    public void onAppInstall(@NonNull String packageName) {
        SoftwareInfo softwareInfo = DataCenter.getInstance().getApp(packageName);
        if (softwareInfo == null) {
            return;
        }

        // Items are gathered first and moved afterwards, so the key loop is kept apart from
        // removeItemFromGroup and the re-adds, which change group contents.
        List<ScanItem> oldList = new ArrayList<>();
        ScanItem equalItem = null;
        List<ScanItem> newList = new ArrayList<>();

        List<ApkGroup> mApkList = model.getApkList();
        for (ApkGroup group : mApkList) {
            if (group == null) {
                continue;
            }

            // 只查找未安装应用的安装包分组
            if (group.groupType != 1) {
                continue;
            }

            ArrayMap<String, ScanItem> map = group.getItemMap();
            if (map == null) {
                continue;
            }

            Set<String> keys = map.keySet();
            for (String key : keys) {
                ScanItem item = map.get(key);
                // A key is the package name and version code run together, so a key that contains
                // the name may belong to another package: the item's own package name decides.
                if (key == null || !key.contains(packageName)) {
                    continue;
                }

                if (item == null) {
                    continue;
                }

                if (item.detail == null) {
                    continue;
                }

                if (!packageName.equals(item.detail.title)) {
                    continue;
                }

                if (item.detail.kind < softwareInfo.versionCode) {
                    oldList.add(item);
                } else if (item.detail.kind == softwareInfo.versionCode) {
                    // Only one equal item is kept; if several match, the last one seen by the key
                    // loop wins.
                    equalItem = item;
                } else {
                    newList.add(item);
                }
            }
            // Stops after the first group of type 1 that has an item map, so later groups of that
            // type are not searched.
            break;
        }

        // Each older APK leaves its group before its type changes, then joins type 0 checked with
        // count 1 and level 2, the same values createItem gives to count 1.
        for (ScanItem item : oldList) {
            removeItemFromGroup(item);
            view.refreshListView();
            item.isRepeat = true;
            item.isSafe = true;
            item.type = 0;
            item.level = 2;

            item.detail.count = 1;
            item.detail.label = AppContextHolder.getContext().getString(R.string.old_version_apk);
            addItemToView(item);
        }

        // The installed copy moves the same way but with count 2 and level 1, matching
        // createItem's case 2.
        if (equalItem != null) {
            removeItemFromGroup(equalItem);
            view.refreshListView();
            equalItem.isRepeat = true;
            equalItem.isSafe = true;
            equalItem.type = 0;
            equalItem.level = 1;

            equalItem.detail.count = 2;
            equalItem.detail.label = AppContextHolder.getContext().getString(R.string.already_install_apk);
            addItemToView(equalItem);
        }

        // Newer APKs stay in their group and only get count 7 and its label, so no totals change.
        for (ScanItem item : newList) {
            item.detail.count = 7;
            item.detail.label = AppContextHolder.getContext().getString(R.string.new_version_apk);
            view.refreshListView();
        }
    }

    /**
     * Unlike onAppInstall, searches every group. Items already in a type 1 group are only
     * relabeled; items in other groups are moved to type 1 unless their label is empty or is the
     * duplicate APK label.
     */
    @Override
    public void onAppUninstall(@NonNull String packageName) {
        List<ScanItem> deletedList = new ArrayList<>();

        List<ScanItem> newList = new ArrayList<>();

        List<ApkGroup> mApkList = model.getApkList();
        for (ApkGroup group : mApkList) {
            if (group == null) {
                continue;
            }

            ArrayMap<String, ScanItem> map = group.getItemMap();
            if (map == null) {
                continue;
            }

            Set<String> keys = map.keySet();
            for (String key : keys) {
                ScanItem item = map.get(key);
                if (key == null || !key.contains(packageName)) {
                    continue;
                }

                if (item == null) {
                    continue;
                }

                if (item.detail == null) {
                    continue;
                }

                if (!packageName.equals(item.detail.title)) {
                    continue;
                }

                if (group.groupType == 1) {
                    newList.add(item);
                } else if (!TextUtils.isEmpty(item.detail.label) && !item.detail.label.equals(AppContextHolder.getContext().getString(R.string.duplicate_apk))) {
                    deletedList.add(item);
                }
            }
        }

        // Moved items are unchecked and get type 1 before re-adding, so their bytes drop out of
        // the checked total and they land in a type 1 group.
        for (ScanItem item : deletedList) {
            removeItemFromGroup(item);
            view.refreshListView();
            item.isRepeat = false;
            item.isSafe = true;
            item.type = 1;
            item.level = 0;
            // Here detail.fileSize is compared against the current time in milliseconds;
            // 24*3600*1000 is 86400000 ms, so an item whose value is two days old gets count 5 and
            // one from an hour ago gets count 6.
            if (System.currentTimeMillis() - item.detail.fileSize > 24*3600*1000) {
                // 大于1天，老版本
                item.detail.count = 5;
                item.detail.label = AppContextHolder.getContext().getString(R.string.uninstall_old_apk);
            } else {
                item.detail.count = 6;
                item.detail.label = AppContextHolder.getContext().getString(R.string.uninstall_new_apk);
            }
            // Going through addItemAndRefresh runs checkRepeat on the moved item, which the
            // install path does not do.
            addItemAndRefresh(item);
        }

        for (ScanItem item : newList) {
            if (System.currentTimeMillis() - item.detail.fileSize > 24*3600*1000) {
                // 大于1天，老版本
                item.detail.count = 5;
                item.detail.label = AppContextHolder.getContext().getString(R.string.uninstall_old_apk);
            } else {
                item.detail.count = 6;
                item.detail.label = AppContextHolder.getContext().getString(R.string.uninstall_new_apk);
            }

            view.refreshListView();
        }
    }

    /**
     * Called on the scan thread for each found APK; maps detail.count to the checked flag, group
     * type, level and label. Counts 1, 2, 3 and 5 give checked items of type 0, counts 6 and 7
     * give unchecked items of type 1.
     */
    private ScanItem createItem(ItemDetail detail) {
        ScanItem item = new ScanItem();
        item.detail = detail;

        switch (detail.count) {
            case 1:
                item.isRepeat = true;
                item.type = 0;
                item.level = 2;
                detail.label = AppContextHolder.getContext().getString(R.string.old_version_apk);
                break;
            case 7:
                item.type = 1;
                item.level = 0;
                detail.label = AppContextHolder.getContext().getString(R.string.new_version_apk);
                break;
            case 2:
                item.isRepeat = true;
                item.type = 0;
                item.level = 1;
                detail.label = AppContextHolder.getContext().getString(R.string.already_install_apk);
                break;
            case 3:
                item.type = 0;
                item.level = 2;
                item.isRepeat = true;
                detail.label = AppContextHolder.getContext().getString(R.string.broken_apk);
                break;
            case 5:
                item.isRepeat = true;
                item.type = 0;
                item.level = 0;
                detail.label = AppContextHolder.getContext().getString(R.string.uninstall_old_apk);
                break;
            case 6:
                item.type = 1;
                item.level = 0;
                detail.label = AppContextHolder.getContext().getString(R.string.uninstall_new_apk);
                break;
            // Any other count leaves the new item's default fields and the detail's existing label
            // unchanged.
            default:
                break;
        }

        return item;
    }

    private void refreshAllViews() {
        view.renderNewData(model.getApkList());
        view.refreshView(model.getTotalBytes(), model.getCheckedBytes());
    }

    /**
     * Empty paths and files that no longer exist are skipped; the removal itself runs on a
     * background thread, so this returns before the file is gone.
     */
    private void deleteFileAsync(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                FileTreeUtils.deleteFileAt(path);
            }
        });
    }

    /**
     * Applies the group's current isPinned value to every item and recomputes checkedBytes from
     * scratch, so the caller must have set isPinned to the new state first. For items of 10 and 30
     * bytes, pinned gives 40 and unpinned gives 0.
     */
    @Override
    public void onGroupChecked(int groupType) {
        boolean isUpdateBottom = false;
        List<ApkGroup> mApkList = model.getApkList();
        for (ApkGroup group : mApkList) {
            if (group == null) {
                continue;
            }

            if (group.groupType != groupType) {
                continue;
            }

            // 设置子项选择状态，并重新计算勾选状态下的大/小
            long subBytes = 0;
            boolean isSelected = group.isPinned;
            List<ScanItem> groupItems = group.getItems();
            if (groupItems == null) {
                // With no item list the bottom is not refreshed, since isUpdateBottom stays false.
                break;
            }

            for (ScanItem item : groupItems) {
                if (item == null || item.detail == null) {
                    continue;
                }

                item.isRepeat = isSelected;
                subBytes += item.isRepeat ? item.detail.dataSize : 0;
            }
            group.checkedBytes = subBytes;
            isUpdateBottom = true;
            break;
        }

        if (isUpdateBottom) {
            view.refreshBottom(model.getCheckedBytes());
        }
    }

    /**
     * Expects item.isRepeat to already hold the new checked state and adjusts the group by the
     * item's size instead of summing again.
     */
    @Override
    public void onItemChecked(@NonNull ScanItem item) {
        if (item == null || item.detail == null) {
            return;
        }

        int type = item.type;
        boolean isUpdateBottom = false;
        List<ApkGroup> mApkList = model.getApkList();
        for (ApkGroup group : mApkList) {
            if (group == null) {
                continue;
            }

            if (group.groupType != type) {
                continue;
            }

            // For a 40 byte item and a group at 100 bytes, checking gives 140 and unchecking gives
            // 60.
            group.checkedBytes += item.isRepeat ? item.detail.dataSize : -item.detail.dataSize;

            List<ScanItem> groupItems = group.getItems();
            if (groupItems == null) {
                break;
            }

            int selectedCount = 0;
            for (ScanItem child : groupItems) {
                if (child == null) {
                    continue;
                }

                if (child.isRepeat) {
                    selectedCount++;
                }
            }

            // The group is pinned only when the number of checked children equals the list size;
            // with 3 items, 3 checked pins it and 2 unpins it.
            group.isPinned = selectedCount == groupItems.size();
            isUpdateBottom = true;
            break;
        }

        if (isUpdateBottom) {
            view.refreshBottom(model.getCheckedBytes());
        }
    }

    /**
     * Deletes the file, counts its size toward the model's deleted bytes, and removes it from its
     * group; when no groups remain the view is told cleaning is over.
     */
    @Override
    public void onItemDeleted(@NonNull ScanItem item) {
        if (item == null || item.detail == null) {
            return;
        }

        deleteFileAsync(item.detail.path);

        // Counted as soon as the delete is queued, before the background removal finishes.
        model.addDeleteBytes(item.detail.dataSize);

        removeItemFromGroup(item);

        if (model.getApkList() == null || model.getApkList().isEmpty()) {
            view.notifyCleanOver();
        }
    }
}
