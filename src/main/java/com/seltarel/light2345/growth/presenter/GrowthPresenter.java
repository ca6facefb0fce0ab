/*
 * Abstract contract for a presenter that loads growth dialogs, tracks them by string key, and
 * routes show, dismiss, back press and release to a view.
 */
package com.seltarel.light2345.growth.presenter;

import com.seltarel.light2345.growth.view.BaseGrowthView;

/******************************************
 * 手动加载转化弹窗的P层
 ******************/
public abstract class GrowthPresenter {

    GrowthPresenter() {
        // init() runs from this constructor, before any subclass field initializers or constructor
        // body, so an override must not rely on subclass fields.
        init();
    }

    public abstract void init();

    // 调用view层加载 view
    public abstract void loadDialogs();

    // 展示相应的dialog
    public abstract void showDialog(String dialogId);

    // 移除相应的dialog
    public abstract void removeDialog(String dialogId);

    // 根据观察者设计模式，通知相应的dialog消失
    public abstract void dismissDialog(String dialogId);

    public abstract BaseGrowthView getView();

    /**
     * 处理返回键，返回true表示dialog需要执行关闭操作，否则交给Activity处理
     *
     * @return true表示消耗当前返回键
     */
    public abstract boolean handleBackPress();

    public abstract void release();

    // 获取 相应 dialogId 的内容信息
    public abstract String getDialogContent(String dialogKey, int retryCount);
}
