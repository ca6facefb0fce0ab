package com.seltarel.light2345.webview.jsbrige;

import android.app.Activity;

import com.jsbridge2345.core.BridgeWebView;

/**
 * Registers the common bridge's handler on a news page's WebView, under the all-in-one handler
 * name the page calls.
 */
public class BridgeRegistry {
    public static final String HANDLER_NAME = "jsCallJavaAllInOne";
    private final ICommonBridgeHandler bridgeHandler;

    public BridgeRegistry(ICommonBridgeHandler bridgeHandler) {
        this.bridgeHandler = bridgeHandler;
    }

    public void register(Activity activity, BridgeWebView webView) {
        if (activity == null || webView == null) {
            return;
        }
        webView.registerHandler(HANDLER_NAME, new CommonBridgeDispatcher(bridgeHandler));
    }
}
