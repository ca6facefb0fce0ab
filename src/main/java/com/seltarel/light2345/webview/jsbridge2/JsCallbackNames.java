/*
 * String constants naming callbacks, where each field adds a Name suffix that its value omits; for
 * example, shareCallbackName holds shareCallback. No value here is equal to any name in
 * JsBridgeMethods, so the two sets can be checked against the same string without overlap. Like
 * the other constant classes, they are inlined into any class that reads them.
 */
package com.seltarel.light2345.webview.jsbridge2;

/**
 * js接口回调名
 */
public class JsCallbackNames {

    public static final String remindCallbackName = "remindCallback";
    public static final String shareCallbackName = "shareCallback";
    public static final String saveImageCallbackName = "saveImageCallback";
    /**
     * This is the only value that begins with a capital letter, and case-sensitive matching means
     * weiXinAuthResult would not be treated as equal.
     */
    public static final String weiXinAuthResultName = "WeiXinAuthResult";
    public static final String requestDialogName = "requestDialog";
    public static final String dialogClickCallbackName = "dialogClickCallback";
    public static final String showInComeName = "showInCome";
    public static final String notifyRewardVideoStatusName = "notifyRewardVideoStatus";
    public static final String notifyRewardVideoFinishName = "notifyRewardVideoFinish";
    public static final String notifyRewardVideoCloseName = "notifyRewardVideoClose";
    public static final String initPageName = "initPage";
    public static final String downloadProgressName = "downloadProgress";
    /**
     * onStop, onPause and onTrimMemory are plain strings that repeat Android lifecycle method
     * names; nothing in this class connects them to those callbacks.
     */
    public static final String onStopName = "onStop";
    public static final String onPauseName = "onPause";
    public static final String onTrimMemoryName = "onTrimMemory";
    public static final String configChangeListName = "configChangeList";
    public static final String refreshJsDataName = "refreshJsData";
    public static final String calendarRemindCallbackName = "calendarRemindCallback";
    public static final String syncDynamicSubmitName = "syncDynamicSubmit";
    public static final String syncScanResultName = "syncScanResult";
    public static final String syncTrialCenterInfoName = "syncTrialCenterInfo";

    public static final String syncNotificationStatusName = "syncNotificationStatus";
    public static final String syncAdDataName = "syncAdData";
}
