package com.taltelix.popup.manager.interfaces;

/**
 * 用来规范 ViewRealizer 行为，
 */
public interface IPopupViewRealizer {

    /**
     * 设置 popupViewProxy
     */
    void setPopupViewProxy(IPopupViewProxy proxy);

    /**
     * 设置弹窗状态监听
     */
    void setPopViewListener(OnPopViewListener onPopViewListener);
}
