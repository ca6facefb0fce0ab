package com.galdetix.fasth5.internal;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.galdetix.fasth5.internal.util.Logger;
import com.galdetix.fasth5.internal.util.StatisticsReporter;

/**
 * H5页面预加载类
 */
public class PagePreloader {

    /**
     * H5页面预加载
     *
     * @param context 建议使用全局APP context
     * @param url     带预加载H5链接
     */
    public static void preload(Context context, String url) {
        // Checks again here because callers other than FastH5.preLoad can reach this method
        // directly.
        if (context == null || TextUtils.isEmpty(url)) {
            Logger.logInfo("preload url or fastH5Config may be null");
            return;
        }
        // obtainWebView returns null if the pool was never initialised, and preloading is then
        // skipped.
        WebView webView = WebViewPool.getInstance().obtainWebView(context);
        if (webView == null) {
            Logger.logInfo("preload webView is null");
            return;
        }
        // The WebView is marked active but is not returned, so it is only reused if someone later
        // passes it to recycleWebView.
        webView.loadUrl(url);
        StatisticsReporter.reportEvent("preload_page");
    }

}
