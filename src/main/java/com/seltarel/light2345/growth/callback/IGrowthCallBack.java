package com.seltarel.light2345.growth.callback;

import androidx.fragment.app.FragmentActivity;

import popup.manager.core.PopupViewManager;

/******************************************
 * 类描述：转化弹窗 对接方
 * 类名称：IGrowthCallBack
 ******************/
public interface IGrowthCallBack {

    /**
     * 获取 转化组件的宿主Activity
     * @return Activity
     * */
    FragmentActivity getFragmentActivity();

    /**
     * 获取 转化组件的处理流程的弹窗 方
     * @return PopupViewManager
     * */
    PopupViewManager getPopupViewManager();

}
