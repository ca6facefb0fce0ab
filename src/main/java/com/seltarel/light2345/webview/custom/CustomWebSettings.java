/*
 * Changes AgentWeb's WebView settings: it picks the cache mode by whether the network is up, adds
 * a user-agent suffix and turns on viewport support. It also sends every download to
 * DownloadUnifyManager instead of the listener passed in. The last download URL is remembered so
 * that ReloadingUiController, which holds this same instance, can tell when a main-frame error
 * came from a download link.
 */
package com.seltarel.light2345.webview.custom;

import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebListenerManager;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.NetworkUtils2;
import com.seltarel.light2345.download.DownloadUnifyManager;
import com.seltarel.light2345.download.ProgressCallback;

public class CustomWebSettings extends AbsAgentWebSettings {

    /**
     * The spaces at both ends keep the suffix apart from the existing user agent and from anything
     * added after it.
     */
    public static final String USER_AGENT_SUFFIX = " PlanetBrowser ";

    private String downloadUrl;

    @Override
    protected void bindAgentWebSupport(AgentWeb mAgentWeb) {
        // The AgentWeb instance is stored on the inherited field so the base class can use it.
        this.mAgentWeb = mAgentWeb;
    }

    @Override
    public WebSettings getWebSettings() {
        WebSettings webSettings = super.getWebSettings();

        // 设置缓存模式：有网络时使用默认缓存策略，否则不使用缓存
        if (NetworkUtils2.isNetworkAvailable(AppContextHolder.getApplication2())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // 配置 UA 后缀
        String ua = webSettings.getUserAgentString().concat(USER_AGENT_SUFFIX);
        webSettings.setUserAgentString(ua);

        // 支持 viewport 标签
        webSettings.setUseWideViewPort(true);

        return webSettings;
    }

    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
        // 替换传入的下载监听，改由内置下载管理器处理下载
        return super.setDownloader(webView, new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only the most recent download URL is kept, and it is overwritten by each new
                // download.
                downloadUrl = url;
                ProgressCallback progressCallback = new ProgressCallback(AppContextHolder.getApplication2());
                DownloadUnifyManager.getInstance().startDownload(1, url, true, null, progressCallback);
            }
        });
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
