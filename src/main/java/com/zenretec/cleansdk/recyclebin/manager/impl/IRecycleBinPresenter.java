/*
 * Contract for a recycle bin presenter, typed by its RecyclableInfo entry type. It exposes the
 * current entries and the bin folder, runs asynchronous loading, and moves files into, back out
 * of, or out of the bin. Outcomes are reported through callbacks that carry a Looper.
 */
package com.zenretec.cleansdk.recyclebin.manager.impl;

import android.os.Looper;

import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.zenretec.cleansdk.recyclebin.RecyclableInfo;

import java.io.File;
import java.util.List;

/**
 * 功能：回收站数据管理接口
 */

public interface IRecycleBinPresenter<T extends RecyclableInfo> {
    /**
     * 获取需要处理的数据
     */
    List<T> getData();

    /**
     * 获取回收站的文件路径
     */
    String getRecycleBinPath();

    /**
     * 初始化数据-异步执行
     */
    void onInitData();

    /**
     * 执行回收文件
     */
    void doRecyclingFile(final List<? extends WareFileInfo> dataList, final OnResultListener listener);

    /**
     * 执行恢复文件
     */
    void doRecoverFile(final List<File> dataList, final OnResultListener listener);

    /**
     * 执行删除文件
     */
    void doDeleteFile(final List<File> dataList, final OnResultListener listener);

    /**
     * 创建回收站的文件夹
     */
    boolean buildRecycleBinFolder();

    /**
     * 同步删除无效的文件
     */
    void syncDeleteInvalidFiles();

    /**
     * 注册数据的变更
     */
    void registerDataChangeListener(OnDataChangedListener<T> listener);

    /**
     * 反注册数据的变更
     */
    void unregisterDataChangeListener(OnDataChangedListener<T> listener);

    /**
     * Receives the full entry list after it changes, together with the Looper of the thread
     * delivering the call.
     */
    interface OnDataChangedListener<K extends RecyclableInfo> {
        void onDataChanged(List<K> data, Looper looper);
    }

    /**
     * Reports whether a recycle, recover or delete request succeeded, along with the Looper of the
     * thread making the call.
     */
    interface OnResultListener {
        void onResult(boolean success, Looper looper);
    }
}
