package com.zenretec.cleansdk.settings.presenter;

public interface ISettingsPresenter {
    void onCreate();

    void onViewCreated();

    void onResume();

    void onSetAccessibility(int index);
}
