package com.seltarel.light2345.webview.jsbrige;

/**
 * What a news page may call through the common bridge; a method taking a callback id answers
 * either by its return value or later through that id.
 */
public interface ICommonBridgeHandler {
    void jsCallJavaNewStartActivity(String data);

    void jsCallJavaStartActivity(String data);

    void jsCallJavaStatiscs(String json);

    String jsxGetTaskListData(String data, String callbackId);

    String jsxOpenUrlInNewWindow(String data, String callbackId);

    void jsxOpenCommonWebView(String data);

    String jsxFinishTask(String data, String callbackId);

    String jsxGetStatusBarHeight(String data, String callbackId);

    String jsxBack(String data, String callbackId);
}
