/*
 * Decides whether a WebView request is served by the SDK. It waits for SDK initialization and
 * looks the URL up in the cache configuration. For a match, it runs a chain of the stored-cache
 * lookup followed by the network download. A null result leaves the request to the WebView's own
 * loading.
 */
package com.galdetix.fasth5.internal.interceptor;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.galdetix.fasth5.internal.SdkInitializer;
import com.galdetix.fasth5.internal.cloud.CacheController;
import com.galdetix.fasth5.internal.config.SDKConfig;
import com.galdetix.fasth5.internal.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Intercepts a request to load in a WebView
 *
 */
public class WebResourceInterceptor {

    public static WebResourceResponse interceptRequest(WebView view, String url) {
        // Without a config init never ran (or stopped at its null checks): nothing to wait for.
        if (SDKConfig.config == null) {
            return null;
        }
        try {
            // Blocks the calling thread until initialization counts the latch down; an interrupt
            // ends the wait early, and the state check below decides.
            SdkInitializer.initLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 如果SDK未初始化也不能进行拦截
        if (!SdkInitializer.isInitDone() || SdkInitializer.initFailed) {
            return null;
        }

        String localpath = CacheController.findCache(url);
        if (TextUtils.isEmpty(localpath)) {
            return null;
        }

        Logger.logInfo("资源在缓存配置中，开始进行拦截请求" + url);
        List<Interceptor2> interceptors = new ArrayList<>();
        interceptors.add(new CacheInterceptor());
        interceptors.add(new NetworkInterceptor());
        InterceptorChain chain = new InterceptorChain(url, localpath,
                interceptors);
        // A new chain is built per request, because proceed moves its index forward and a used
        // chain cannot start again.
        return chain.proceed();
    }
}
