/*
 * Passes page-load progress to the callback and shows page titles on the title bar, skipping
 * titles that look like URLs or paths.
 */
package com.seltarel.light2345.webview.custom;

import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.seltarel.light2345.webview.interfaces.ITitleBar;
import com.seltarel.light2345.webview.interfaces.IWebViewCallback;

public class CustomWebChromeClient extends WebChromeClient {
    private ITitleBar titleBar;
    private IWebViewCallback callback;

    public CustomWebChromeClient(ITitleBar titleBar, IWebViewCallback callback) {
        this.titleBar = titleBar;
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (callback != null) {
            callback.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleBar != null && !TextUtils.isEmpty(title) && !URLUtil.isValidUrl(title) && !title.contains("/")) {
            titleBar.setTitle(title);
        }
    }
}
