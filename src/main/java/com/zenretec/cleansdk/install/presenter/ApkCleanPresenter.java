/*
 * Runs an APK cleanup screen. At creation it builds a queue of items from the model's groups, then
 * deletes them one at a time when the view asks, updating byte counts and the view after each. The
 * queue takes every item of pinned groups, but only repeated items of other groups. remainingBytes
 * tracks the bytes still queued, and deletedBytes the total deleted. onCreate must fill the queue
 * before onCreateView renders it. After that, onCleanItem is called again and again until the
 * queue is empty, which plays the finish animation.
 */
package com.zenretec.cleansdk.install.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.executor.AppExecutors;
import com.melrevik.libclean.mode.ApkGroup;
import com.melrevik.libclean.mode.ApkModelImpl;
import com.melrevik.libclean.mode.IApkModel;
import com.melrevik.libclean.mode.ItemDetail;
import com.melrevik.libclean.mode.ScanItem;
import com.melrevik.libclean.utils.FileTreeUtils;
import com.zenretec.cleansdk.install.view.IApkCleanView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApkCleanPresenter implements IApkCleanPresenter {

    private List<Object> cleanItems = new ArrayList<>();
    private long remainingBytes;
    private long deletedBytes;
    private IApkCleanView view;
    private IApkModel model;

    public ApkCleanPresenter(@NonNull IApkCleanView view) {
        this.view = view;
        this.model = ApkModelImpl.getInstance();
    }

    @Override
    public void onCreate() {
        loadApkList();
    }

    private void loadApkList() {
        List<ApkGroup> groups = model.getApkList();
        // With an empty model the fields keep their defaults: the queue is empty and both counters
        // are 0.
        if (groups.isEmpty()) {
            return;
        }
        remainingBytes = 0L;
        for (ApkGroup g : groups) {
            if (g == null) {
                continue;
            }
            List<ScanItem> items = g.getItems();
            if (g.isPinned) {
                cleanItems.addAll(items);
                // Pinned groups add their checkedBytes total rather than per-item sizes. They may
                // also add null items, which onCleanItem later drops.
                remainingBytes += g.checkedBytes;
            } else {
                for (ScanItem item : items) {
                    if (item == null || item.detail == null) {
                        continue;
                    }
                    if (item.isRepeat) {
                        cleanItems.add(item);
                        remainingBytes += item.detail.dataSize;
                    }
                }
            }
        }
        // This starts from the model's running total, so the result shows earlier deletions plus
        // those made on this screen.
        deletedBytes = model.getDeleteBytes();
        if (cleanItems.isEmpty()) {
            // With nothing queued, the header shows the deleted total instead of zero. For
            // example, if the model reports 5,000 deleted, remainingBytes becomes 5,000.
            remainingBytes = deletedBytes;
        }
    }

    @Override
    public void onCreateView() {
        view.renderAnimData(cleanItems, remainingBytes);
    }

    @Override
    public void onCleanItem() {
        // An empty queue ends the run: the view plays the finish animation and the model's delete
        // count is cleared.
        if (cleanItems.isEmpty()) {
            view.startCleanOverAnim();
            model.resetDeleteBytes();
        } else {
            Object object = cleanItems.get(0);
            // A head item that is not a ScanItem, or one without detail, is dropped and the next
            // item is cleaned.
            if (!(object instanceof ScanItem) || ((ScanItem) object).detail == null) {
                cleanItems.remove(0);
                onCleanItem();
                return;
            }
            if (object instanceof ScanItem) {
                ScanItem item = (ScanItem) object;
                ItemDetail detail = item.detail;
                if (detail != null) {
                    // This passes detail.appName as the file path. Deletion runs in the
                    // background, so the counters and view update without waiting for it.
                    deleteApkFile(detail.appName);
                    long size = item.detail.dataSize;
                    // Example: with 30,000 remaining and a 10,000-byte item, the header shows
                    // 20,000 and deletedBytes grows by 10,000.
                    remainingBytes -= size;
                    deletedBytes += size;
                    view.refreshHeader(remainingBytes);
                    // Removing the item from the model as well as the queue means later getApkList
                    // calls no longer return it.
                    removeFromModel(item);
                    cleanItems.remove(item);
                    view.renderNewData(cleanItems);
                    view.startNextCleanAnim();
                }
            }
        }
    }

    @Override
    public void readyToShowInfoStream() {
        view.startListAnim();
    }

    @Override
    public void readyToShowResult() {
        view.startResultAnim(deletedBytes);
    }

    /**
     * Removes the item only from the first non-null group whose groupType equals the item's type.
     * Any later group of that type is not searched.
     */
    private void removeFromModel(ScanItem item) {
        if (item == null) {
            return;
        }
        int type = item.type;
        Iterator<ApkGroup> iterator = model.getApkList().iterator();
        while (iterator.hasNext()) {
            ApkGroup item2 = iterator.next();
            if (item2 == null || item2.groupType != type) {
                continue;
            }
            item2.removeItem(item);
            // drop the group once its last item is gone
            if (item2.getItems().isEmpty()) {
                iterator.remove();
            }
            break;
        }
    }

    /**
     * Returns at once for a null or empty path, or a file that doesn't exist at call time.
     * Otherwise it queues the delete on a background executor and returns before the file is gone.
     */
    private void deleteApkFile(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        final File file = new File(filePath);
        if (file.exists()) {
            AppExecutors.runInBackground(new Runnable() {
                @Override
                public void run() {
                    FileTreeUtils.deleteFileAt(filePath);
                }
            });
        }
    }
}
