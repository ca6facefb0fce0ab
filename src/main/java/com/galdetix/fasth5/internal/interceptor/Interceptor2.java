/*
 * One step of an InterceptorChain, returning a response or null.
 */
package com.galdetix.fasth5.internal.interceptor;

import android.webkit.WebResourceResponse;

public interface Interceptor2 {

    WebResourceResponse intercept(InterceptorChain chain);
}
