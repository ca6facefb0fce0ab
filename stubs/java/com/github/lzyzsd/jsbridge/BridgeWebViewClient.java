// Stand-in for lzyzsd JsBridge (com.github.lzyzsd:jsbridge): the bridge's default WebViewClient.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    protected final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return onCustomShouldOverrideUrlLoading(url) || super.shouldOverrideUrlLoading(view, url);
    }

    /** A subclass's own handling of a link; true when it took the link. */
    protected boolean onCustomShouldOverrideUrlLoading(String url) {
        return false;
    }
}
