/*
 * Picks the recycle bin presenter for a file type and offers a shortcut that removes invalid files
 * on a background thread. Type 0 gets the picture presenter singleton. Every other type gets one
 * shared presenter that does nothing, so callers never receive a null presenter.
 */
package com.zenretec.cleansdk.recyclebin.presenter;

import com.melrevik.libclean.thread.AppExecutors;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.zenretec.cleansdk.recyclebin.RecyclableInfo;
import com.zenretec.cleansdk.recyclebin.manager.impl.IRecycleBinPresenter;
import com.zenretec.cleansdk.recyclebin.manager.impl.PicRecycleBinPresenter;

import java.io.File;
import java.util.List;

/**
 * 回收站管理者，负责回收站的图片管理 <br/>
 */
public class RecycleBinManager {

    /**
     * Private, so the class is used only through its static methods.
     */
    private RecycleBinManager() {
    }

    /**
     * Example: getPresenter(0) returns PicRecycleBinPresenter.getInstance(), while getPresenter(3)
     * or getPresenter(-1) returns the shared Holder.INSTANCE.
     */
    public static IRecycleBinPresenter<? extends RecyclableInfo> getPresenter(int fileType) {
        if (fileType == 0) {
            return PicRecycleBinPresenter.getInstance();
        } else {
            // 其他类型返回空实现
            return Holder.INSTANCE;
        }
    }

    /**
     * Always returns the picture presenter, with no check on file type.
     */
    public static IRecycleBinPresenter<RecyclableInfo> getDefaultPresenter() {
        return PicRecycleBinPresenter.getInstance();
    }

    // 删除失效图片
    public static void deleteInvalidFiles() {
        // The synchronous delete runs on the background executor, so the caller's thread is not
        // blocked; the method returns before the delete finishes.
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                getDefaultPresenter().syncDeleteInvalidFiles();
            }

        });
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when Holder is first used, and class initialization
     * makes that creation thread-safe.
     */
    private static class Holder {
        private static final NullRecycleBinPresenter INSTANCE = new NullRecycleBinPresenter();
    }

    /**
     * Null object: its operations do nothing and never call the listeners passed in.
     */
    private static class NullRecycleBinPresenter implements IRecycleBinPresenter<RecyclableInfo> {

        @Override
        public void doRecyclingFile(List<? extends WareFileInfo> fileList, OnResultListener listener) {

        }

        @Override
        public void doRecoverFile(List<File> recycledFileList, OnResultListener listener) {

        }

        @Override
        public void doDeleteFile(List<File> recycledFileList, OnResultListener listener) {

        }

        @Override
        public void onInitData() {

        }

        @Override
        public List<RecyclableInfo> getData() {
            // Returns null rather than an empty list, so callers must check for null.
            return null;
        }

        @Override
        public boolean buildRecycleBinFolder() {
            return false;
        }

        @Override
        public String getRecycleBinPath() {
            return "";
        }

        @Override
        public void registerDataChangeListener(OnDataChangedListener<RecyclableInfo> listener) {

        }

        @Override
        public void unregisterDataChangeListener(OnDataChangedListener<RecyclableInfo> listener) {

        }

        @Override
        public void syncDeleteInvalidFiles() {

        }
    }
}
