/*
 * Declares the screen callbacks for a detail list of ListDataMode items: filling and refreshing
 * the list, confirming delete, export or recycle for a given count, showing export progress and
 * completion, and toggling a loading indicator.
 */
package com.zenretec.cleansdk.tencent.view;

import com.melrevik.libclean.tencent.model.ListDataMode;
import com.zenretec.cleansdk.filecache.CategoryInfo;
import com.zenretec.cleansdk.pic.MVPView;

import java.util.List;

public interface TencentDetailMvpView extends MVPView {

    void initData(List<ListDataMode> files, int cacheCount, String title, boolean interstitial);

    void showExportDialog(boolean recyclerShow, int count);

    void changeExportProgress(int current);

    void showExportComplete(CategoryInfo categoryInfo);

    void refreshList();

    void showDialogConfirmDelete(int count);

    /**
     * Takes a select-all label and the color to draw it in, as one call.
     */
    void setText(String selectAll, int textColor);

    void changeGroupCount();

    void showDialogConfirmExport(int count);

    void showDialogConfirmRecycle(int count);

    void setData(List<ListDataMode> mLists);

    void hideLoading();

    void showLoading();
}
