package com.seltarel.light2345.webview.business;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public interface IWebViewProxy {
    /**
     * 获取关联在WebView上的 {@link IWebBusiness}
     *
     * @return WebView对应的 {@link IWebBusiness}
     */
    IWebBusiness getBusiness();

    /**
     * JsPresenter统一管理中心
     *
     * @return JsPresenter统一管理中心
     */
    JsPresenterManager getManager();

    /**
     * 返回WebView关联Activity
     *
     * @return Activity
     */
    Activity getActivity();

    /**
     * May be null when the WebView is hosted directly by an Activity.
     */
    Fragment getFragment();

    //是否容错白屏问题
    void dealBlankFaultTolerant(boolean allow);

    /**
     * 判断实例是否有效
     *
     * @return 是否有效
     */
    boolean isValid();
}
