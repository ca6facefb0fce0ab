// Stand-in for AgentWeb (com.just.agentweb): the WebView settings AgentWeb applies.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** Configures the WebView when AgentWeb is created; subclasses adjust {@link #getWebSettings()}. */
public abstract class AbsAgentWebSettings implements WebListenerManager {
    protected AgentWeb mAgentWeb;
    private WebSettings mWebSettings;

    @SuppressLint("SetJavaScriptEnabled")
    void toSetting(WebView webView) {
        mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setLoadWithOverviewMode(true);
        getWebSettings();
        setDownloader(webView, null);
    }

    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);

    public WebSettings getWebSettings() {
        return mWebSettings;
    }

    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
        webView.setDownloadListener(downloadListener);
        return this;
    }
}
