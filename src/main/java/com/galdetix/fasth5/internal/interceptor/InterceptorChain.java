/*
 * Runs a list of interceptors in order for one URL and local path; each one either answers or
 * calls proceed to reach the next.
 */
package com.galdetix.fasth5.internal.interceptor;

import android.webkit.WebResourceResponse;

import java.util.List;

public class InterceptorChain {
    public String localPath;
    public List<Interceptor2> interceptors;
    public int index = -1;
    public String url;

    public InterceptorChain(String url, String localPath, List<Interceptor2> interceptors) {
        this.url = url;
        this.interceptors = interceptors;
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUrl() {
        return url;
    }

    public WebResourceResponse proceed() {
        // The index is raised before use, so starting from -1 the first call runs interceptor 0;
        // past the end, or with no list, the result is null.
        if (interceptors != null && (++index) < interceptors.size()) {
            return interceptors.get(index).intercept(this);
        }
        return null;
    }
}
