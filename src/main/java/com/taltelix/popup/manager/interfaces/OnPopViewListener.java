package com.taltelix.popup.manager.interfaces;

/**
 * 弹窗view状态监听，
 */
public interface OnPopViewListener {

    /**
     * 当Pop展示时
     */
    void onPopViewShow();

    /**
     * 当Pop隐藏时
     */
    void onPopViewDismiss(IPopupViewProxy popupViewProxy);
}
