/*
 * Keeps a bounded queue of ready WebViews behind a lazily created singleton. init pre-creates
 * poolSize views, each in its own MutableContextWrapper. obtainWebView takes one from the queue or
 * builds a new one, swaps in the caller's context and records it in activeWebViews. recycleWebView
 * detaches and resets a recorded view, points its wrapper back at the application context and
 * requeues it while there is room. init must run before obtainWebView, which returns null while
 * the queue is null.
 */
package com.galdetix.fasth5.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galdetix.fasth5.FastWebViewCreator;
import com.galdetix.fasth5.internal.config.SDKConfig;
import com.galdetix.fasth5.internal.util.Logger;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * WebView池
 * 1、WebViewPool跟着SDKInit而初始化
 * 2、初始化后的WebView将被存放在WebViewPool中，当使用者去使用WebView时，WebViewPool将分配WebView给使用者，超出时WebViewPool将新创建WebView给使用者
 * 3、使用完毕的WebView将被使用者归还给WebViewPool，WebViewPool会根据maxSize来判断是否入队，超出则不再入队
 * 4、使用者需要自行管理WebView的生命周期(如使用WebView的页面销毁)
 */
public class WebViewPool {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    public static volatile WebViewPool sInstance;
    /**
     * 缓存池
     */
    public LinkedBlockingQueue<WebView> webViewQueue;

    /**
     * 存放当前使用的webView
     */
    public HashMap<WebView, Object> activeWebViews = new HashMap<>();

    /**
     * Equals the queue capacity and is set only in the first init.
     */
    public int maxSize;

    /**
     * 需要SDK集成者实现的WebView工厂类(创建WebView的实现)
     */
    public FastWebViewCreator webViewCreator;

    public static WebViewPool getInstance() {
        if (sInstance == null) {
            synchronized (WebViewPool.class) {
                if (sInstance == null) {
                    sInstance = new WebViewPool();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取WebViewPool创建后池中的WebView，WebViewPool中不存在则则新创建WebView
     *
     * @param context 建议使用应用全局context
     * @return WebView 若池中存在则返回池中WebView，若不存在则新创建WebView
     */
    public WebView obtainWebView(Context context) {
        if (context == null) {
            Logger.logInfo("WebViewPool", "getWebView context is null");
            return null;
        }
        // The queue stays null until init succeeds, including when init returned early for a null
        // creator.
        if (webViewQueue == null) {
            Logger.logInfo("WebViewPool", "removeWebView mWebViewQueue is null");
            return null;
        }

        // poll does not block: on an empty queue it returns null and a new view is created below.
        WebView webView = webViewQueue.poll();
        // 从队列中取到webView则复用，否则新创建 webView
        if (null != webView) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
            Logger.logInfo("WebViewPool", "poll from queue：" + webViewQueue.size());
        } else {
            // Extra views beyond the pool also get a fresh wrapper, so the cast in the reuse
            // branch holds for them once they are recycled.
            webView = webViewCreator.create(new MutableContextWrapper(context));
            Logger.logInfo("WebViewPool", "recreate WebView：" + webViewQueue.size());
        }

        // Only the key matters; the value is a marker.
        activeWebViews.put(webView, true);

        return webView;
    }

    /**
     * 主动归还页面使用完毕的webView到WebViewPool
     *
     * @param webView 待归还的WebView对象
     */
    public void recycleWebView(WebView webView) {
        if (webView == null) {
            Logger.logInfo("WebViewPool", "removeWebView webView is null");
            return;
        }

        // Views not obtained here, or already returned, are ignored. A second recycle of the same
        // view finds no entry and returns.
        if (!activeWebViews.containsKey(webView)) {
            Logger.logInfo("WebViewPool", "removeWebView not contains webView");
            return;
        }

        if (webViewQueue == null) {
            Logger.logInfo("WebViewPool", "removeWebView mWebViewQueue is null");
            return;
        }

        activeWebViews.remove(webView);

        // A view still attached to a parent cannot be added to another ViewGroup, so it is
        // detached before reuse.
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }

        // 重置本身
        resetWebView(webView);

        // 重置Context
        if (webView.getContext() instanceof MutableContextWrapper) {
            MutableContextWrapper mutableContextWrapper = (MutableContextWrapper) webView.getContext();
            Context context = mutableContextWrapper.getApplicationContext();
            // Rebinding to the application context drops the reference to the caller's Activity
            // while the view sits in the queue.
            mutableContextWrapper.setBaseContext(context);
            // With maxSize 4 and four views already queued, a returned extra view is not offered
            // and is left for garbage collection.
            if (webViewQueue.size() < maxSize) {
                webViewQueue.offer(webView);
            }
            Logger.logInfo("WebViewPool", "remove! " + webViewQueue.size() + " mMaxSize:" + maxSize);
            // else 则让其自动回收了
        }

        // A view whose context is an Activity is only logged here and never queued, since only the
        // wrapper branch offers.
        if (webView.getContext() instanceof Activity) {
            Logger.logInfo("WebViewPool", "Abandon this webview  ， It will cause leak if enqueue !");
        }
    }

    /**
     * 初始化WebViewPool
     *
     * @param context Application或Activity或Service的context
     */
    public void init(Context context) {
        int poolMaxSize = SDKConfig.getInstance().getPoolSize();
        FastWebViewCreator fastWebViewCreator = SDKConfig.getInstance().getFastWebViewCreator();
        // Checked before the null checks, so an oversized pool throws even when the creator is
        // missing.
        if (poolMaxSize > 12) {
            throw new IllegalArgumentException("init poolMaxSize over limit size");
        }

        if (context == null || fastWebViewCreator == null) {
            Logger.logInfo("WebViewPool", "init context or fastWebViewCreator may be null");
            return;
        }

        // A second init keeps the first size and creator.
        if (webViewQueue == null) {
            maxSize = poolMaxSize;
            // Each pre-created WebView gets its own wrapper, so changing its base context in
            // obtainWebView affects only that view.
            webViewQueue = new LinkedBlockingQueue<>(poolMaxSize);
            webViewCreator = fastWebViewCreator;
            //默认创建
            for (int i = 0; i < poolMaxSize; i++) {
                MutableContextWrapper mutableContextWrapper = new MutableContextWrapper(context);
                WebView webView = fastWebViewCreator.create(mutableContextWrapper);
                // The loop fills the queue exactly to capacity, so add never meets a full queue.
                webViewQueue.add(webView);
            }

        } else {
            Logger.logInfo("WebViewPool has init");
        }
    }

    /**
     * 重置WebView
     *
     * @param webView 待重置的WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void resetWebView(WebView webView) {
        if (webView == null) {
            Logger.logInfo("WebViewPool", "resetWebView webView is null");
            return;
        }
        // Stopping the load and clearing both clients keeps callbacks of the previous user from
        // reaching the next one.
        webView.loadUrl("");
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        // Passing true also removes disk files, and WebView's cache is shared per app, so other
        // WebViews lose cached entries too.
        webView.clearCache(true);
        webView.clearHistory();

        // Settings are put back to one fixed baseline, which overrides whatever the previous user
        // changed.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setLoadWithOverviewMode(false);
        // Text zoom is set to the usual 100 on every recycled view.
        webView.getSettings().setTextZoom(100);

        // The next user gets the view on a blank page.
        webView.loadUrl("about:blank");
    }

}
