/*
 * Connects the PicJunkManager singleton to a TencentCleanView. The constructor registers a
 * DataUpdateListener that turns manager callbacks into view updates: partial updates go to
 * updateView, the end of an update goes to refreshData, and the end of a removal hides loading.
 * loadContent decides between a full refresh and a plain update based on scan and cache state. The
 * lookups by category title read the manager's current content. release clears the listener only
 * if this presenter still owns it, so the manager does not keep calling a dead view.
 */
package com.zenretec.cleansdk.pic;

import android.text.TextUtils;

import com.melrevik.libclean.thread.AppExecutors;
import com.melrevik.libclean.pic.PicJunkManager;
import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.tencent.model.TencentJunkFileType;
import com.melrevik.libclean.tencent.model.TencentJunkPicMode;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.utils.statistic.StatisticEvent;
import com.melrevik.libclean.utils.statistic.StatisticSpec;
import com.zenretec.cleansdk.tencent.view.TencentCleanView;

import java.util.ArrayList;
import java.util.List;

public class PicCleanPresenter {

    private PicJunkManager dataManager;
    private TencentCleanView view;
    /**
     * Kept as a field so release can compare it by identity with the manager's current listener.
     */
    protected DataUpdateListener updateListener;

    public PicCleanPresenter(TencentCleanView view) {
        this.view = view;
        dataManager = PicJunkManager.getInstance();
        updateListener = new DataUpdateListener() {
            @Override
            public void update(boolean notifyChanged) {
                updateView(notifyChanged);
            }

            @Override
            public void updateEnd() {
                refreshData();
            }

            @Override
            public void removeEnd() {
                PicCleanPresenter.this.view.hideLoading();
            }
        };
        dataManager.setListener(updateListener);
    }

    /**
     * Deleted entries are filtered out before deciding what to show. A finished scan served from
     * cache, or an unfinished scan with partial updates, gets a full refresh. Anything else gets
     * updateView(true), which keeps the view's animation running.
     */
    public TencentContent loadContent() {
        TencentContent content = dataManager.loadContent();
        content.filterDelete();
        if ((dataManager.isScanFinished() && dataManager.isUsingCache()) || (!dataManager.isScanFinished() && dataManager.isPartialUpdated())) {
            refreshData();
        } else {
            updateView(true);
        }
        return content;
    }

    public boolean isScanFinished() {
        return dataManager.isScanFinished();
    }

    /**
     * The empty-entry filter is handed to the main executor rather than run inline. The view is
     * then updated without a change notification, its animation is stopped, and a "show" statistic
     * is sent.
     */
    public void refreshData() {
        AppExecutors.mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dataManager.getContent().filterEmpty(null);
            }
        });
        if (view != null) {
            view.updateData(false);
            view.stopAnim(true);
        }
        reportShow();
    }

    public boolean hasPendingDelete() {
        return dataManager.isPartialUpdated();
    }

    /**
     * A false notifyChanged marks a final update, so the animation is stopped as well.
     */
    private void updateView(boolean notifyChanged) {
        if (view != null) {
            view.updateData(notifyChanged);
            if (!notifyChanged) {
                view.stopAnim(true);
            }
        }
    }

    /**
     * The type is set to "picClean" only when the view's action is "clean_pic"; otherwise the
     * event goes out without a type.
     */
    private void reportShow() {
        StatisticEvent.Builder showBuilder = new StatisticEvent.Builder().setActionId("show")
                .setPageName("scanFinish");
        if ("clean_pic".equals(view.getAction())) {
            showBuilder.setType("picClean");
        }
        StatisticSpec.sendNewEvent(showBuilder.build());
    }

    public void reportBack() {
        StatisticEvent.Builder builder = new StatisticEvent.Builder().setActionId("click")
                .setPageName("scanFinish")
                .setPosition("back");
        if ("clean_pic".equals(view.getAction())) {
            builder.setType("picClean");
        }
        StatisticSpec.sendNewEvent(builder.build());
    }

    /**
     * Returns the current size of the first entry whose file name equals the title. It returns 0
     * for an empty title, missing content or no match.
     */
    public long getFileSize(String title) {
        if (!TextUtils.isEmpty(title) && dataManager != null && dataManager.getContent() != null) {
            List<TencentJunkFileType> list = dataManager.getContent().getDatas();
            if (list != null && list.size() > 0) {
                for (TencentJunkFileType item : list) {
                    if (item != null && title.equals(item.getFileName())) {
                        return item.getCurrentSize();
                    }
                }
            }
        }
        return 0L;
    }

    public long getTotalSize() {
        return dataManager.getTotalSize();
    }

    /**
     * Unlike getFileSize this handles every matching picture entry, and marks each one with delete
     * status 1 while gathering its paths. It returns null for an empty title or missing content or
     * data. When data exists but nothing matches, it returns an empty list.
     */
    public List<String> collectPaths(String title) {
        if (!TextUtils.isEmpty(title) && dataManager != null && dataManager.getContent() != null) {
            List<TencentJunkFileType> list = dataManager.getContent().getDatas();
            if (list != null) {
                List<String> paths = new ArrayList<>();
                for (TencentJunkFileType item : list) {
                    if (item instanceof TencentJunkPicMode && title.equals(item.getFileName())) {
                        item.setDeleteStatus(1);
                        List<ListDataMode> infos = ((TencentJunkPicMode) item).getClassifiedInfo();
                        if (infos != null) {
                            for (ListDataMode mode : infos) {
                                List<WareFileInfo> children = mode.getContent();
                                if (children != null) {
                                    // Paths from all classified groups of a match go into one
                                    // list; null entries and empty paths are skipped.
                                    for (WareFileInfo info : children) {
                                        if (info != null && !TextUtils.isEmpty(info.path)) {
                                            paths.add(info.path);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return paths;
            }
        }
        return null;
    }

    /**
     * Records the current time as the last scan time on every call, even when the listener belongs
     * to another presenter and is left in place.
     */
    public void release() {
        dataManager.setLastScanTime(System.currentTimeMillis());
        if (updateListener == dataManager.getListener()) {
            dataManager.setListener(null);
        }
    }

    public TencentJunkFileType getJunkFileType(int type) {
        return dataManager.getJunkFile(type);
    }
}
