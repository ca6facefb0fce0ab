package com.zenretec.cleansdk.install.presenter;

import androidx.annotation.NonNull;

import com.melrevik.libclean.mode.ScanItem;

/**
 * Presenter of the APK list screen.
 */
public interface IApkPresenter {
    void onCreate();

    void onCreateView();

    void onStop();

    void onDestroy();

    void sendEvent(@NonNull String event);

    void onAppInstall(@NonNull String packageName);

    void onAppUninstall(@NonNull String packageName);

    void onGroupChecked(int groupType);

    void onItemChecked(@NonNull ScanItem item);

    void onItemDeleted(@NonNull ScanItem item);
}
