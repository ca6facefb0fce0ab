/*
 * Forwards web page progress, start, finish and URL-override events from the web clients to the
 * hosting screen.
 */
package com.seltarel.light2345.webview.interfaces;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface IWebViewCallback {
    void onProgressChanged(WebView view, int newProgress);

    void onPageFinished(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    boolean shouldOverrideUrlLoading(WebView webView, String url);
}
