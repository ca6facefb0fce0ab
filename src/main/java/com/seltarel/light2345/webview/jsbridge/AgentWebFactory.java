/*
 * Builds a web container around a BridgeWebView, attaches the JavaScript bridge, chrome and view
 * clients, settings and reload UI, then loads the given URL, and later tears that container down.
 * createAgentWeb2 returns null when the activity is no longer alive or there is no container, so
 * callers must handle null. The bridge handler is registered only when a JsProcessor is supplied.
 * destroyAgentWeb unregisters by HANDLER_NAME before destroying, and it expects the web view it
 * finds to be a BridgeWebView.
 */
package com.seltarel.light2345.webview.jsbridge;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.zensanor.xbridge.XBridge;
import com.galdetix.fasth5.FastH5WebViewClientWrap;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.webview.custom.CustomBridgeWebViewClient;
import com.seltarel.light2345.webview.custom.CustomWebChromeClient;
import com.seltarel.light2345.webview.custom.CustomWebSettings;
import com.seltarel.light2345.webview.custom.ReloadingUiController;
import com.seltarel.light2345.webview.interfaces.ITitleBar;
import com.seltarel.light2345.webview.interfaces.IWebViewCallback;
import com.seltarel.light2345.webview.JsProcessor;

/***
 * @function 以agentweb作为h5的webview容器，负责创建与销毁
 */
public class AgentWebFactory {
    /**
     * Name that destroyAgentWeb unregisters from the bridge web view before destroying it.
     */
    private static final String HANDLER_NAME = "jsCallJavaAllInOne";


    public static AgentWeb createAgentWeb2(XBridge xBridge, JsProcessor apiDispatcher, Activity activity, ViewGroup fl_container,
                                           String mUrl, ITitleBar iTitleBar, boolean transparent, IWebViewCallback
                                                   webViewCallback) {
        if (!AppContextHolder.isActivityAlive(activity)) {
            return null;
        }
        if (fl_container == null) {
            return null;
        }
        // The same BridgeWebView instance is registered with the bridge, given to the view client
        // and passed to the builder, so all three act on one view.
        BridgeWebView bridgeWebView = new BridgeWebView(activity);
        // Without a dispatcher the page loads with no public handler registered and the default
        // cookie policy; xBridge is used only here, so it must be non-null whenever apiDispatcher
        // is.
        if (null != apiDispatcher) {
            xBridge.enableDebug(AppGlobals.isNightMode);
            // Bridge replies are serialized with fastjson.
            xBridge.setJsonProcessor(o -> JSON.toJSONString(o));
            xBridge.registerHandler(bridgeWebView, new PublicJsHandler(apiDispatcher));
            // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(bridgeWebView, true);
            }
        }
        // A transparent page gets an invisible progress indicator; otherwise the app's indicator
        // color is used.
        int color = ResourceUtils.getColor(AppContextHolder.getApplication2(), transparent ?
                android.R.color.transparent : R.color.main_webview_indicator);
        CustomWebChromeClient chromeClient = new CustomWebChromeClient(iTitleBar, webViewCallback);
        CustomBridgeWebViewClient bridgeWebViewClient = new CustomBridgeWebViewClient(bridgeWebView, webViewCallback);
        // The bridge client is wrapped, and the wrapper, not the bridge client, is what the
        // builder installs.
        FastH5WebViewClientWrap webViewClient = new FastH5WebViewClientWrap(bridgeWebViewClient);
        CustomWebSettings mWebSettings = new CustomWebSettings();
        // The reload UI controller shares the same settings object that the builder installs.
        ReloadingUiController reloadingUiController = new ReloadingUiController(mWebSettings);
        // Layout params must match the parent's type, and -1 is MATCH_PARENT in both directions: a
        // RelativeLayout parent gets RelativeLayout.LayoutParams(-1, -1), and unknown parent types
        // fall back to LinearLayout params.
        ViewGroup.MarginLayoutParams param = null;
        if (fl_container instanceof LinearLayout) {
            param = new LinearLayout.LayoutParams(-1, -1);
        } else if (fl_container instanceof RelativeLayout) {
            param = new RelativeLayout.LayoutParams(-1, -1);
        } else if (fl_container instanceof FrameLayout) {
            param = new FrameLayout.LayoutParams(-1, -1);
        } else if (fl_container instanceof GridLayout) {
            param = new GridLayout.LayoutParams();
        } else if (fl_container instanceof TableLayout) {
            param = new TableLayout.LayoutParams(-1, -1);
        } else {
            param = new LinearLayout.LayoutParams(-1, -1);
        }
        AgentWeb.CommonBuilder agentBuilder = AgentWeb.with(activity)
                .setAgentWebParent(fl_container, param)
                .useDefaultIndicator(color, 2)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                .setAgentWebWebSettings(mWebSettings)
                .setWebChromeClient(chromeClient)
                .setWebViewClient(webViewClient)
                .setMainFrameErrorView(R.layout.common_network_disable_layout, -1)
                .setWebView(bridgeWebView)
                .setAgentWebUIController(reloadingUiController);
        // go(mUrl) starts loading at once and returns the built AgentWeb for the caller to keep
        // and later pass to destroyAgentWeb.
        return agentBuilder.createAgentWeb().go(mUrl);
    }

    public static void destroyAgentWeb(AgentWeb agentWeb) {
        if (agentWeb != null) {
            BridgeWebView webView = (BridgeWebView) agentWeb.getWebCreator().getWebView();
            if (webView != null) {
                webView.unregisterHandler(HANDLER_NAME);
            }
            agentWeb.destroy();
        }
    }

}
