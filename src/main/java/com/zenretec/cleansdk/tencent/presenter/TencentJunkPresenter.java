/*
 * Drives a detail screen of classified junk pictures: it loads one mode, keeps checked state in
 * step between the displayed copies and their originals, and runs delete, recycle and export jobs.
 * setChosenPosition must run first; it sets currentMode, indexes the original items by path in
 * fileMap and pushes copies to the view. The checked items live in selection, which serves as its
 * own lock wherever it is read or changed. Background deletion and copying report back through
 * WeakHandler messages, so onDeleteFinished, updateExportStatus, showExportProgress and
 * finishExport run on the thread that built the presenter. Every view call is skipped while view
 * is null.
 */
package com.zenretec.cleansdk.tencent.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melrevik.libclean.executor.AppExecutors;
import com.melrevik.libclean.log.Logger;
import com.melrevik.libclean.pic.PicJunkManager;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.TencentJunkFileType;
import com.melrevik.libclean.tencent.model.TencentJunkPicMode;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.CollectionUtils;
import com.melrevik.libclean.utils.CommonConstants;
import com.melrevik.libclean.common.StorageUtils;
import com.melrevik.libclean.utils.FileTreeUtils;
import com.melrevik.libclean.utils.ToastUtils;
import com.melrevik.libclean.utils.statistic.StatisticEvent;
import com.melrevik.libclean.utils.statistic.StatisticSpec;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.filecache.CategoryInfo;
import com.zenretec.cleansdk.filecache.WareFileCache;
import com.zenretec.cleansdk.filebrowser.capacity.FileBrowserUtil;
import com.zenretec.cleansdk.recyclebin.presenter.RecycleBinManager;
import com.zenretec.cleansdk.tencent.view.TencentDetailMvpView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TencentJunkPresenter implements TencentDetailPresenter<TencentJunkPicMode> {
    /**
     * May be null; each helper below checks it before calling the view.
     */
    private TencentDetailMvpView view;
    /**
     * Base label for the header; the formatted size of the selection is appended when it is
     * non-zero.
     */
    private String deleteText;
    /**
     * Holds the checked items and is also the monitor used by the synchronized blocks in this
     * class.
     */
    private final WareFileCache selection;
    /**
     * Set to null in onDestroy; the deletion tasks check it before posting their completion
     * message.
     */
    private WeakHandler handler;
    /**
     * Copies shown by the view, taken from getClassifiedInfoCopy, never the originals themselves.
     */
    private List<ListDataMode> groups;
    /**
     * Path to original item in currentMode's classified lists, so flags set on a displayed copy
     * can be mirrored onto its original.
     */
    private Map<String, WareFileInfo> fileMap;
    private TencentJunkPicMode currentMode;

    /**
     * Set true only for the "clean_pic" action, and then used as the initial checked state of
     * every item.
     */
    private boolean picMode = false;
    /**
     * Export folder relative to CommonConstants.SDCard, chosen by the action in export.
     */
    private String exportPath;

    public TencentJunkPresenter(TencentDetailMvpView view) {
        this.view = view;
        deleteText = AppContextHolder.getContext().getString(R.string.file_delete);
        selection = new WareFileCache();
        // Puts the plain delete label and the current selection count in the header before any
        // data is loaded.
        showHeaderText(deleteText, getSelectedCount());
        handler = new WeakHandler(this);
        groups = new ArrayList<>();
    }

    /**
     * Holds the presenter weakly, so queued messages do not keep it alive; once it is collected,
     * messages fall through to default handling.
     */
    private static class WeakHandler extends Handler {
        private static final int MSG_EXPORT_FILE_RESULT = 1;
        private static final int MSG_EXPORT_FILE_FAILED = 2;
        private static final int MSG_PROGRESS = 3;
        private static final int MSG_EXPORT_DONE = 4;
        private static final int MSG_DELETE_DONE = 5;


        private WeakReference<TencentJunkPresenter> presenterRef;

        private WeakHandler(TencentJunkPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            TencentJunkPresenter presenter = presenterRef.get();
            if (presenter == null) {
                super.handleMessage(msg);
                return;
            }
            // Each message kind also needs a payload of the matching type; any mismatch falls
            // through to super.
            if (msg.what == MSG_PROGRESS
                    && msg.obj != null
                    && msg.obj instanceof Integer) {
                presenter.showExportProgress((Integer) msg.obj);
            } else if ((msg.what == MSG_EXPORT_FILE_RESULT
                    || msg.what == MSG_EXPORT_FILE_FAILED)
                    && msg.obj != null
                    && msg.obj instanceof String) {
                // Export status 1 marks a file as exported and 2 as failed; exportFiles later
                // skips files whose status is 1.
                presenter.updateExportStatus((String) msg.obj, msg.what == MSG_EXPORT_FILE_RESULT ? 1 : 2);
            } else if (msg.what == MSG_EXPORT_DONE
                    && msg.obj != null
                    && msg.obj instanceof CategoryInfo) {
                presenter.finishExport((CategoryInfo) msg.obj);
            } else if (msg.what == MSG_DELETE_DONE) {
                presenter.onDeleteFinished();
            } else {
                super.handleMessage(msg);
            }
        }
    }

    private void refreshView() {
        if (view != null) {
            view.refreshList();
        }
    }

    private void showLoadingView() {
        if (view == null) {
            return;
        }
        view.showLoading();
    }

    /**
     * Lets each original group sync, drops the groups that end up empty and resets the delete
     * status. Returns true only when a group was removed and items remain. Example: currentSize
     * 500 and a sync reporting 200 removed leaves 300, which also becomes scanOldSize.
     */
    private boolean removeEmptyGroups() {
        if (currentMode == null) {
            return false;
        }
        boolean changed = false;
        List<ListDataMode> groups = currentMode.getClassifiedInfo();
        if (groups != null && !groups.isEmpty()) {
            for (Iterator<ListDataMode> iterator = groups.iterator();
                 iterator.hasNext();
                    ) {
                ListDataMode group = iterator.next();
                group.sync(new ListDataMode.SyncListener() {
                    @Override
                    public void removeSize(long remove) {
                        // Each size reported by a group's sync is subtracted from the mode's
                        // running total.
                        currentMode.setCurrentSize(currentMode.getCurrentSize() - remove);
                    }
                });
                if (group.isEmpty()) {
                    iterator.remove();
                    changed = true;
                }
            }

            // 图片已全部删除
            if (getCount() == 0) {
                // Status 2 marks everything deleted, while remove and recycle set 1 during the job
                // and 0 is restored when items remain.
                currentMode.setDeleteStatus(2);
                // Reset so that no group-count change is announced once nothing is left.
                changed = false;
            } else {
                currentMode.setScanOldSize(currentMode.getCurrentSize());
                currentMode.setDeleteStatus(0);
            }
        }
        return changed;
    }

    private void reportDeleteStatistic() {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("request")
                .setPageName("scanFinish")
                .setPosition("delete")
                .setType("picClean")
                .build());
    }

    /**
     * Runs on the handler's thread after remove or recycle. Selected items are flagged and the
     * selection is emptied, the groups are pruned, fresh copies go to the view, and the header
     * returns to the bare label.
     */
    private void onDeleteFinished() {
        markSelectedDeleted();
        boolean changed = removeEmptyGroups();
        refreshGroups();
        if (changed) {
            notifyGroupCountChanged();
        }
        hideLoadingView();
        ToastUtils.showShortToast("删除成功");
        showHeaderText(deleteText, getSelectedCount());
        reportDeleteStatistic();
    }

    private int getSelectedCount() {
        int count = 0;
        synchronized (selection) {
            // An empty selection yields 0 without fetching its file list.
            count = selection.isEmpty() ? 0 : selection.getFileList().size();
        }
        return count;
    }

    private String getAction() {
        if (view == null) {
            return "";
        }
        return view.getAction();
    }

    /**
     * Flags each selected copy and its original as deleted, then empties the selection, all under
     * the lock.
     */
    private void markSelectedDeleted() {
        synchronized (selection) {
            List<WareFileInfo> fileList = selection.getFileList();
            for (WareFileInfo fileInfo : fileList) {
                fileInfo.hasDelete = true;
                if (fileMap != null) {
                    WareFileInfo original = fileMap.get(fileInfo.path);
                    if (original != null) {
                        original.hasDelete = true;
                    }
                }
            }
            selection.clear();
        }
        refreshView();
    }

    private void showError() {
        if (view == null) {
            return;
        }
        view.showError();
    }

    private void hideLoadingView() {
        if (view == null) {
            return;
        }
        view.hideLoading();
    }

    private void refreshGroups() {
        // Needs currentMode to be set; it replaces the displayed list with a fresh copy of the
        // current originals.
        groups = currentMode.getClassifiedInfoCopy();
        if (view != null) {
            view.setData(groups);
        }
    }

    /**
     * A zero total shows the bare label; otherwise the formatted size is appended to it.
     */
    private void updateSelectionHeader() {
        long size = selection.getTotalSize();
        if (size == 0) {
            showHeaderText(deleteText, getSelectedCount());
        } else {
            showHeaderText(deleteText + StorageUtils.formatSize(size), getSelectedCount());
        }
        refreshView();
    }


    @Override
    public void changeList(List<WareFileInfo> result, boolean status) {
        if (result == null || result.isEmpty()) {
            return;
        }
        synchronized (selection) {
            for (WareFileInfo fileInfo : result) {
                if (status != fileInfo.status) {
                    fileInfo.status = status;
                    if (status) {
                        selection.add(fileInfo);
                    } else {
                        selection.remove(fileInfo);
                    }
                }
                if (fileMap != null) {
                    WareFileInfo original = fileMap.get(fileInfo.path);
                    if (original != null && status != original.status) {
                        original.status = status;
                    }
                }
            }
            updateSelectionHeader();
        }
    }

    @Override
    public void changeSingle(WareFileInfo fileInfo) {
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.path)) {
            return;
        }

        // 同步切换原始数据中的选中状态
        if (fileMap != null) {
            WareFileInfo original = fileMap.get(fileInfo.path);
            if (original != null) {
                original.status = !original.status;
            }
        }

        // 切换选中状态
        fileInfo.status = !fileInfo.status;
        synchronized (selection) {
            if (fileInfo.status) {
                selection.add(fileInfo);
            } else {
                selection.remove(fileInfo);
            }
            updateSelectionHeader();
        }
    }

    @Override
    public String checkExportFileLimit() {
        int size = getSelectedCount();

        if (size > 100) {
            return AppContextHolder.getContext().getString(R.string.wechat_export_limit_count, size);
        } else {
            synchronized (selection) {
                long total = selection.getTotalSize();
                if (total > 1024 * 1024 * 1024) {
                    return AppContextHolder.getContext().getString(R.string.wechat_export_limit_size, StorageUtils.formatSize(total));
                }
            }
        }
        return null;
    }

    @Override
    public boolean checkStorage() {
        FileBrowserUtil.StorageInfo spaceInfo = FileBrowserUtil.getStorageInfo();
        boolean ret =false;
        synchronized (selection) {
            ret = spaceInfo != null && selection.getTotalSize() * 1.5 < spaceInfo.availableSize;
        }
        return ret;
    }

    @Override
    public void export(int index) {
        synchronized (selection) {
            if (selection.isEmpty()) {
                return;
            }
        }
        if (TextUtils.isEmpty(CommonConstants.SDCard)) {
            return;
        }
        // The action string chooses the export subfolder, and any action not matched here gets the
        // last folder.
        if ("clean_qq".equals(getAction())) {
            exportPath = "/QQfile_export";
        } else if ("clean_pic".equals(getAction())) {
            exportPath = "/DCIM/tpzqexport";
        } else {
            exportPath = "/DCIM/wxexport";
        }

        showExportDialogState(true, getSelectedCount());
        if (ensureExportDir()) {
            exportFiles();
        } else {
            hideLoadingView();
            ToastUtils.showShortToast("目标文件夹创建失败");
        }
    }

    @Override
    public int getCount() {
        if (currentMode == null) {
            return 0;
        }
        final List<ListDataMode> groups = currentMode.getClassifiedInfo();
        int itemCount = 0;
        if (groups != null && !groups.isEmpty()) {
            for (ListDataMode group : groups) {
                itemCount += group.getContent().size();
            }
        }
        return itemCount;
    }


    @Override
    public void onDeleteBtnClick() {
        showDeleteConfirm(getSelectedCount());
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (fileMap != null) {
            fileMap.clear();
        }
    }

    @Override
    public void onExportBtnClick() {
        showExportConfirm(getSelectedCount());
    }

    @Override
    public void onRecycleBtnClick() {
        showRecycleConfirm(getSelectedCount());
    }

    @Override
    public void recycle() {
        if (selection == null
                || CollectionUtils.isEmpty(selection.getFileList())) {
            return;
        }
        final int selectedCount = getSelectedCount();
        if (selectedCount == 0) {
            return;
        }
        if (currentMode != null) {
            currentMode.setDeleteStatus(1);
        }

        List<WareFileInfo> wareFileInfos = new ArrayList<>(selection.getFileList());

        RecycleBinManager.getPresenter(0).doRecyclingFile(wareFileInfos, null);
        if (handler != null) {

            Message msg = handler.obtainMessage(WeakHandler.MSG_DELETE_DONE);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void refreshData() {
        boolean changed = removeEmptyGroups();
        syncSelectionToStore();
        refreshGroups();
        if (changed) {
            notifyGroupCountChanged();
        }
        updateSelectionHeader();
    }

    @Override
    public void remove() {
        int selectedCount = getSelectedCount();
        if (selectedCount == 0) {
            return;
        }
        showLoadingView();

        currentMode.setDeleteStatus(1);

        final ArrayList<String> paths = new ArrayList<>();
        synchronized (selection) {
            paths.addAll(selection.getPaths());
        }

        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    FileTreeUtils.deleteFileAt(path);
                }

                if (handler != null) {
                    Message msg = handler.obtainMessage(WeakHandler.MSG_DELETE_DONE);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void setChosenPosition(int pos) {
        // Negative positions are clamped to 0.
        pos = pos < 0 ? 0 : pos;
        try {
            TencentJunkFileType mode = null;
            // Only the "clean_pic" action loads a mode; for any other action mode stays null and
            // the method returns with nothing changed.
            if ("clean_pic".equals(getAction())) {
                mode = PicJunkManager.getInstance().getJunkFile(pos);
                picMode = true;
            }

            if (mode == null || !(mode instanceof TencentJunkPicMode)) {
                return;
            }

            currentMode = (TencentJunkPicMode) mode;
            List<ListDataMode> data = currentMode.getClassifiedInfo();
            // data is the original list here, so the items flagged and added to the selection are
            // originals rather than the copies.
            setGroupsChecked(data, picMode);
            clearExpand(data);
            if (data != null) {
                // The view gets a copy while fileMap indexes the originals, which is what lets
                // later changes reach both.
                groups = currentMode.getClassifiedInfoCopy();
                buildFileMap(data);
            }
            showData(groups, currentMode.getType(), currentMode.getFileName(), currentMode.isEmpty());
        } catch (Exception e) {
            showError();
        }
    }

    private void syncSelectionToStore() {
        if (selection != null) {
            synchronized (selection) {
                selection.removeDeleted(fileMap);
            }
        }
    }

    /**
     * Snapshots each selected path's export status on the calling thread, so the background loop
     * never touches the selection. CategoryInfo's fields serve as tallies: count for skipped
     * files, rank for copied ones and typeId for failures.
     */
    private void exportFiles() {
        final Map<String, WareFileInfo> map;
        synchronized (selection) {
            map = selection.getFiles();
        }
        final Map<String, Integer> infoMap = new HashMap<>();
        for (String path : map.keySet()) {
            infoMap.put(path, map.get(path).getExportStatus());
        }


        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                CategoryInfo categoryInfo = new CategoryInfo();
                try {
                    int count = 0;
                    for (String path : infoMap.keySet()) {
                        int i = infoMap.get(path);
                        File src = new File(path);
                        {
                            // Progress is posted before each file is handled and carries a 1-based
                            // running count.
                            Message message = handler.obtainMessage(WeakHandler.MSG_PROGRESS);
                            message.obj = Integer.valueOf(++count);
                            handler.sendMessage(message);
                        }

                        // 已导出的文件直接跳过
                        if (1 == i) {
                            categoryInfo.count++;
                        } else {
                            String name = src.getName();
                            int dot = name.lastIndexOf('.');
                            // A millisecond stamp goes before the extension: "a.jpg" becomes
                            // "a_<millis>.jpg", and "README" or ".hidden", which have no dot past
                            // position 0, get the stamp at the end.
                            String stamp = "_" + System.currentTimeMillis();
                            File file = new File(CommonConstants.SDCard + exportPath,
                                    dot > 0 ? name.substring(0, dot) + stamp + name.substring(dot) : name + stamp);

                            if (file.exists()) {
                                // 带时间戳，不应该存在相同文件
                                Message message = handler.obtainMessage(WeakHandler.MSG_EXPORT_FILE_RESULT);
                                message.obj = path;
                                handler.sendMessage(message);

                                // A target that already exists is reported as a success but
                                // tallied as skipped.
                                categoryInfo.count++;
                                continue;
                            }

                            boolean copied = FileTreeUtils.copyFile(src, file);
                            if (copied) {
                                categoryInfo.rank++;
                            } else {
                                categoryInfo.typeId++;
                            }
                            Message message = handler.obtainMessage(copied
                                    ? WeakHandler.MSG_EXPORT_FILE_RESULT : WeakHandler.MSG_EXPORT_FILE_FAILED);
                            message.obj = path;
                            handler.sendMessage(message);
                        }
                    }
                    Message message = handler.obtainMessage(WeakHandler.MSG_EXPORT_DONE);
                    message.obj = categoryInfo;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Logger.error("Ex", e);
                }
            }
        });
    }

    private boolean ensureExportDir() {
        // If the path exists but is not a directory, mkdir is tried on it and its result returned;
        // otherwise mkdirs creates any missing parents.
        File dir = new File(CommonConstants.SDCard, exportPath);
        if (dir.exists()) {
            return dir.isDirectory() || dir.mkdir();
        } else {
            return dir.mkdirs();
        }
    }

    private void finishExport(CategoryInfo info) {
        // Clears the checked flags on the displayed copies and their originals and empties the
        // selection, so the dialog call below receives the count after clearing.
        setGroupsChecked(groups, false);
        showExportDialogState(false, getSelectedCount());
        showExportComplete(info);
    }

    private void showExportConfirm(int count) {
        if (view == null) {
            return;
        }
        view.showDialogConfirmExport(count);
    }

    private void clearExpand(List<ListDataMode> data) {
        if (data == null) {
            return;
        }
        for (ListDataMode group : data) {
            if (group != null) {
                group.setExpand(false);
            }
        }
    }

    private void buildFileMap(List<ListDataMode> data) {
        // Rebuilt on each call; null items and empty paths are skipped, and a later item with the
        // same path replaces an earlier one.
        fileMap = new HashMap<>();
        for (ListDataMode group : data) {
            List<WareFileInfo> content = group.getContent();
            for (WareFileInfo info : content) {
                if (info != null && !TextUtils.isEmpty(info.path)) {
                    fileMap.put(info.path, info);
                }
            }
        }
    }

    private void updateExportStatus(String path, int status) {
        // Writes the status to the selected item and to the original with the same path, then
        // redraws the list so the row can reflect it.
        Map<String, WareFileInfo> map;
        synchronized (selection) {
            map = selection.getFiles();
        }
        if (map != null) {
            WareFileInfo info = map.get(path);
            if (info != null) {
                info.setExportStatus(status);
            }
        }
        if (fileMap != null) {
            WareFileInfo info = fileMap.get(path);
            if (info != null) {
                info.setExportStatus(status);
            }
        }
        refreshView();
    }

    private void showRecycleConfirm(int count) {
        if (view == null) {
            return;
        }
        view.showDialogConfirmRecycle(count);
    }

    /**
     * Sets every item's checked flag, and its original's. When true, the selection is rebuilt from all non-null items.
     * When false, it is cleared without taking the lock.
     */
    private void setGroupsChecked(List<ListDataMode> groups, boolean status) {
        if (groups == null) {
            return;
        }
        for (ListDataMode group : groups) {
            List<WareFileInfo> resultList = group.getContent();
            for (WareFileInfo info : resultList) {
                info.status = status;
                // The list shows copies; the original behind each is flagged too, as changeList does.
                WareFileInfo original = fileMap == null ? null : fileMap.get(info.path);
                if (original != null) {
                    original.status = status;
                }
            }
        }

        // Adding every non-null item after clearing keeps each item in the selection only once.
        if (status) {
            synchronized (selection) {
                selection.clear();
                for (ListDataMode group : groups) {
                    if (group != null && group.getContent() != null) {
                        for (WareFileInfo info : group.getContent()) {
                            if (info != null) {
                                selection.add(info);
                            }
                        }
                    }
                }
            }
        } else {
            selection.clear();
        }
        updateSelectionHeader();
    }

    private void showExportComplete(CategoryInfo info) {
        if (view == null) {
            return;
        }
        view.showExportComplete(info);
    }

    private void showDeleteConfirm(int count) {
        if (view == null) {
            return;
        }
        view.showDialogConfirmDelete(count);
    }

    private void showHeaderText(String header, int count) {
        if (view == null) {
            return;
        }
        view.setText(header, count);
    }

    private void notifyGroupCountChanged() {
        if (view == null) {
            return;
        }
        view.changeGroupCount();
    }

    private void showExportProgress(int sum) {
        if (view == null) {
            return;
        }
        view.changeExportProgress(sum);
    }

    private void showExportDialogState(boolean b, int count) {
        if (view == null) {
            return;
        }
        view.showExportDialog(b, count);
    }

    private void showData(List<ListDataMode> groups, int type, String fileName, boolean b) {
        if (view == null) {
            return;
        }
        view.initData(groups, type, fileName, b);
    }

}
