/*
 * Static entry point that hands each call to internal singletons. init keeps a weak reference to
 * the context and passes the config to SdkInitializer. getWebView and removeWebView borrow and
 * return views through the shared WebViewPool, preLoad hands a URL to PagePreloader, and
 * clearCache goes to CacheManager. init has to run first, because the pool builds its queue only
 * there and hands out null until then.
 */
package com.galdetix.fasth5;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.galdetix.fasth5.internal.PagePreloader;
import com.galdetix.fasth5.internal.SdkInitializer;
import com.galdetix.fasth5.internal.WebViewPool;
import com.galdetix.fasth5.internal.cache.CacheManager;
import com.galdetix.fasth5.internal.util.Logger;

import java.lang.ref.WeakReference;

/**
 * SDK功能开放类
 */
public class FastH5 {

    /**
     * 弱引用保存初始化时传入的context
     */
    public static WeakReference<Context> sContext;

    /**
     * 清空离线资源缓存
     */
    public static void clearCache() {
        CacheManager.clearCache();
    }

    /**
     * Null both before init and once the context has been garbage collected, since the weak
     * reference does not keep it alive.
     */
    public static Context getContext() {
        return sContext == null ? null : sContext.get();
    }

    /**
     * 获取一个WebView对象，webView将被添加到WebViewPool中管理生命周期，每次使用完WebView，务必调用removeWebView归还WebView到WebViewPool中
     *
     * @param context 建议使用APP全局context
     * @return 返回一个WebView对象
     */
    public static WebView getWebView(Context context) {
        // A null context yields null rather than a view, so callers must check the result.
        if (context == null) {
            Logger.logInfo("getWebView context is null");
            return null;
        }

        // Returns a queued view or a newly created one, and null when the pool was never
        // initialised.
        return WebViewPool.getInstance().obtainWebView(context);
    }


    /**
     * 初始化SDK方法
     *
     * @param context      Context对象
     * @param fastH5Config SDK核心配置类
     */
    public static void init(Context context, FastH5Config fastH5Config) {
        // Set before SdkInitializer runs, so getContext answers even if init later rejects the
        // config.
        sContext = new WeakReference<>(context);
        SdkInitializer.init(context, fastH5Config);
    }

    /**
     * 预加载H5页面内容至WebView中
     *
     * @param context 建议使用全局APP context
     * @param url     带预加载H5链接
     */
    public static void preLoad(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            Logger.logInfo("preLoad context or url may be null");
            return;
        }
        PagePreloader.preload(context, url);
    }

    /**
     * 主动归还页面使用完毕的webView到WebViewPool
     *
     * @param webView 待归还的WebView对象
     */
    public static void removeWebView(WebView webView) {
        if (webView == null) {
            Logger.logInfo("removeWebView webView is null");
            return;
        }

        // The pool ignores views it did not hand out, so returning a foreign view does nothing.
        WebViewPool.getInstance().recycleWebView(webView);
    }
}
