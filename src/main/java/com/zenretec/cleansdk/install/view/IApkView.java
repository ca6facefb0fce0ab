package com.zenretec.cleansdk.install.view;

import androidx.annotation.NonNull;

import com.melrevik.libclean.mode.ApkGroup;

import java.util.List;

/**
 * The APK list screen as its presenter drives it.
 */
public interface IApkView {
    void onScanStart(List<ApkGroup> groups);

    void refreshPathView(@NonNull String path);

    void refreshListView();

    void refreshView(long cacheAmount, long apkCacheAmount);

    void refreshGroup();

    void refreshHeader(long apkCacheAmount);

    void refreshBottom(long apkCacheAmount);

    void renderNewData(@NonNull List<ApkGroup> groupList);

    void notifyScanOver(long cacheSize);

    void notifyCleanOver();
}
