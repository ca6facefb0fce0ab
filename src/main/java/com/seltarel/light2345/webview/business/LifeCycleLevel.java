package com.seltarel.light2345.webview.business;

//什么样的JS由JsPresenterManager管理，什么样的JS不由JsPresenterManager管理
public class LifeCycleLevel {
    //由JsPresenterManager托底
    public static final int MANAGED = 1;
    //不由JsPresenterManager管理
    public static final int NONE = 0;
}
