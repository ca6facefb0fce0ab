/*
 * First link of the interception chain: it answers a request from the stored web source for its
 * URL and local path when one exists, and otherwise calls proceed to hand the request on.
 */
package com.galdetix.fasth5.internal.interceptor;

import android.webkit.WebResourceResponse;

import com.galdetix.fasth5.internal.WebSource;
import com.galdetix.fasth5.internal.cache.CacheManager;

public class CacheInterceptor implements Interceptor2{

    @Override
    public WebResourceResponse intercept(InterceptorChain chain) {
        if (chain == null) {
            return null;
        }

        if (CacheManager.hasWebSource(chain.getUrl(), chain.getLocalPath())) {
            WebSource webSource = CacheManager.getWebSource(chain.getUrl(), chain.getLocalPath());
            if (webSource != null) {
                return webSource.toWebResourceResponse();
            }
        }
        return chain.proceed();
    }
}
