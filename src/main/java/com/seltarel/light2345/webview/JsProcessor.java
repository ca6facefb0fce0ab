/*
 * Routes JavaScript bridge calls from a web page to native handlers. processJsCall takes a method
 * name and a raw params string, picks one handler by exact name match, and returns that handler's
 * JSONObject as the immediate answer. Most handlers are static helpers or objects built for a
 * single call around the shared webViewProxy and activity. A few method groups go instead to
 * objects that the JsPresenterManager hands out; that manager comes from the proxy at
 * construction. Empty or unknown method names and missing manager objects produce fixed code
 * objects from JsonResults rather than exceptions.
 */
package com.seltarel.light2345.webview;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.webview.business.IWebViewProxy;
import com.seltarel.light2345.webview.business.JsPresenterManager;
import com.seltarel.light2345.webview.businessimpl.AppInfoJsHandler;
import com.seltarel.light2345.webview.businessimpl.AppPermissionBridge;
import com.seltarel.light2345.webview.businessimpl.BackPressBridge;
import com.seltarel.light2345.webview.businessimpl.ClipboardDialogJsHandler;
import com.seltarel.light2345.webview.businessimpl.CoinTaskBridge;
import com.seltarel.light2345.webview.businessimpl.CryptoBridge;
import com.seltarel.light2345.webview.businessimpl.GrowthDialogJsHandler;
import com.seltarel.light2345.webview.businessimpl.HomeEventJsHandler;
import com.seltarel.light2345.webview.businessimpl.JsBindAccountPresenter;
import com.seltarel.light2345.webview.businessimpl.JsCalendarPresenter;
import com.seltarel.light2345.webview.businessimpl.JsDialogHandler;
import com.seltarel.light2345.webview.businessimpl.JsDownloadHelper;
import com.seltarel.light2345.webview.businessimpl.JsMobileAdsPresenter;
import com.seltarel.light2345.webview.businessimpl.JsSaveImageHelper;
import com.seltarel.light2345.webview.businessimpl.JsScanPresenter;
import com.seltarel.light2345.webview.businessimpl.JsShareHandler;
import com.seltarel.light2345.webview.businessimpl.JsSocialHelper;
import com.seltarel.light2345.webview.businessimpl.JsKeyboardPresenter;
import com.seltarel.light2345.webview.businessimpl.JsStorageJsHandler;
import com.seltarel.light2345.webview.businessimpl.ListenBackBridge;
import com.seltarel.light2345.webview.businessimpl.MiniProgramPresenter;
import com.seltarel.light2345.webview.businessimpl.StatisticsBridge;
import com.seltarel.light2345.webview.businessimpl.StatisticsDataBridge;
import com.seltarel.light2345.webview.businessimpl.UserTaskBridge;
import com.seltarel.light2345.webview.businessimpl.WebNavigationBridge;
import com.seltarel.light2345.webview.businessimpl.WebViewControlHandler;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

/**
 * One instance serves one page host. Its activity and proxy are set only in the constructor, so
 * every call it routes acts on that same screen and web view.
 */
public class JsProcessor {
    /**
     * Passed to most handlers and to every manager lookup, so they all act on the web view that
     * owns this processor.
     */
    private IWebViewProxy webViewProxy;
    /**
     * Read once from the proxy in the constructor. It stays null when the proxy is null, and then
     * all four manager-backed helpers return the 416 code object.
     */
    private JsPresenterManager webViewManager;
    /**
     * Tag for the method and params trace that processJsCall logs on every call.
     */
    private static final String TAG = "JsProcessor";
    /**
     * Given to the handlers that start screens, show dialogs, save images or read device info; it
     * is held for the processor's lifetime.
     */
    private Activity activity;

    /**
     * The manager is read only here, so this processor never sees a manager the proxy hands out
     * later. The null check stops construction from throwing if a null proxy gets past the
     * annotation; static handlers still route normally in that case.
     */
    public JsProcessor(@NonNull Activity activity, @NonNull IWebViewProxy webViewProxy) {
        this.activity = activity;
        this.webViewProxy = webViewProxy;
        if (webViewProxy != null) {
            webViewManager = webViewProxy.getManager();
        }
    }

    /**
     * Forwards the ad and trial-task group to the presenter the manager returns for this proxy. It
     * passes the original method name along so that one presenter can tell the seven calls apart.
     * A null manager or a null presenter gives the 416 code object instead of an exception.
     */
    private JSONObject dispatchToAdHandler(@NonNull String method, @NonNull String params) {
        if (webViewManager != null) {
            JsMobileAdsPresenter webBusiness = webViewManager.getWebBusiness(webViewProxy);
            if (webBusiness != null) {
                return webBusiness.handleJsCall(method, params);
            }
        }
        return JsonResults.createCodeObject(416);
    }

    /**
     * Uses the same lookup-then-forward pattern as dispatchToAdHandler, for the grow-up group. For
     * example, jsCallJavaCloseGrowUp with no manager returns the 416 code object and no handler is
     * reached.
     */
    private JSONObject dispatchToGrowUpHandler(@NonNull String method, @NonNull String params) {
        if (webViewManager != null) {
            GrowthDialogJsHandler adBusiness = webViewManager.getAdBusiness(webViewProxy);
            if (adBusiness != null) {
                return adBusiness.dispatchJsCall(method, params);
            }
        }
        return JsonResults.createCodeObject(416);
    }

    /**
     * Single entry point for the bridge. The returned object is the synchronous answer, and
     * handlers that are given callBackFunction can also reply through it. Params pass through as
     * raw strings, so each handler does its own parsing and validation.
     */
    public JSONObject processJsCall(String method, String params, CallBackFunction callBackFunction) {
        JSONObject result;
        if (AppGlobals.isNightMode) {
            Logger.t(TAG).d("method= " + method + " params=" + params);
        }
        Logger.t(TAG).d("method= " + method + " params=" + params);
        // This check must run before the switch, because switching on a null String throws
        // NullPointerException. TextUtils.isEmpty covers both null and "", so either returns the
        // 405 code object.
        if (TextUtils.isEmpty(method)) {
            return JsonResults.createCodeObject(405);
        }

        // Matching is exact and case-sensitive. Every branch assigns result before its break, so
        // result is always set when the switch ends.
        switch (method) {
            case "jsCallJavaCloseWebview":
                result = WebNavigationBridge.closeWebViewPage(webViewProxy);
                break;
            case "jsCallJavaGestureControl":
                result = WebViewControlHandler.setRefreshGesture(webViewProxy, params);
                break;
            case "jsCallJavaShare":
                Logger.t(TAG).d("params:" + params);
                result = JsShareHandler.shareToChannel(webViewProxy, params);
                break;
            case "jsCallJavaShareIncome":
                result = JsShareHandler.claimShareTaskReward(activity, params);
                break;
            case "jsCallJavaCustomNavRightButton":
                result = WebViewControlHandler.expandToolbar(activity, params);
                break;
            case "jsCallJavaIsTourist":
                // Calls that need no page input, like this one, ignore params entirely.
                result = UserTaskBridge.isTourist();
                break;
            case "jsCallJavaActivityShare":
                result = JsShareHandler.shareDirect(webViewProxy);
                break;
            case "jsCallJavaDefenderInfo":
                result = StatisticsDataBridge.getStatisticsData();
                break;
            case "jsCallJavaReLogin":
                result = UserTaskBridge.markUserActivated();
                break;
            case "jsCallJavaStartActivity":
                result = WebNavigationBridge.openRoute(params);
                break;
            case "jsCallJavaNewStartActivity":
                result = WebNavigationBridge.openWebView(activity, params);
                break;
            case "jsCallJavaWithdraw":
                result = WebNavigationBridge.openExchangeActivity();
                break;
            case "jsCallJavaJumpEarning":
                result = WebNavigationBridge.openRouteType1();
                break;
            case "jsCallJavaInviteFriends":
                result = WebNavigationBridge.openRouteType2();
                break;
            case "jsCallJavaShareAchievement":
                result = JsShareHandler.shareAchievement(activity, params);
                break;
            case "jsCallJavaGotoAuthorize":
                // A fresh presenter is built for this call and given a null callback. Any answer
                // therefore reaches the page only through the returned object.
                JsBindAccountPresenter bindAccountPresenter = new JsBindAccountPresenter(webViewProxy);
                result = bindAccountPresenter.handle(params, null);
                break;
            case "jsCallJavaImagesPreview":
                result = JsSocialHelper.previewImages(activity, webViewProxy, params);
                break;
            case "jsCallJavaImageDialog":
                result = JsDialogHandler.showApprenticeDialog(activity, params);
                break;
            case "jsCallJavaSaveData":
                result = JsStorageJsHandler.putStorage(params);
                break;
            case "jsCallJavaGetData":
                result = JsStorageJsHandler.getStorage(params);
                break;
            case "jsCallJavaRemoveData":
                result = JsStorageJsHandler.removeStorage(params);
                break;
            case "jsCallJavaQueryAPP":
                result = AppInfoJsHandler.getVersionCode(params);
                break;
            case "jsCallJavaCopy":
                result = AppInfoJsHandler.saveValue(params);
                break;
            case "jsCallJavaPreDownload":
                result = JsDownloadHelper.queryDownloadStatus(params);
                break;
            case "jsCallJavaSaveDownloadInfo":
                result = JsDownloadHelper.installApp(params);
                break;
            case "jsCallJavaCommonShare":
                result = JsShareHandler.startShare2(webViewProxy, params);
                break;
            case "jsCallJavaNetworkType":
                result = AppInfoJsHandler.getNetworkType();
                break;
            case "jsCallJavaAppVersionCode":
                result = AppInfoJsHandler.getAppVersionInfo();
                break;
            case "jsCallJavaGetDeviceInfo":
                result = AppInfoJsHandler.getAppInfo(activity);
                break;
            case "jsCallJavaUserInfo":
                result = UserTaskBridge.getUserInfo();
                break;
            case "jsCallJavaReport":
                result = StatisticsBridge.reportModule(params);
                break;
            case "jsCallJavaStatiscs":
                result = StatisticsBridge.reportStatistics(params);
                break;
            case "jsCallJavaCompleteNewbieBonus":
                result = HomeEventJsHandler.refreshHomeInfo();
                break;
            case "jsCallJavaUpdateUserInfo":
                result = UserTaskBridge.ackRequest();
                break;
            case "jsCallJavaSaveStateList":
                // This calls a static method on the ad presenter class, not the manager-held
                // instance, so it does not depend on webViewManager being set.
                result = JsMobileAdsPresenter.updateConfigList(params);
                break;
            case "jsCallJavaOpenGameCenter":
                result = WebNavigationBridge.showAdSdk();
                break;
            case "jsCallJavaToMarketDetail":
                result = WebNavigationBridge.openMarketApp(params);
                break;
            case "jsCallJavaGetPermissionState":
                result = AppPermissionBridge.checkPermission(params);
                break;
            case "jsCallJavaOpenPermissionSetting":
                result = AppPermissionBridge.openAppSettings();
                break;
            case "jsCallJavaEncryptionCash":
                result = AppInfoJsHandler.createExchangeCheck(params);
                break;
            case "jsCallJavaSaveImage":
                result = JsSaveImageHelper.saveImage(activity, params);
                break;
            case "jsCallJavaShowDialog":
                // This JsDialogHandler is built around the proxy, unlike the static
                // showApprenticeDialog branch, which needs only the activity.
                result = new JsDialogHandler(webViewProxy).handle(params, null);
                break;
            case "jsCallJavaOpenScan": //webview 跳转扫一扫界面，识别结果回调给 webview
                result = new JsScanPresenter(webViewProxy).handle(params, callBackFunction);
                break;
            case "jsCallJavaGotoMainGuide": //H5 调用跳转到首页引导页面
                result = WebNavigationBridge.openRouteType0();
                break;
            case "jsCallJavaCanShowInstallSuccessDialog": //是否能够展示第一次安装弹窗
                result = new JsDialogHandler(webViewProxy).checkFirstInstall();
                break;
            case "jsCallJavaCancelAccountSuccess":
                result = UserTaskBridge.recordTaskFinish(params);
                break;
            case "jsCallJavaCancelAccountError":
                result = UserTaskBridge.ignoreRequest();
                break;
            case "jsCallJavaHandleBack":
                result = BackPressBridge.handleBackPressed(webViewProxy);
                break;
            case "jsCallJavaEncryptString":
                result = CryptoBridge.encrypt(params);
                break;
            case "jsCallJavaDecryptString":
                result = CryptoBridge.decrypt(params);
                break;
            case "jsCallJavaCloseAndNewWindow":
                result = WebNavigationBridge.openPageAndFinish(activity, params);
                break;
            case "handleStartAPPHomeActivity"://通知App启动首页 HomeActivity
                result = WebNavigationBridge.runDeferredTask(params);
                break;
            case "jsCallJavaLaunchWChatMiniProgram": //mini-program
                result = MiniProgramPresenter.launchMiniProgram(activity, params);
                break;
            case "jsCallJavaRefreshHomeInfor"://首页刷新
                result = HomeEventJsHandler.refreshHomeInfoIfValid(params);
                break;
            case "jsCallJavaFeedback":
                result = WebNavigationBridge.openHelpCenter();
                break;
            case "jsCallJavaCalendarSwitch":
                // Each calendar case builds a new JsCalendarPresenter. This class keeps no
                // presenter between calendar calls; the proxy is the only thing they share here.
                result = new JsCalendarPresenter(webViewProxy).switchCalendar(params);
                break;
            case "jsCallJavaGetCalendarRemindStatus":
                result = new JsCalendarPresenter(webViewProxy).getCalendarRemindStatus();
                break;
            case "jsCallJavaNotificationStatus":
                result = CoinTaskBridge.getSwitchStatus();
                break;
            case "jsCallJavaOpenNotification":
                result = CoinTaskBridge.openCoinTask(activity, params);
                break;
            case "jsCallJavaJumpModifyNickname":
                result = WebNavigationBridge.syncService();
                break;
            case "jsCallJavaJumpModifyAvatar":
                result = WebNavigationBridge.registerActivity(activity);
                break;
            case "jsCallJavaSetMainTabVisibility"://设置首页Tab是否可见
                result = HomeEventJsHandler.postTabVisibility(params);
                break;
            // Fall-through groups send every listed name, together with method, to one helper. A
            // name added to a group must also be recognised by the handler that receives it.
            case "jsCallJavaGetAd":
            case "jsCallJavaHandleAdShow":
            case "jsCallJavaHandleAdClick":
            case "jsCallJavaTrialCenterInfo":
            case "jsCallJavaActivePull":
            case "jsCallJavaHandleTrialTaskShow":
            case "jsCallJavaHandleTrialTaskClick":
                result = dispatchToAdHandler(method, params);
                break;
            case "jsCallJavaGetGrowUp":
            case "jsCallJavaGrowUpShowResult":
            case "jsCallJavaCloseGrowUp":
                result = dispatchToGrowUpHandler(method, params);
                break;
            case "jsCallJavaCloseDialog":
            case "jsCallJavaDialogShowResult":
            case "jsCallJavaGetDialogData":
                // The dialog group goes to the object the manager returns from
                // getTemplateBusiness, with the same null handling as the other manager-backed
                // helpers.
                result = dispatchToDialogHandler(method, params);
                break;
            case "jsCallJavaListenBack":
                // This is the only manager-backed route that passes callBackFunction on, so the
                // listen-back handler is able to reply to the page later.
                result = dispatchToListenBackHandler(params, callBackFunction);
                break;
            case "jsCallJavaChatHello":
                result = JsSocialHelper.addFriend(activity, params);
                break;
            case "jsCallJavaInvokeSoftKeyboard":
                // A new keyboard presenter is created per call and handed the bridge callback
                // along with params.
                result = new JsKeyboardPresenter(webViewProxy).handle(params, callBackFunction);
                break;
            case "jsCallJavaLike":
                result = JsSocialHelper.getPendingDynamicIds();
                break;
            case "jsCallJavaDeleteDynamic":
                result = JsSocialHelper.deleteDynamic(params);
                break;
            /**===========start adsdk interfaces===================*/
            //预加载广告
            case "jsCallJavaLoadTemplateAd":
                // Load, show and remove all receive the same webViewProxy, which is the only state
                // these three ad calls share through this class. Only the load step receives the
                // activity and the callback.
                result = JsMobileAdsPresenter.loadTemplateAd(activity, webViewProxy, params, callBackFunction);
                break;
            //展示广告
            case "jsCallJavaShowTemplateAd":
                result = JsMobileAdsPresenter.showTemplateAd(webViewProxy, params);
                break;
            //清除广告
            case "jsCallJavaRemoveTemplateAd":
                result = JsMobileAdsPresenter.removeTemplateAd(webViewProxy);
                break;
            //获取日历打卡的状态
            case "jsCallJavaSignCalendarStatus":
                result = new JsCalendarPresenter(webViewProxy).getSignCalendarStatus();
                break;
            //清除当前日历数据
            case "jsCallJavaClearCurrentCalendarData":
                // The calendar calls that take callBackFunction pass it straight to the fresh
                // presenter. The returned object is still the immediate answer.
                result = new JsCalendarPresenter(webViewProxy).clearCurrentCalendarData(callBackFunction);
                break;
            //打开打卡任务。
            case "jsCallJavaSignHintTask":
                result = new JsCalendarPresenter(webViewProxy).signHintTask(params, callBackFunction);
                break;
            //打开打卡提醒
            case "jsCallJavaOpenSignHint":
                result = new JsCalendarPresenter(webViewProxy).openSignHint(callBackFunction);
                break;
            case "jsCallJavaIsOpenCalendarPermission"://查询日历权限是否打开
                result = new JsCalendarPresenter(webViewProxy).isCalendarPermissionOpen();
                break;
            //请求日历权限
            case "jsCallJavaRequestCalendarPermission":
                // The permission request is the only calendar call that needs the activity as well
                // as the callback.
                result = new JsCalendarPresenter(webViewProxy).requestCalendarPermission(activity, callBackFunction);
                break;
            default:
                // Any name not listed ends here with the 404 code object rather than an error.
                // That includes a differently cased name such as jsCalljavaCopy.
                result = JsonResults.createCodeObject(404);
                break;
        }
        // Whatever the chosen handler produced is returned as-is, without wrapping.
        return result;
    }


    /**
     * Looks up the listen-back bridge through getBrowserBusiness and forwards params with the
     * callback. No method name is passed because only jsCallJavaListenBack reaches this helper.
     */
    private JSONObject dispatchToListenBackHandler(String params, CallBackFunction callBackFunction) {
        if (webViewManager != null) {
            ListenBackBridge controller = webViewManager.getBrowserBusiness(webViewProxy);
            if (controller != null) {
                return controller.handle(params, callBackFunction);
            }
        }
        return JsonResults.createCodeObject(416);
    }

    /**
     * Forwards the dialog group, with its method name, to the object from getTemplateBusiness. A
     * null manager or a null object gives the 416 code object.
     */
    private JSONObject dispatchToDialogHandler(@NonNull String method, @NonNull String params) {
        if (webViewManager != null) {
            ClipboardDialogJsHandler templateBusiness = webViewManager.getTemplateBusiness(webViewProxy);
            if (templateBusiness != null) {
                return templateBusiness.dispatchDialogJsCall(method, params);
            }
        }
        return JsonResults.createCodeObject(416);
    }
}
