/*
 * Hosts a web page in a pull-to-refresh layout. It builds an AgentWeb-backed BridgeWebView and
 * pushes native events into the page as named JavaScript handler calls. initViews reads the URL
 * and flags from the fragment arguments and creates the presenter manager and URL handler.
 * initWebView then uses that URL, so initViews must run first. Lifecycle callbacks, hide/show
 * changes and setPageHidden all go through onPauseWebView and onResumeWebView, which keep the
 * shared visible flag that gates several EventBus-driven pushes. pageStartTime is shared by the
 * load paths and the page start/finish callbacks to time each page for statistics.
 */
package com.seltarel.light2345.webview;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IUrlLoader;
import com.just.agentweb.IndicatorController;
import com.zensanor.transferee.Transferee;
import com.zensanor.xbridge.XBridge;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.sdk.EnvSwitchSdkHelper;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.NotificationSettingsUtil;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.baseservice.view.DefaultRefreshLayout;
import com.seltarel.light2345.event.AppInstallSuccessEvent;
import com.seltarel.light2345.event.ConfigChangeEvent;
import com.seltarel.light2345.event.DownloadProgressEvent;
import com.seltarel.light2345.event.DynamicSubmitEvent;
import com.seltarel.light2345.event.H5SaveImageEvent;
import com.seltarel.light2345.event.MainTabVisibilityEvent;
import com.seltarel.light2345.event.NotificationStatusEvent;
import com.seltarel.light2345.event.ShareIncomeSuccessEvent;
import com.seltarel.light2345.event.ShareRemindEvent;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.main.home.task.TaskListManager;
import com.seltarel.light2345.main.interfacz.AbstractMainTabFragment;
import com.seltarel.light2345.request.MainApi;
import com.seltarel.light2345.share.utils.ShareStatisticsUtil;
import com.seltarel.light2345.utils.CommonApm;
import com.seltarel.light2345.webview.business.BaseJsPresenter;
import com.seltarel.light2345.webview.business.IWebBusiness;
import com.seltarel.light2345.webview.business.IWebViewProxy;
import com.seltarel.light2345.webview.business.JsPresenterManager;
import com.seltarel.light2345.webview.businessimpl.BrowseTaskWebHandler;
import com.seltarel.light2345.webview.businessimpl.JsBlankScreenPresenter;
import com.seltarel.light2345.webview.businessimpl.RewardVideoJsPresenter;
import com.seltarel.light2345.webview.interfaces.IActivityWebView;
import com.seltarel.light2345.webview.interfaces.IMainWebView;
import com.seltarel.light2345.webview.interfaces.ITitleBar;
import com.seltarel.light2345.webview.interfaces.IWebViewCallback;
import com.seltarel.light2345.webview.jsbridge.AgentWebFactory;
import com.telnelor.ui.refreshlayout.BallPulseHeader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own title bar, proxy, business object and web callback, as getBusiness and
 * getFragment return this. It is also registered as ComponentCallbacks2 on the activity, so that
 * memory trim levels reach the page.
 */
public class WebViewFragment extends AbstractMainTabFragment implements ITitleBar, IWebViewProxy, IWebBusiness, IWebViewCallback, ComponentCallbacks2 {

    /**
     * onProgressChanged hides the loading overlay only when progress is strictly greater than this
     * value: a progress of 26 hides it, 25 keeps it.
     */
    public static final int  PROGRESS_THRESHOLD = 25;
    private static final int STATE_NORMAL       = 1;
    private static final int STATE_ALTERNATE    = 2;
    public static final  String TAG                = "WebViewFragment";
    /**
     * Loaded as a javascript: URL right after a new URL in loadUrl, so that the page itself runs
     * location.reload(true).
     */
    public static final String RELOAD_SCRIPT = "javascript:window.location.reload( true )";
    /**
     * Bundle key under which newInstance stores the extra parameter map and applyExtraParams reads
     * it back.
     */
    public static final String EXTRA_PARAMS = "extraParams";

    @BindView(R.id.loading_layout)
    LinearLayout        mLoadingLayout;
    @BindView(R.id.web_view_layout)
    FrameLayout         mWebViewLayout;
    @BindView(R.id.refresh_layout)
    DefaultRefreshLayout        mSmartRefreshLayout;
    @BindView(R.id.loading_image)
    ImageView           mLoadingImage;

    /**
     * Shown by dealBlankFaultTolerant(true) when the blank-screen check times out, and hidden
     * again with false.
     */
    @BindView(R.id.blank_fault_tolerant_layout)
    View                mBlankLayout;
    @BindView(R.id.blank_retry)
    TextView            mBlankRetry;
    @BindView(R.id.blank_tips)
    TextView            mBlankTips;

    /**
     * Passed to AgentWebFactory.createAgentWeb2 together with the chosen title bar.
     */
    protected boolean needTitleBar   = false;
    /**
     * Read from the "webview_refresh" argument. When true, every resume after the first reloads
     * the page, unless skipReload is set.
     */
    private   boolean reloadOnResume = false;
    /**
     * When set, it suppresses the resume reload, and onResumeWebView asks the page to run initPage
     * instead.
     */
    protected boolean skipReload = false;


    /**
     * 是否可以刷新
     */
    protected boolean refreshEnabled = true;


    /**
     * 透明背景
     */
    protected boolean transparentBackground = false;

    /**
     * H5白屏容错
     */
    protected boolean blankScreenEnabled = false;

    /**
     * true: reload,false: js刷新
     */
    protected boolean refreshByReload = true;

    /**
     * 第一次进入WebView
     */
    private boolean firstLoad   = true;

    /**
     * Fragment隐藏
     */
    private boolean hidden;
    /**
     * WebView是否可见
     */
    private boolean visible = false;

    /**
     * 页面开始加载时间
     */
    private long    pageStartTime = 0;

    /**
     * 是否待发送分享返现
     */
    private boolean pendingShareIncome = false;

    /**
     * Taken from AgentWeb's web creator in initWebView. It stays null if the factory returned
     * null, so callJs and the navigation helpers check it before use.
     */
    protected BridgeWebView webView;
    /**
     * Starts as the "webview_url" argument, may be rewritten by applyExtraParams, and is
     * domain-switched in initWebView before AgentWeb loads it.
     */
    protected  String             url;
    /**
     * Null until initWebView runs, or when the factory fails. Most JS pushes return early on null.
     */
    protected AgentWeb            agentWeb;
    /**
     * Created in initWebView and handed to the AgentWeb factory along with the XBridge.
     */
    protected JsProcessor         presenter;

    /**
     * Rewrites the URL with extra parameters and decides whether shouldOverrideUrlLoading swallows
     * a navigation.
     */
    private BrowseTaskWebHandler     urlHandler;
    /**
     * Exists only when blankScreenEnabled is true at initViews time. Otherwise the blank check and
     * the retry button do nothing.
     */
    private JsBlankScreenPresenter   blankScreenPresenter;
    /**
     * Receives page start/finish, pause, resume, stop, reload, back presses and destroy, so each
     * registered presenter sees the page lifecycle.
     */
    private JsPresenterManager       webBusinessManager;
    /**
     * Told about visibility changes in onPauseWebView and onResumeWebView.
     */
    private XBridge                       xBridge;
    private RewardVideoJsPresenter jsBridgeHandler;
    /**
     * Created by setTemplateAdSize as an overlay inside mWebViewLayout. It is null whenever no ad
     * slot exists, which turns addTemplateAd and showTemplateAd into no-ops.
     */
    private FrameLayout                   templateAdContainer;
    private View                          templateAdView;
    /**
     * Created on first use by getTransferee and destroyed in onDestroy.
     */
    private Transferee                    transferee;


    //点击 白屏 后的文字点击提示
    private void initBlankRetryListener() {
        // A tap only acts when a blank-screen presenter exists. The retry button is then hidden
        // until the next timeout shows it again, so it cannot be tapped twice for one failure.
        mBlankRetry.setOnClickListener(v -> {
            if (blankScreenPresenter != null) {
                blankScreenPresenter.blankRetry();
                mBlankTips.setText(R.string.webview_blank_retry_tips);
                mBlankRetry.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reapplies refreshEnabled to both pull-to-refresh and over-scroll drag. It runs on every page
     * start and finish.
     */
    private void updateRefreshState() {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setEnableRefresh(this.refreshEnabled);
            mSmartRefreshLayout.setEnableOverScrollDrag(this.refreshEnabled);
        }
    }

    /**
     * 仅在主界面情况下发送
     */
    private void notifyMainRefresh() {
        // Reports tab statistics only when hosted in MainActivity and the fragment in the
        // main_content container is a WebViewFragment. That fragment need not be this instance.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment mainFragment = fragmentManager.findFragmentById(R.id.main_content);
            if (mainFragment instanceof WebViewFragment) {
                activity.reportTabStatistics();
            }
        }
    }

    /**
     * Does nothing unless the base class's isShown flag is true. Showing builds a fresh animation
     * each time; hiding only touches the layout if it is not already GONE.
     */
    private void setLoadingVisible(boolean visible) {
        if (isShown) {
            if (visible) {
                mLoadingLayout.setVisibility(View.VISIBLE);
                AnimationDrawable loadingAnim = createLoadingAnimation();
                mLoadingImage.setImageDrawable(loadingAnim);
                loadingAnim.start();
            } else if (mLoadingLayout.getVisibility() != View.GONE) {
                mLoadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /*
     * 隐藏之前的展开
     */
    private void hideActivityExpand() {
        // Collapses any expanded state in the host activity on each page start and finish, but
        // only when the activity implements IActivityWebView.
        if (activity instanceof IActivityWebView) {
            IActivityWebView webViewActivity = (IActivityWebView) activity;
            webViewActivity.hideExpand();
        }
    }

    /**
     * If a start time is recorded, reports the time elapsed since then as DEV_H5_PAGE_START. For
     * example, loadUrl sets 1000 and the callback fires at 1350, giving time "350" and urlTime
     * "url|350".
     */
    private void recordPageStart(String url) {
        if (pageStartTime != 0) {
            long duration = System.currentTimeMillis() - pageStartTime;
            Map<String, String> params = new HashMap<>();
            params.put("url", url);
            params.put("time", String.valueOf(duration));
            params.put("urlTime", url + "|" + duration);
            WlbStatisticsHelper.sendEvent(activity, "DEV_H5_PAGE_START", params);
            // Pages whose URL contains this fragment also feed the APM report, which
            // recordPageFinish later completes.
            if (url.contains("activity-install-v5")) {
                CommonApm.recordEvent(3, "页面加载开始");
            }
        }
        // Restarting the clock here makes recordPageFinish measure from the page start, not from
        // the load request.
        pageStartTime = System.currentTimeMillis();
    }


    /**
     * Mirrors recordPageStart for the finish event, then resets the clock to zero. The next
     * onPageStarted therefore skips its report unless reloadWebView or loadUrl sets a new start
     * time in between.
     */
    private void recordPageFinish(String url) {
        if (pageStartTime != 0) {
            long duration = System.currentTimeMillis() - pageStartTime;
            Map<String, String> params = new HashMap<>();
            params.put("url", url);
            params.put("time", String.valueOf(duration));
            params.put("urlTime", url + "|" + duration);
            WlbStatisticsHelper.sendEvent(activity, "DEV_H5_PAGE_FINISH", params);
            if (url.contains("activity-install-v5")) {
                CommonApm.recordEvent(3, "页面加载完成");
                CommonApm.finishReport(3);
            }
        }
        pageStartTime = 0;
    }

    /**
     * 分享返现
     */
    private void sendShowInCome() {
        // Only pushes when the page is visible. onResumeWebView calls it after setting visible,
        // which is where a pending share income is delivered.
        if (null != agentWeb && visible) {
            JSONObject jsonObject = new JSONObject();
            callJs("showInCome", jsonObject.toJSONString(), null);
        }
    }

    /**
     * Builds the AgentWeb instance from the current url. If creation fails, the fragment closes
     * itself instead of showing an empty page.
     */
    private void initWebView() {
        xBridge = new XBridge();
        presenter = new JsProcessor(activity, this);
        // Uses the host activity as title bar when it implements ITitleBar. Otherwise it uses this
        // fragment, whose setTitle does nothing.
        ITitleBar titleBar = activity instanceof ITitleBar ? (ITitleBar) activity : this;

        url = EnvSwitchSdkHelper.switchToEnvDomain(url);
        agentWeb = AgentWebFactory.createAgentWeb2(xBridge, presenter, activity, mWebViewLayout, url, titleBar, needTitleBar, this);
        // With no AgentWeb, a WebViewActivity host is finished. Any other host removes this
        // fragment, and commitAllowingStateLoss lets that commit go through even after state was
        // saved.
        if (null == agentWeb) {
            //关闭页面
            if (getActivity() instanceof WebViewActivity) {
                getActivity().finish();
            } else if (getActivity() != null && getFragmentManager() != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        } else {
            // Starts timing the first page load, so its first onPageStarted reports a duration.
            pageStartTime = System.currentTimeMillis();
            // The cast requires the factory to create a BridgeWebView; any other WebView type
            // would throw ClassCastException here.
            this.webView = (BridgeWebView) agentWeb.getWebCreator().getWebView();
            // Color 0 is fully transparent ARGB. Both the web view and its direct ViewGroup parent
            // are cleared, so content behind the fragment shows through.
            if (transparentBackground && null != webView) {
                ViewParent              parent  = webView.getParent();
                android.view.ViewGroup viewGroup = null;
                if ((parent instanceof ViewGroup)) {
                    viewGroup = (ViewGroup) parent;
                    viewGroup.setBackgroundColor(0);
                }
                webView.setBackgroundColor(0);
            }
            if (blankScreenPresenter != null) {
                blankScreenPresenter.checkOnLoad();
            }
        }
    }

    /**
     * Builds a 20-frame animation with 40 ms per frame, a cycle of 800 ms. AnimationDrawable is
     * not one-shot by default, so it loops until the layout is hidden.
     */
    private AnimationDrawable createLoadingAnimation() {
        AnimationDrawable loadingAnim = new AnimationDrawable();
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_0), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_1), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_2), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_3), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_4), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_5), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_6), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_7), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_8), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_9), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_10), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_11), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_12), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_13), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_14), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_15), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_16), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_17), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_18), 40);
        loadingAnim.addFrame(AppCompatResources.getDrawable(activity, R.drawable.main_webview_loading_19), 40);
        return loadingAnim;
    }

    /**
     * Overloads without the flag create an opaque page (transparentBackground false).
     */
    public static WebViewFragment newInstance(String url, boolean reloadOnResume, HashMap<String, Object> params) {
        return newInstance(url, reloadOnResume, false, params);
    }

    public static WebViewFragment newInstance(String url, boolean reloadOnResume) {
        return newInstance(url, reloadOnResume, false, null);
    }

    /**
     * A true result means the back handling has already acted, either a presenter consumed it or
     * the web view went back one step.
     */
    @Override
    public boolean isSwitchBlocked() {
        return handleBackPressed(true);
    }

    /**
     * Pauses or resumes first and then stores the flag. onPause, onResume and onStop read it, so
     * lifecycle events do not repeat the work for a page already hidden this way.
     */
    public void setPageHidden(boolean hidden) {
        if (hidden) {
            onPauseWebView();
        } else {
            onResumeWebView();
        }
        this.hidden = hidden;
    }

    /**
     * Needs a container from setTemplateAdSize. The ad and its container stay INVISIBLE until
     * showTemplateAd gives them a position.
     */
    @Override
    public void addTemplateAd(View adView) {
        if (null != templateAdContainer && null != adView) {
            templateAdContainer.addView(adView);
            templateAdView = adView;
            adView.setVisibility(View.INVISIBLE);
            templateAdContainer.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Installs the ball-pulse header, with the success text drawn in the app's main color.
     */
    protected void initRefreshHeader() {
        int color = ResourceUtils.getColor(activity, R.color.common_main_color);
        BallPulseHeader header = new BallPulseHeader(this.getContext());
        header.setRefreshSuccessText(ResourceUtils.getString(activity, R.string.common_refresh_success), color);
        header.setNormalColor(-1);
        header.setAnimatingColor(-1);
        mSmartRefreshLayout.setRefreshHeader(header);
    }


    /**
     * 触发自动刷新
     */
    public void triggerRefresh() {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.autoRefresh();
        }
    }

    /**
     * A timeout shows the error text with the retry button visible; any other call hides the blank
     * layout.
     */
    @Override
    public void dealBlankFaultTolerant(boolean isTimeOut) {
        if (mBlankLayout != null) {
            if (isTimeOut) {
                mBlankTips.setText(R.string.webview_blank_tips);
                mBlankRetry.setVisibility(View.VISIBLE);
                mBlankLayout.setVisibility(View.VISIBLE);
            } else {
                mBlankLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public WebView getWebview() {
        return webView;
    }


    @Override
    public JsPresenterManager getManager() {
        return webBusinessManager;
    }

    @Override
    public DefaultRefreshLayout getRefreshLayout() {
        return mSmartRefreshLayout;
    }

    /**
     * Created on first request and reused until onDestroy destroys it.
     */
    @Override
    public Transferee getTransferee() {
        if (transferee == null) {
            transferee = Transferee.create(getContext());
        }
        return transferee;
    }

    @Override
    public IWebBusiness getBusiness() {
        return this;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Tells the page it is paused through its "onPause" handler, with an empty payload.
     */
    public void callJsOnPause() {
        if (null != agentWeb) {
            callJs("onPause", "", null);
        }
    }

    /**
     * Registered presenters get the first chance, then the web history. false means neither
     * consumed it and the caller should handle the back press itself.
     */
    @Override
    public boolean handleBackPressed(boolean domBack) {
        if (webBusinessManager != null && webBusinessManager.handleBackPressed(domBack)) {
            return true;
        }
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Treats the fragment as usable only while it is added to an activity.
     */
    @Override
    public boolean isValid() {
        return isAdded();
    }

    /**
     * Drops the call when the fragment is not added, unlike callJs, which only checks the web
     * view.
     */
    @Override
    public void javaCallJs(String json, String data, CallBackFunction callBackFunction) {
        if (isValid()) {
            callJs(json, data, callBackFunction);
        }
    }

    /**
     * Resets the timing clock so the reload's page start is measured. It posts
     * MainTabVisibilityEvent(0) for IMainWebView hosts, even when there is no web view to reload.
     */
    public void reloadWebView() {
        if (null != webView) {
            this.pageStartTime = System.currentTimeMillis();
            webView.reload();
            if (webBusinessManager != null) {
                webBusinessManager.reload();
            }
        }

        if (activity instanceof IMainWebView) {
            EventBusUtils.post(new MainTabVisibilityEvent(0));
        }
    }

    public WebView getWebView2() {
        return webView;
    }

    /**
     * Only results for request code 273 are routed, and only to the presenter registered under
     * "scan".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 273) {
            //扫一扫返回来，交给扫码处理
            BaseJsPresenter scanPresenter = webBusinessManager.findPresenter("scan");
            if (scanPresenter != null) {
                scanPresenter.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Presenters are destroyed before AgentWeb, then the EventBus and component-callback
     * registrations made in initViews are removed before the base class is destroyed.
     */
    @Override
    public void onDestroy() {
        if (webBusinessManager != null) {
            webBusinessManager.destroy();
        }
        AgentWebFactory.destroyAgentWeb(agentWeb);
        EventBusUtils.unregisterIfRegistered(this);
        unregisterCallbacks(getActivity());
        MainApi.trackTag("userConfigStateNew");
        TaskListManager.getInstance().release();
        if (transferee != null){
            transferee.destroy();
        }
        super.onDestroy();
    }

    /**
     * Unlike setPageHidden, this leaves the hidden field alone. onResume therefore also checks
     * isHidden() to avoid resuming a page hidden by the fragment manager.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPauseWebView();
        } else {
            onResumeWebView();
        }
    }

    /**
     * Key handling goes to AgentWeb first. Keys it does not consume are reported as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return false;
    }

    /**
     * Finishes the timing, refreshes the refresh and close-button state from the loaded page, then
     * notifies presenters.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        recordPageFinish(url);
        hideActivityExpand();
        updateRefreshState();
        updateCloseVisibility(view);
        if (webBusinessManager != null) {
            webBusinessManager.dispatchPageFinished(view, url);
        }
    }

    /**
     * Same sequence as onPageFinished, except that it starts timing the new page.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        recordPageStart(url);
        hideActivityExpand();
        updateRefreshState();
        updateCloseVisibility(view);
        if (webBusinessManager != null) {
            webBusinessManager.dispatchPageStarted(view, url);
        }
    }

    /**
     * Skipped when setPageHidden(true) has already paused the page.
     */
    @Override
    public void onPause() {
        if (!hidden) {
            onPauseWebView();
        }
        super.onPause();
    }


    /**
     * Only ever hides the loading overlay; nothing here shows it again.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Logger.t(TAG).d("url:" + this.url + ",progress:" + newProgress);
        if (newProgress > PROGRESS_THRESHOLD) {
            setLoadingVisible(false);
        }
    }

    /**
     * Resumes only when hidden by neither setPageHidden nor the fragment manager.
     */
    @Override
    public void onResume() {
        if (!hidden && !isHidden()) {
            onResumeWebView();
        }
        super.onResume();
    }

    /**
     * Sends "onStop" and stops presenters only for a page not hidden through setPageHidden.
     */
    @Override
    public void onStop() {

        super.onStop();
        if (!hidden) {
            callJsOnStop();
            if (webBusinessManager != null) {
                webBusinessManager.stop();
            }
        }

    }

    /**
     * Forwards every trim level to the page through sendTrimMemory.
     */
    @Override
    public void onTrimMemory(int level) {
        sendTrimMemory(level);
    }

    /**
     * The order matters. initRefreshLayout reads the activity's refresh setting before the web
     * view exists, and initWebView may close the fragment before the retry listener is set.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingVisible(true);
        initRefreshLayout();
        initWebView();
        initBlankRetryListener();
    }

    /**
     * Clears visible first, so visibility-gated event pushes stop, then tells the page, the
     * bridge, AgentWeb and the presenters in that order.
     */
    public void onPauseWebView() {
        visible = false;
        callJsOnPause();
        // 回调WebView的可见状态
        if (xBridge != null) {
            xBridge.onVisibleChanged(false);
        }
        if (null != agentWeb) {
            agentWeb.getWebLifeCycle().onPause();
        }
        if (webBusinessManager != null) {
            webBusinessManager.pause();
        }
    }

    /**
     * Empties and detaches the container and clears both references, so later show calls do
     * nothing until a new size is set.
     */
    @Override
    public void removeTemplateAd() {
        if (null != mWebViewLayout && null != templateAdContainer) {
            templateAdContainer.removeAllViews();
            mWebViewLayout.removeView(templateAdContainer);
            templateAdContainer = null;
            templateAdView = null;
        }
    }

    /**
     * 0 selects a full reload on pull-to-refresh; any other value makes the page refresh its own
     * data through "refreshJsData".
     */
    @Override
    public void setRefreshType(int refreshType) {
        this.refreshByReload = (refreshType == 0);
    }

    /**
     * Replaces any existing slot. A height of 0 or less becomes WRAP_CONTENT, while width is used
     * as given: (300, 0) gives a slot 300 px wide with wrapped height.
     */
    @Override
    public void setTemplateAdSize(int width, int height) {
        if (null != templateAdContainer) {
            removeTemplateAd();
        }
        if (height <= 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        templateAdContainer = new FrameLayout(getActivity());
        templateAdContainer.setLayoutParams(layoutParams);
        templateAdContainer.setVisibility(View.INVISIBLE);
        mWebViewLayout.addView(templateAdContainer);
    }

    /**
     * The handler can swallow a navigation. Without a handler the WebView loads the URL normally.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return urlHandler != null && urlHandler.handleJumpBreak(view, url);
    }

    /**
     * Only the margins change. If the container's params are not FrameLayout params, the cast
     * fails and the exception is caught, so the ad stays hidden.
     */
    @Override
    public void showTemplateAd(int marginLeft, int marginTop) {
        try {
            if (null != templateAdContainer && null != templateAdView) {
                //只更新位置，其他固有属性一经设定不变
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) templateAdContainer
                        .getLayoutParams();
                layoutParams.topMargin = marginTop;
                layoutParams.leftMargin = marginLeft;
                templateAdContainer.setLayoutParams(layoutParams);
                templateAdContainer.setVisibility(View.VISIBLE);
                templateAdView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 收到APP安装成功通知事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealAppInstallSuccessEvent(AppInstallSuccessEvent event) {
        // Asks the page to reinitialize whether or not it is visible.
        if (null != agentWeb) {
            callJs("initPage", null, null);
        }
    }

    /**
     * Pushes the config change list only while visible, so events arriving when the page is hidden
     * are not delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealLiveTaskDone(ConfigChangeEvent event) {
        if (null != agentWeb && visible && event != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", event.getConfigChangeList());
            jsonObject.put("code", event.getCode());
            jsonObject.put("msg", event.getMsg());
            callJs("configChangeList", jsonObject.toJSONString(), null);
        }
    }

    /**
     * Reports status 2 when getNotificationState() returns 0, and 1 for any other value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealNotificationSuccessEvent(NotificationStatusEvent event) {
        if (null != agentWeb) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", NotificationSettingsUtil.getNotificationState() == 0 ? 2 : 1);
            jsonObject.put("code", 200);
            jsonObject.put("msg", "success");
            callJs("syncNotificationStatus", JsonUtils.toJsonString(jsonObject), null);
        }
    }

    /**
     * Forwards the save result only to a visible page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealSaveImageEvent(H5SaveImageEvent event) {
        if (null != agentWeb && visible && event != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", event.code);
            jsonObject.put("imagePath", event.imagePath);
            jsonObject.put("imageUrl", event.imageUrl);
            callJs("saveImageCallback", jsonObject.toJSONString(), null);
        }
    }

    /**
     * 分享成功
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void dealShareIncomeSuccess(ShareIncomeSuccessEvent event) {
        // Runs on the posting thread so the flag is set at once.
        pendingShareIncome = true;
    }

    /**
     * The share statistic is sent only when the callback is pushed, so a hidden page records
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealShareRemind(ShareRemindEvent event) {
        if (null != agentWeb && visible && event != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 200);
            jsonObject.put("type", event.shareType);
            callJs("remindCallback", JsonUtils.toJsonString(jsonObject), null);
            // 分享统计
            ShareStatisticsUtil.sendFxShareEvent(event.page, event.location, event.sid, "fxhd");
        }
    }

    // 接收app下载进度状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncDownloadProgress(DownloadProgressEvent event) {
        // Serializes the whole event with fastjson, so its field names become the JSON keys the
        // page receives.
        if (null != agentWeb && event != null) {
            callJs("downloadProgress", JSON.toJSONString(event), null);
        }
    }

    // 接收动态提交成功事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncDynamicSubmit(DynamicSubmitEvent event) {
        // callJs drops the push when there is no web view.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("topicId", event.topicId);
        callJs("syncDynamicSubmit", jsonObject.toJSONString(), null);
    }

    /**
     * type becomes "result" and onclick becomes "scene" in the payload.
     */
    @Override
    public void syncShareResult(int type, int onclick) {
        if (null != agentWeb) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 200);
            jsonObject.put("result", type);
            jsonObject.put("scene", onclick);
            callJs("shareCallback", JSON.toJSONString(jsonObject), null);
        }
    }

    /**
     * Counterpart of callJsOnPause, sent from onStop.
     */
    public void callJsOnStop() {
        if (null != agentWeb) {
            callJs("onStop", "", null);
        }
    }

    /**
     * An IActivityWebView host overrides refreshEnabled. Over-scroll bounce is always off, and
     * over-scroll drag follows refreshEnabled.
     */
    public void initRefreshLayout() {

        if (activity instanceof IActivityWebView) {
            IActivityWebView webViewActivity = (IActivityWebView) this.activity;
            this.refreshEnabled = webViewActivity.enableRefreshLayout();
        }
        mSmartRefreshLayout.setExtraTop(true);
        mSmartRefreshLayout.setEnableRefresh(refreshEnabled);
        //去除划出屏幕还能继续滑动的异常现象
        mSmartRefreshLayout.setEnableOverScrollBounce(false);
        mSmartRefreshLayout.setEnableOverScrollDrag(refreshEnabled);
        // The animation is ended at once, before the reload or JS refresh completes, and the main
        // tab statistics are reported even without a web view.
        mSmartRefreshLayout.setOnRefreshListener(refresh -> {
            if (mSmartRefreshLayout != null) {
                //停止刷新动画
                mSmartRefreshLayout.finishRefresh();
            }
            if (null != webView) {
                if (refreshByReload) {
                    reloadWebView();
                } else {
                    callJs("refreshJsData", "", null);
                }
            }
            notifyMainRefresh();
        });
    }

    /**
     * Sets visible before anything else, so the pending share push below passes its visibility
     * check.
     */
    public void onResumeWebView() {
        visible = true;
        if (xBridge != null) {
            xBridge.onVisibleChanged(true);
        }
        if (null != agentWeb) {
            agentWeb.getWebLifeCycle().onResume();
        }
        if (webBusinessManager != null) {
            webBusinessManager.resume();
        }
        // The first resume follows the initial load, so it only clears the flag. Later resumes
        // either reload the page or ask it to run initPage.
        if (firstLoad) {
            firstLoad = false;
        } else {
            if (reloadOnResume && !skipReload) {
                if (webView != null) {
                    webView.reload();
                }
            } else {
                callJs("initPage", null, null);
            }
        }
        // Delivers a share income recorded while the page was away, then clears the flag so it is
        // sent once.
        if (pendingShareIncome) {
            sendShowInCome();
            pendingShareIncome = false;
        }
        TaskListManager.getInstance().showNotificationGuide(getActivity());
    }

    /**
     * Stores the URL, reload flag, transparency and extra parameters under the keys that initViews
     * reads back.
     */
    public static WebViewFragment newInstance(String url, boolean reloadOnResume, boolean transparentBackground, HashMap<String, Object> params) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle          bundle   = new Bundle();
        bundle.putString("webview_url", url);
        bundle.putBoolean("webview_refresh", reloadOnResume);
        bundle.putBoolean("webview_transparent", transparentBackground);
        bundle.putSerializable(EXTRA_PARAMS, params);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only a HashMap is applied, and the URL is rewritten through urlHandler. initViews creates
     * the handler just before calling this.
     */
    private void applyExtraParams(Bundle bundle) {
        Serializable obj = bundle.getSerializable(EXTRA_PARAMS);
        if (obj instanceof HashMap) {
            HashMap<String, Object> params = (HashMap<String, Object>) obj;
            if (urlHandler != null) {
                url = urlHandler.applyXqParams(params, url);
            }
        }
    }

    /**
     * Applies the same setting to both header and footer content translation.
     */
    protected void setRefreshTranslation(boolean enableHeaderTranslationContent) {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setEnableHeaderTranslationContent(enableHeaderTranslationContent);
            mSmartRefreshLayout.setEnableFooterTranslationContent(enableHeaderTranslationContent);
        }
    }


    /**
     * Left empty, so pages using this fragment as the title bar do not change any title.
     */
    @Override
    public void setTitle(String title) {

    }

    /**
     * Stops the current load, loads the domain-switched URL and then runs the reload script. An
     * empty switched URL or a missing AgentWeb loads nothing, but presenters are still told to
     * reload.
     */
    public void loadUrl(String url) {
        String switchedUrl = EnvSwitchSdkHelper.switchToEnvDomain(url);
        if (!TextUtils.isEmpty(switchedUrl) && null != agentWeb) {
            this.pageStartTime = System.currentTimeMillis();
            IUrlLoader urlLoader = agentWeb.getUrlLoader();
            if (null != urlLoader) {
                urlLoader.stopLoading();
                urlLoader.loadUrl(switchedUrl);
                urlLoader.loadUrl(RELOAD_SCRIPT);
            }
            IndicatorController indicatorController = agentWeb.getIndicatorController();
            if (null != indicatorController && indicatorController.offerIndicator() != null) {
                indicatorController.offerIndicator().show();
            }
        }
        if (webBusinessManager != null) {
            webBusinessManager.reload();
        }

    }

    /**
     * The layout inflated for this fragment by the base class.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }


    /**
     * Null-safe, since getActivity() may already be null when onDestroy runs.
     */
    private void unregisterCallbacks(Context context) {
        if (context == null) {
            return;
        }
        context.unregisterComponentCallbacks(this);
    }

    /**
     * Registers for events and callbacks and creates the helpers, then reads the arguments. This
     * must come before initWebView, which loads the url set here.
     */
    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        EventBusUtils.registerIfNotRegistered(this);
        registerCallbacks(getActivity());
        webBusinessManager = new JsPresenterManager();
        urlHandler = new BrowseTaskWebHandler(this);
        jsBridgeHandler = new RewardVideoJsPresenter(this);
        if (blankScreenEnabled) {
            blankScreenPresenter = new JsBlankScreenPresenter(this);
        }
        Bundle bundle = getArguments();
        if (null != bundle) {
            url = bundle.getString("webview_url");
            if (!TextUtils.isEmpty(url)) {
                // Starts the APM report for pages containing this marker; the page start and
                // finish recorders add to it.
                if (url.contains("activity-install-v5")) {
                    CommonApm.recordEvent(3, "start_time");
                }
            }
            reloadOnResume = bundle.getBoolean("webview_refresh", false);
            transparentBackground = bundle.getBoolean("webview_transparent", false);
            applyExtraParams(bundle);
        }
    }

    /**
     * Goes through javaCallJs, so a level arriving while the fragment is not added is dropped.
     */
    public void sendTrimMemory(int level) {
        if (null == agentWeb) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("level", level);
        javaCallJs("onTrimMemory", JSON.toJSONString(data), null);
    }

    /**
     * Shows the host's close button only when the web view has history to go back to.
     */
    private void updateCloseVisibility(WebView view) {
        if (null != view && activity instanceof IActivityWebView) {
            int visibility = view.canGoBack() ? View.VISIBLE : View.GONE;
            ((IActivityWebView) activity).setCloseVisibility(visibility);
        }
    }

    /**
     * The single path for every native-to-page call. It sends the payload to a named bridge
     * handler and drops it silently when no web view exists.
     */
    public void callJs(String function, String json, CallBackFunction callBackFunction) {
        if (null != webView) {
            webView.callHandler(function, json, callBackFunction);
        }
    }

    /**
     * Registered on the activity context, which is what onDestroy unregisters from.
     */
    private void registerCallbacks(Context context) {
        if (context == null) {
            return;
        }
        context.registerComponentCallbacks(this);
    }
}
