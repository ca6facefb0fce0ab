package com.zenretec.cleansdk.tencent.presenter;

import com.melrevik.libclean.tencent.model.WareFileInfo;

import java.util.List;

/**
 * Presenter of the WeChat/QQ/picture detail screen; T is the file category it shows.
 */
public interface TencentDetailPresenter<T> {
    void setChosenPosition(int pos);

    void changeList(List<WareFileInfo> result, boolean status);

    void changeSingle(WareFileInfo fileInfo);

    String checkExportFileLimit();

    boolean checkStorage();

    void export(int index);

    int getCount();

    void onDeleteBtnClick();

    void onExportBtnClick();

    void onRecycleBtnClick();

    void recycle();

    void remove();

    void refreshData();

    void onDestroy();
}
