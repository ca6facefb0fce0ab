/*
 * Hosts a web page inside a fragment: it builds a BrowserWebView, wires JavaScript bridges,
 * settings and clients, then loads the URL passed in its arguments. Page events drive the UI. On
 * page start, a connectivity check either shows the error page or starts the progress bar.
 * Progress updates are scaled by ten into the bar. On page finish, the error page is hidden, the
 * bar completes and the shared script is optionally injected. The errorShown flag links these
 * steps, so a failed network check still holds when the page finishes.
 */
package com.seltarel.light2345.webview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.baichuan.trade.common.utils.network.NetworkUtils;
import com.zalbevan.common.util.LogUtil;
import com.google.gson.Gson;
import com.jsbridge2345.core.CallBackFunction;
import com.zensanor.commonlib.util.ToastUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseFragment;
import com.seltarel.light2345.webview.interfaces.ProgressChangeListener;
import com.seltarel.light2345.webview.jsbrige.BaseBridgeRequestBean;
import com.seltarel.light2345.webview.jsbrige.BridgeRegistry;
import com.seltarel.light2345.webview.jsbrige.CommonBridgeHandlerImpl;
import com.seltarel.light2345.webview.jsbrige.CommonJsBridge;
import com.seltarel.light2345.webview.jsbrige.ICommonBridgeHandler;
import com.seltarel.light2345.webview.jsbrige.TaskAdJsBridge;
import com.seltarel.light2345.webview.jsbrige.WebViewBridgeSetup;
import com.seltarel.light2345.webview.script.PageTransitionHelper;
import com.seltarel.light2345.webview.script.StatusBarHelper;
import com.seltarel.light2345.webview.weight.ErrorPageView;

public class NormalWebViewFragment extends BaseFragment implements View.OnClickListener {

    private static final String LOG_TAG = "NormalWebViewFragment";

    /**
     * Argument keys written by newInstance and read back in initViews and onViewCreated. A missing
     * URL closes the activity, a missing bar flag shows the bar, and a missing injection flag
     * disables injection.
     */
    public static final String  URL_KEY                      = "key_normal_web_view_url";
    public static final String  MEDIA_ID_KEY                 = "key_normal_web_view_media_id";
    public static final String  SHOW_BAR_KEY                 = "key_show_bar";
    public static final String  TITLE_KEY                    = "key_title";
    public static final String  JS_INJECTION_KEY             = "key_js_injection";

    protected boolean       immersionEnabled  = false;
    private   boolean       jsInjectionEnabled;
    /**
     * Set when the page-start network check fails and cleared when it passes; while set,
     * onPageLoaded leaves the error page visible.
     */
    private   boolean       errorShown;
    private   RelativeLayout detailRoot;
    private   FrameLayout    webContainer;
    private   NewsProgressBar progressBar;
    private   BrowserWebView   webView;
    private   ErrorPageView    errorPage;
    private ImageView     backButton;
    private ImageView     closeButton;
    private TextView      refreshText;
    private TextView      titleText;
    private RelativeLayout titleBar;
    /**
     * Title taken from the arguments; when non-empty it wins over any title the page reports.
     */
    private String         title;
    private View           statusBarView;

    /**
     * Gives the progress bar the WebView's 0–100 progress on the same 0–1000 scale updateProgress
     * uses, e.g. 45 becomes 450, and 0 before the WebView exists.
     */
    private               ProgressChangeListener progressListener    = new ProgressChangeListener() {
        @Override
        public int getWebViewLoadingProgress() {
            if (webView != null) {
                return webView.getProgress() * 10;
            }
            return 0;
        }
    };
    /**
     * Routes page lifecycle into the fragment: page start runs the network check, page finish runs
     * onPageLoaded.
     */
    private WebViewClient                  webViewClient      = new WebViewClient() {
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            onPageLoaded(webView);
        }

        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            checkNetwork();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        // Any SSL error cancels that load rather than proceeding; a null handler is simply
        // ignored.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (handler != null) {
                handler.cancel();
            }
        }
    };
    private WebChromeClient                chromeClient       = new WebChromeClient() {

        // Falls back to the bundled poster drawable when the platform default is null; otherwise
        // returns the default from a second super call.
        @Nullable
        @Override
        public Bitmap getDefaultVideoPoster() {
            if (super.getDefaultVideoPoster() == null) {
                return BitmapFactory.decodeResource(getContext().getResources(), R.drawable.news2345_media_video_poster);
            } else {
                return super.getDefaultVideoPoster();
            }
        }

        // Scales 0–100 to 0–1000 and reports it with event code 3, e.g. 60 becomes 600.
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            updateProgress(newProgress * 10, 3);
        }

        // Passes the page title on; onReceiveTitle drops it when an argument title was given.
        public void onReceivedTitle(WebView view, String title) {
            onReceiveTitle(title);
        }
    };
    /**
     * False until the first onResume, so the exposure call to the page fires only on later
     * resumes.
     */
    boolean hasResumed;

    @Override
    protected int getLayoutId() {
        return R.layout.news2345_fragment_normal_webview;
    }

    /**
     * Shared by every instance of the fragment; injectJavascript reads it whenever a page finishes
     * with injection enabled.
     */
    public static String injectedScript;

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        StatusBarHelper.initStatusBar(getActivity());

        statusBarView = rootView.findViewById(R.id.immersion_bar_news_fragment);
        StatusBarHelper.applyImmersion(getActivity(), statusBarView, Color.WHITE);
        detailRoot = (RelativeLayout) rootView.findViewById(R.id.news2345_detail_root);
        errorPage = (ErrorPageView) rootView.findViewById(R.id.news2345_live_error_page);
        webContainer = (FrameLayout) rootView.findViewById(R.id.news2345_webview_container);
        progressBar = (NewsProgressBar) rootView.findViewById(R.id.news2345_webview_process);
        backButton = (ImageView) rootView.findViewById(R.id.news2345_img_back);
        closeButton = (ImageView) rootView.findViewById(R.id.close_windows_btn);
        titleText = (TextView) rootView.findViewById(R.id.news2345_tv_title);
        refreshText = (TextView) rootView.findViewById(R.id.news2345_tv_refresh);
        titleBar = (RelativeLayout) rootView.findViewById(R.id.news2345_titlebar);
        // WebView creation and bridge wiring share one try block; any exception finishes the
        // activity and may leave webView null, which the later null checks allow for.
        try {
            webView = new BrowserWebView(getActivity());
            Bundle arguments = getArguments();
            if (arguments != null) {
                boolean bar = arguments.getBoolean(SHOW_BAR_KEY, true);
                titleBar.setVisibility(bar ? View.VISIBLE : View.GONE);
                title = arguments.getString(TITLE_KEY, "");
                jsInjectionEnabled = arguments.getBoolean(JS_INJECTION_KEY, false);
                String mediaId = arguments.getString(MEDIA_ID_KEY, "");
                CommonJsBridge commonJsBridge = new CommonJsBridge(mediaId, getActivity());
                TaskAdJsBridge taskAdJsBridge = new TaskAdJsBridge(mediaId, getActivity(), webView);
                // webView is already assigned at this point, so createBridgeHandler hands a live
                // WebView to CommonBridgeHandlerImpl.
                BridgeRegistry bridgeRegistry = new BridgeRegistry(createBridgeHandler());
                bridgeRegistry.register(getActivity(), webView);
                // Exposes both bridge objects to page JavaScript under these global names; bridges
                // are wired only when arguments exist.
                webView.addJavascriptInterface(commonJsBridge, "StarNewsCommonJsBridge");
                webView.addJavascriptInterface(taskAdJsBridge, "TaskAdJsBridge");
                if (!TextUtils.isEmpty(title)) {
                    titleText.setText(title);
                }
            }
            webView.setWebChromeClient(chromeClient);
            webView.setWebViewClient(webViewClient);
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        // configureWebView returns early on a null WebView, so a failed creation only skips setup
        // and the container add.
        configureWebView(webView);
        if (webView != null) {
            webContainer.addView(webView);
        }

        // The error page and the refresh text both reload the page, back walks history, close
        // finishes the activity.
        backButton.setOnClickListener(this);
        errorPage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        refreshText.setOnClickListener(this);
        progressBar.setProgressChangeListener(progressListener);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty or missing URL finishes the activity instead of loading; with no arguments at
        // all nothing is loaded.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String url = arguments.getString(URL_KEY, "");
            if (TextUtils.isEmpty(url)) {
                finishActivity();
            } else if (webView != null) {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Overridable setup applied to the fragment's WebView: attaches the bridge setup, enables
     * JavaScript and automatic image loading, sets the default text encoding and, on Jelly Bean
     * MR1 and later, lets media play without a user gesture.
     */
    protected void configureWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        new WebViewBridgeSetup().attach(getActivity(), webView);
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setDefaultTextEncodingName("gb2312");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settings.setMediaPlaybackRequiresUserGesture(false);
            }
        }
        // Third-party cookies are enabled from Lollipop on; runtime or native-link errors from the
        // cookie manager are printed so they do not escape initViews.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            } catch (RuntimeException | UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Overridable hook for the handler given to BridgeRegistry; the default binds the current
     * activity and webView.
     */
    protected ICommonBridgeHandler createBridgeHandler() {
        ICommonBridgeHandler bridgeHandler = new CommonBridgeHandlerImpl(getActivity(), webView);
        return bridgeHandler;
    }

    /**
     * Packs every input into the arguments bundle, which Android keeps across fragment recreation;
     * initViews and onViewCreated read it back.
     */
    public static NormalWebViewFragment newInstance(String mediaId, String url, boolean showBar, String title, boolean jsInjectionEnabled) {
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        args.putString(MEDIA_ID_KEY, mediaId);
        args.putBoolean(SHOW_BAR_KEY, showBar);
        args.putString(TITLE_KEY, title);
        args.putBoolean(JS_INJECTION_KEY, jsInjectionEnabled);
        NormalWebViewFragment fragment = new NormalWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void reloadPage() {
        webView.reload();
    }

    /**
     * Returns early when the activity is already finishing or detached; the exit transition is
     * applied right after finish().
     */
    public void finishActivity() {
        if (isActivityFinishing()) {
            return;
        }
        if (getActivity() != null) {
            getActivity().finish();
            PageTransitionHelper.applyExitTransition(getActivity());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.news2345_img_back) {
            handleBack();
        } else if (id == R.id.close_windows_btn) {
            finishActivity();
        } else if (id == R.id.news2345_live_error_page || id == R.id.news2345_tv_refresh) {
            reloadPage();
        }
    }

    /**
     * Returns true when the WebView consumed the press by going back in its history, false when
     * the caller should handle it.
     */
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }


    /**
     * Prefixes the static script with the javascript: scheme so loadUrl runs it in the current
     * page.
     */
    public static void injectJavascript(WebView webView) {
        String jsCode = "javascript:" + injectedScript;
        webView.loadUrl(jsCode);
    }

    /**
     * Reached from onPageFinished: hides the error page unless the last network check failed, then
     * sends the finished event (1000, code 2), which also triggers script injection.
     */
    private void onPageLoaded(WebView webView) {
        if (webView == null) {
            return;
        }
        if (!errorShown) {
            hideErrorPageIfShown();
        }
        updateProgress(1000, 2);
    }

    /**
     * Ignored when the activity is finishing or when an argument title was set.
     */
    public void onReceiveTitle(String title) {
        if (!isActivityFinishing() && TextUtils.isEmpty(this.title)) {
            titleText.setText(title);
        }
    }

    /**
     * Views may be touched only on the main thread, so calls from other threads post the check to
     * errorPage and repeat the finishing test when it runs.
     */
    public void hideErrorPageIfShown() {
        if (isActivityFinishing()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (errorPage.getVisibility() == View.VISIBLE) {
                hideErrorPage();
            }
        } else {
            if (errorPage != null) {
                errorPage.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityFinishing()) {
                            return;
                        }
                        if (errorPage.getVisibility() == View.VISIBLE) {
                            hideErrorPage();
                        }
                    }
                });
            }
        }
    }

    private void hideErrorPage() {
        if (isActivityFinishing()) {
            return;
        }
        if (errorPage != null) {
            errorPage.setVisibility(View.GONE);
        }
    }

    /**
     * A detached fragment (null activity) counts as finishing, so every UI update guarded by this
     * does nothing.
     */
    private boolean isActivityFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Steps back through page history first and closes the screen only when no history is left.
     */
    private void handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finishActivity();
        }
    }

    /**
     * maxProgress acts as an event code here: 1 on page start, 3 for progress changes and 2 for
     * page finish. Only code 2 injects the script, once per finished load when injection is
     * enabled. Both values reach the progress bar unchanged, e.g. a finish sends (1000, 2).
     */
    public void updateProgress(int currentProgress, int maxProgress) {
        if (isActivityFinishing()) {
            return;
        }
        if (maxProgress == 2) {
            // 加载完成时注入js代码
            if (jsInjectionEnabled) {
                injectJavascript(webView);
            }
        }
        if (progressBar != null) {
            progressBar.onWebViewEvent(currentProgress, maxProgress);
        }
    }

    /**
     * Runs on each page start: with no network it shows the error page and sets errorShown,
     * otherwise it clears the flag and starts the bar with (1, 1).
     */
    private void checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showNetworkError();
        } else {
            errorShown = false;
            updateProgress(1, 1);
        }
    }

    /**
     * The first call makes the error page visible; a call while it is already visible shows the
     * toast instead.
     */
    private void showErrorPage() {
        if (isActivityFinishing()) {
            return;
        }
        if (errorPage == null || errorPage.getVisibility() != View.VISIBLE) {
            if (errorPage != null) {
                errorPage.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils.showShort(getContext(), "检测到未连接网络,请设置");
        }
    }

    /**
     * The flag is set before any thread hop, so onPageLoaded sees the failure even if the posted
     * runnable has not run yet.
     */
    public void showNetworkError() {
        if (isActivityFinishing()) {
            return;
        }
        errorShown = true;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showErrorPage();

        } else {
            if (errorPage != null) {
                errorPage.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityFinishing()) {
                            return;
                        }
                        showErrorPage();
                    }
                });
            }
        }
    }


    /**
     * Skips the first resume, which follows creation, and on each later one tells the page it is
     * visible again through jsx_onPageExposed with no data.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(hasResumed) {
            callJsMethod("jsx_onPageExposed", null);
        }
        hasResumed = true;
    }


    /**
     * The WebView is removed from its container and its clients cleared before destroy, so later
     * page callbacks no longer reach this fragment; any exception is printed so teardown
     * completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (webContainer != null && webView != null) {
                webContainer.removeView(webView);
            }
            if (webView != null) {
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.removeAllViews();
                webView.freeMemory();
                webView.clearCache(false);
                webView.destroy();
            }
            // Detaches the progress bar and drops the listener that reads webView progress.
            if (progressBar != null) {
                ((ViewGroup) progressBar.getParent()).removeView(progressBar);
                progressBar.detachListener();
                progressListener = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wraps the method name and parameter in a BaseBridgeRequestBean, serializes it with Gson and
     * sends it through callHandler with the same name as the handler; the reply is only logged.
     * Does nothing when the WebView was never created.
     */
    private void callJsMethod(String key, Object param) {
        if (webView == null) {
            return;
        }
        BaseBridgeRequestBean requestBean = new BaseBridgeRequestBean();
        requestBean.method = key;
        requestBean.data = param;
        String data = new Gson().toJson(requestBean);
        LogUtil.i(LOG_TAG, NormalWebViewFragment.class.getSimpleName() + " callJsMethod, method: " + key +", data: " + data);
        webView.callHandler(key, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // Inside this anonymous callback, getClass() names the callback class, not the
                // fragment.
                LogUtil.i(LOG_TAG, getClass().getSimpleName() + " callHandler: " + data);
            }
        });
    }
}
