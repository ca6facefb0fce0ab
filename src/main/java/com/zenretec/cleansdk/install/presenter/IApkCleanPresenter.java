package com.zenretec.cleansdk.install.presenter;

/**
 * Presenter of the APK cleaning animation and result.
 */
public interface IApkCleanPresenter {
    void onCreate();

    void onCreateView();

    void onCleanItem();

    void readyToShowInfoStream();

    void readyToShowResult();
}
