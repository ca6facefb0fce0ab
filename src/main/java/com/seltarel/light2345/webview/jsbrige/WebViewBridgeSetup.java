package com.seltarel.light2345.webview.jsbrige;

import android.app.Activity;
import android.webkit.WebView;

import com.galdetix.libwebviewparam.jscall.JsCommonBridgeInterface;
import com.jsbridge2345.core.BridgeWebView;

/**
 * Gives a news page the standard std_* JS interface (app/device info, start app, notification
 * settings, copy, back, status bar height).
 */
public class WebViewBridgeSetup {
    public static final String INTERFACE_NAME = "JsCommonBridge";

    public void attach(Activity activity, WebView webView) {
        if (activity == null || !(webView instanceof BridgeWebView)) {
            return;
        }
        webView.addJavascriptInterface(new JsCommonBridgeInterface(activity, (BridgeWebView) webView), INTERFACE_NAME);
    }
}
