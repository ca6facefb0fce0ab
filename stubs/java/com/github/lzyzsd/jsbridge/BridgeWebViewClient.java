// Stand-in for lzyzsd JsBridge (com.github.lzyzsd:jsbridge): the bridge's default WebViewClient.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    protected final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }
}
