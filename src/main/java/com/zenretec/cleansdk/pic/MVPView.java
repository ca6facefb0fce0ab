package com.zenretec.cleansdk.pic;

/**
 * Common part of the cleaning screens that a presenter drives.
 */
public interface MVPView {
    /** The screen's action, e.g. "clean_pic"; presenters choose their data by it. */
    String getAction();

    void showLoading();

    void hideLoading();

    void showError();
}
