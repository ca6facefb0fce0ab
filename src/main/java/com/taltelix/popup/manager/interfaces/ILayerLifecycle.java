package com.taltelix.popup.manager.interfaces;

import android.content.Context;

/**
 * 用来规范弹窗layer的行为和生命周期
 */
public interface ILayerLifecycle {

    /**
     * 设置 popupViewProxy
     */
    void setPopupViewProxy(IPopupViewProxy proxy);

    /**
     * 设置弹窗状态监听
     */
    void setPopViewListener(OnPopViewListener onPopViewListener);

    /**
     * 显示弹窗
     */
    void showLayer();

    /**
     * 主动关闭弹窗
     */
    void dismissLayer();

    /**
     * 回收弹窗资源，用于适当的时机手动回收弹窗中申请的资源
     */
    void recycleLayer();

    /**
     * 获取到当前作用的 context
     */
    Context getLayerContext();

}
