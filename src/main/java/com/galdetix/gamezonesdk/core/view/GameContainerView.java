package com.galdetix.gamezonesdk.core.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.just.agentweb.AgentWeb;
import com.zensanor.xbridge.XBridge;
import com.galdetix.gamezonesdk.SdkConfig;
import com.galdetix.gamezonesdk.bean.PageConfig;
import com.galdetix.gamezonesdk.game.xjy.XjyCheckAdHandler;
import com.galdetix.gamezonesdk.game.xjy.XjyJsInterface;
import com.galdetix.gamezonesdk.game.xjy.XjyPlayAdHandler;
import com.galdetix.gamezonesdk.jsbridge.GameFragmentCallback;
import com.galdetix.gamezonesdk.jsbridge.JsBridgeHandler;
import com.galdetix.gamezonesdk.presenter.GameWebCallback;
import com.galdetix.gamezonesdk.util.JsonUtils;

/**
 * 游戏页容器：创建 GameWebView，注册 XBridge（jsCallJavaAllInOne -> JsBridgeHandler）和 Xjy 接口，
 * 把页面加载事件交给 webCallback。
 */
public class GameContainerView extends FrameLayout {
    public XBridge xBridge;
    public GameWebCallback webCallback;
    /**
     * 页面可调用的容器能力；预加载页不设置，js 桥对它的调用得到 416
     */
    public GameFragmentCallback fragmentCallback;
    public final boolean supportHeaderMargin;
    public final PageConfig pageConfig;
    public boolean refreshEnabled;
    private GameWebView webView;
    private View errorView;
    /** JsBridgeHandler keeps its callback only weakly: this holds it for the container's life */
    private final GameFragmentCallback callbackProxy = new FragmentCallbackProxy();

    public GameContainerView(Context context, boolean supportHeaderMargin, PageConfig pageConfig) {
        super(context);
        this.supportHeaderMargin = supportHeaderMargin;
        this.pageConfig = pageConfig != null ? pageConfig : new PageConfig();
        this.refreshEnabled = this.pageConfig.isCanHeaderRefresh();
    }

    public GameWebView getWebView() {
        return webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public AgentWeb createAgentWeb(AgentWeb.AgentBuilder agentBuilder, String url, PageConfig config, GameWebCallback callback) {
        webCallback = callback;
        webView = new GameWebView(getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        String userAgent = SdkConfig.getInstance().userAgent;
        if (!TextUtils.isEmpty(userAgent)) {
            settings.setUserAgentString(settings.getUserAgentString() + userAgent);
        }

        xBridge = new XBridge();
        xBridge.setJsonProcessor(object -> JsonUtils.GsonHolder.INSTANCE.toJson(object));
        xBridge.registerHandler(webView, new JsBridgeHandler(callbackProxy));
        webView.xBridge = xBridge;
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            webView.registerHandler("checkAd", new XjyCheckAdHandler());
            webView.registerHandler("playAd", new XjyPlayAdHandler(activity));
            webView.addJavascriptInterface(new XjyJsInterface(activity, webView), "xjy");
        }

        return agentBuilder.setAgentWebParent(this, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .setWebView(webView)
                .setWebViewClient(new GameWebViewClient(webView))
                .setWebChromeClient(new GameChromeClient())
                .createAgentWeb()
                .ready()
                .go(url);
    }

    public void setEnableRefresh(boolean enable) {
        refreshEnabled = enable;
    }

    public void setEnableOverScrollDrag(boolean enable) {
        if (webView != null) {
            webView.setOverScrollMode(enable ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
        }
    }

    private void showErrorView() {
        if (!pageConfig.isShowError() || pageConfig.getErrorLayout() == 0 || errorView != null) {
            return;
        }
        errorView = LayoutInflater.from(getContext()).inflate(pageConfig.getErrorLayout(), this, false);
        View reload = pageConfig.getReloadId() != 0 ? errorView.findViewById(pageConfig.getReloadId()) : null;
        if (reload != null) {
            reload.setOnClickListener(v -> {
                removeView(errorView);
                errorView = null;
                if (webView != null) {
                    webView.reload();
                }
            });
        }
        addView(errorView);
    }

    private class GameWebViewClient extends BridgeWebViewClient {
        GameWebViewClient(GameWebView view) {
            super(view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (webCallback != null) {
                webCallback.onPageStart();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (webCallback != null) {
                webCallback.onPageFinished();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request == null || request.isForMainFrame()) {
                showErrorView();
                if (webCallback != null) {
                    webCallback.onPageError();
                }
            }
        }
    }

    private class GameChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (webCallback != null) {
                webCallback.onProgressChanged(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (webCallback != null) {
                webCallback.onReceiveTitle(title);
            }
        }
    }

    /**
     * 把 js 桥的容器调用转给当前的 fragmentCallback（创建桥时它还未设置）
     */
    private class FragmentCallbackProxy implements GameFragmentCallback {
        @Override
        public boolean closeWindow() {
            return fragmentCallback != null && fragmentCallback.closeWindow();
        }

        @Override
        public void controlOverLayoutStatus(int status) {
            if (fragmentCallback != null) fragmentCallback.controlOverLayoutStatus(status);
        }

        @Override
        public GameWebView getWebview() {
            return webView;
        }

        @Override
        public boolean handleBack() {
            return fragmentCallback != null && fragmentCallback.handleBack();
        }

        @Override
        public void hideLoading() {
            if (fragmentCallback != null) fragmentCallback.hideLoading();
        }

        @Override
        public boolean isValid() {
            return fragmentCallback != null && fragmentCallback.isValid();
        }

        @Override
        public void listenBackPress(boolean isListenKey) {
            if (fragmentCallback != null) fragmentCallback.listenBackPress(isListenKey);
        }

        @Override
        public void onSeriesShow(boolean isShow) {
            if (fragmentCallback != null) fragmentCallback.onSeriesShow(isShow);
        }

        @Override
        public void onSwitchGame(String gameCode, int isForceLogin, String extraData, String uiData) {
            if (fragmentCallback != null) fragmentCallback.onSwitchGame(gameCode, isForceLogin, extraData, uiData);
        }

        @Override
        public void setRefreshState(boolean canFresh, boolean canDrag) {
            if (fragmentCallback != null) fragmentCallback.setRefreshState(canFresh, canDrag);
        }

        @Override
        public void showWarnDialog() {
            if (fragmentCallback != null) fragmentCallback.showWarnDialog();
        }
    }
}
