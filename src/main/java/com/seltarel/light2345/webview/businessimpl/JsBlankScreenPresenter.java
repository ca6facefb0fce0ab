/*
 * Schedules delayed blank-page checks on a WebView and reacts to what they find. Each page start,
 * page finish or checkOnLoad call cancels any pending check and starts an RxJava timer whose delay
 * is the MonitorScenes value in milliseconds; when it fires, WebViewBlankChecker runs and
 * handleBlankScreen gets the result on the main thread. A blank page at a URL not yet recorded
 * gets one automatic reload and a fresh ON_LOAD check. URLs recorded by that reload or by
 * blankRetry decide which success or fail events are sent and whether the proxy shows the
 * fault-tolerance view.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.text.TextUtils;
import android.webkit.WebView;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.utils.WebViewBlankChecker;
import com.seltarel.light2345.webview.business.BaseJsPresenter;
import com.seltarel.light2345.webview.business.IWebViewProxy;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class JsBlankScreenPresenter extends BaseJsPresenter{
    private static final String TAG = "JsBlankScreenPresenter";
    /**
     * Holds only the latest timer; cancelCheck disposes it, so at most one check is pending at a
     * time.
     */
    private Disposable checkDisposable;

    /**
     * 监控 检测webview空白的时机
     * */
    public void checkOnLoad() {
        checkBlankScreen(MonitorScenes.ON_LOAD);
    }

    /**
     * Each value is both a scene id and its delay in milliseconds: 3000, 15000 and 16000. They
     * must stay distinct because getSceneName switches on them.
     */
    public interface MonitorScenes {
        /**
         * webview加载完成后 第3秒检测
         */
        int ON_PAGE_FINISHED = 3000;
        /**
         * webview加载过程中，onPageStart后第15秒检测
         */
        int ON_PAGE_START = 15 * 1000;
        /**
         * load场景，第16秒检测
         */
        int ON_LOAD = 16 * 1000;
    }

    /**
     * Filled lazily by getWebView from the proxy's business and then cached; nothing in this class
     * resets it.
     */
    private WebView webView;

    /**
     * key:url  value：记录的是是否是空白页自动刷新过
     */
    private HashMap<String, Boolean> autoReloadUrls = new HashMap<>(16);
    /**
     * key:url  value：记录的是是否是空白页点击刷新过
     */
    private HashMap<String, Boolean> retryUrls = new HashMap<>(16);

    public JsBlankScreenPresenter(IWebViewProxy proxy) {
        super(proxy);
    }

    @Override
    public int getLifeCycleLevel() {
        return 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the timer here keeps a pending check from running against the WebView after
        // teardown.
        cancelCheck();
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        super.onPageStarted(view, url);
        checkBlankScreen(MonitorScenes.ON_PAGE_START);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        checkBlankScreen(MonitorScenes.ON_PAGE_FINISHED);
    }

    public void checkBlankScreen(int scene) {
        // Cancelling first makes a new scene replace the pending one. For example, onPageStarted
        // at 0 s and onPageFinished at 2 s leave only the check due at 5 s.
        cancelCheck();
        if (getWebView() != null) {
            Logger.t(TAG).i("checkBlankScreen,scene:" + getSceneName(scene) + "，"
                    + "delay：" + scene);
            // Observable.timer emits on RxJava's computation scheduler by default, so the blank
            // test in map runs there; only the boolean is handed to the main thread.
            checkDisposable = Observable.timer(scene, TimeUnit.MILLISECONDS)
                    .map(o -> WebViewBlankChecker.isBlank(getWebView()))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(isBlank -> {
                                handleBlankScreen(scene, isBlank);
                            }
                    );
        } else {
            Logger.t(TAG).i("checkBlankScreen,webview is null");
        }
    }

    private WebView getWebView() {
        if (webView == null&&proxy!=null&&proxy.getBusiness()!=null) {
            webView = proxy.getBusiness().getWebview();
        }
        return webView;
    }

    private void handleBlankScreen(int scene, boolean isBlank) {
        // The URL is read when the check fires, not when it was scheduled, so a navigation in
        // between credits the result to the new URL.
        String url = getCurrentUrl();
        if(isBlank){
            reportBlank(url,scene);
        }
        Logger.t(TAG).i("handleBlankScreen,scene:" + getSceneName(scene) + ",isBlank:" + isBlank);
        // autoReloadUrls is tested first, so a URL found in both maps is treated as an automatic
        // reload and its retry entry stays.
        if (retryUrls.containsKey(url) || autoReloadUrls.containsKey(url)) {
            if (autoReloadUrls.containsKey(url)) {//重复页面 自动刷新引起的分支
                if(isBlank){
                    reportBlankReloadFail(url);
                }else {
                    autoReloadUrls.remove(url);
                    reportBlankReloadSuccess(url);
                }
                // In both recorded branches the fault-tolerance view follows the result: shown
                // while the page is still blank, hidden once content appears.
                dealFaultTolerant(isBlank);
            } else if (retryUrls.containsKey(url)) {//点击重试引起的分支
                if(isBlank){
                    reportBlankRetryFail(url);
                }else {
                    retryUrls.remove(url);
                    reportBlankRetrySuccess(url);
                }
                dealFaultTolerant(isBlank);
            }
        } else {//非重复页面 自动刷新引起的分支
            // For an unrecorded URL a blank result triggers a reload rather than the
            // fault-tolerance view; the view appears only if the follow-up ON_LOAD check is also
            // blank.
            if (isBlank) {
                blankAutoReload(url);
            }else {
                dealFaultTolerant(isBlank);
            }
        }
    }

    private void blankAutoReload(String url) {
        Logger.t(TAG).i("blankAutoReload,url:" + url);
        if (getWebView() != null) {
            getWebView().reload();
            // The URL is recorded right after reload() so the ON_LOAD check 16 s later takes the
            // auto-reload branch.
            autoReloadUrls.put(url, true);
            reportBlankReload();
            checkBlankScreen(MonitorScenes.ON_LOAD);
        }
    }

    /**
     * Schedules no check itself; whichever check next fires for this URL takes the retry branch
     * and reports success or failure.
     */
    public void blankRetry(){
        Logger.t(TAG).i("blankRetry");
        if (getWebView() != null) {
            String url=getCurrentUrl();
            if(!TextUtils.isEmpty(url)) {
                retryUrls.put(url, true);
            }
            getWebView().reload();
            reportBlankRetry();
        }
    }

    private void reportBlank(String url,int scene){
        String sceneName=getSceneName(scene);
        HashMap<String,String> map=new HashMap<>();
        map.put("blank_scene", sceneName);
        map.put("blank_url", url);
        // The detail value joins the scene name and URL, e.g. "blank_scene_load_" followed by the
        // URL.
        map.put("blank_detail", sceneName + "_" + url);
        WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), "blank", map);
    }
    private void reportBlankReload(){
        WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), "blank_reload");
    }


    private void reportBlankRetry(){
        WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), "blank_retry");
    }
    private void reportBlankReloadSuccess(String url) {
        HashMap<String,String> map=new HashMap<>();
        map.put("blank_url",url);
        WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), "blank_reload_success", map);
    }

    private void reportBlankReloadFail(String url) {
        HashMap<String,String> map=new HashMap<>();
        map.put("blank_url",url);
        WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), "blank_reload_fail", map);
    }
    private void reportBlankRetrySuccess(String url) {
        HashMap<String,String> map=new HashMap<>();
        map.put("blank_url",url);
        WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), "blank_retry_success", map);
    }
    private void reportBlankRetryFail(String url) {
        HashMap<String,String> map=new HashMap<>();
        map.put("blank_url",url);
        WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), "blank_retry_fail", map);
    }
    private void reportFaultTolerantShow(){
        WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), "blank_fault_tolerant_show");
    }

    /**
     * 处理空白页容错
     */
    private void dealFaultTolerant(boolean show) {
        Logger.t(TAG).i(show ? ("show blankFaultTolerant") : "hide blankFaultTolerant");
        // With no proxy, nothing is shown and no show event is sent.
        if (proxy != null) {
            proxy.dealBlankFaultTolerant(show);
            if (show) {
                reportFaultTolerantShow();
            }
        }
    }

    private void cancelCheck() {
        if (checkDisposable != null && !checkDisposable.isDisposed()) {
            checkDisposable.dispose();
        }
    }

    private String getCurrentUrl() {
        if (getWebView() != null) {
            return getWebView().getUrl();
        }
        // Gives "" when there is no WebView, so maps and events receive an empty string in that
        // case.
        return "";
    }

    /**
     * Any delay that is not a MonitorScenes value maps to "", which is logged and reported as is.
     */
    private String getSceneName(int scene) {
        String sceneName = "";
        switch (scene) {
            case MonitorScenes.ON_PAGE_FINISHED:
                sceneName = "blank_scene_finished";
                break;
            case MonitorScenes.ON_PAGE_START:
                sceneName = "blank_scene_page_started";
                break;
            case MonitorScenes.ON_LOAD:
                sceneName = "blank_scene_load";
                break;
            default:
                break;
        }
        return sceneName;
    }

}
