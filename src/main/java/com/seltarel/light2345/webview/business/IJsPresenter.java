package com.seltarel.light2345.webview.business;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * A handler for JS bridge actions tied to one WebView; the lifecycle callbacks reach it only if
 * JsPresenterManager holds it.
 */
public interface IJsPresenter {
    /**
     * 页面开始加载事件回调
     *
     * @param view view
     * @param url  请求链接
     */
    void onPageStarted(WebView view, String url);

    /**
     * 页面加载完成事件回调
     *
     * @param view view
     * @param url  请求链接
     */
    void onPageFinished(WebView view, String url);

    /**
     * 界面恢复回调
     */
    void onResume();

    /**
     * 界面暂停回调
     */
    void onPause();

    /**
     * 生命周期方法回调 - 页面销毁时
     */
    void onDestroy();

    /**
     * 界面停止
     */
    void onStop();

    /**
     * 刷新页面时调用
     */
    void reload();

    /**
     * 界面返回执行方法回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param result      执行后的返回结果
     */
    void onActivityResult(int requestCode, int resultCode, Intent result);

    /**
     * js方法回调入口
     *
     * @param action   执行js方法对应的动作
     * @param callback 回调接口
     * @return 返回js返回数据
     */
    JSONObject handle(String action, CallBackFunction callback);

    /**
     * 获取唯一标识 - 用于在JsPresenterManager中查找实例
     *
     * @return 返回唯一标识
     */
    String getUniqueTag();

    /**
     * 返回当前JsPresenter的生命周期
     * {@link LifeCycleLevel#MANAGED} 代表该类型由JsPresenterManager管理,如果不管理可以返回 {@link LifeCycleLevel#NONE}
     *
     * @return 返回当前JsPresenter的生命周期
     */
    int getLifeCycleLevel();

    /**
     * 判断实例是否有效
     *
     * @return 是否有效
     */
    boolean isValid();

    /**
     * 从JsPresenterManager中移除当前实例
     */
    void removeSelf();
}
