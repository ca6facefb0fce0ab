/*
 * Network contract behind HttpServiceHelper. It covers client creation and typed service creation,
 * with either extra interceptors or a caller-supplied client. It also classifies a Throwable as an
 * HTTP failure.
 */
package com.seltarel.light2345.baseservice.service;

import com.alibaba.android.arouter.facade.template.IProvider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public interface IHttpService extends IProvider {
    OkHttpClient createOkHttpClient();
    <T> T createService(String baseUrl, Class<T> service, Interceptor... interceptors);
    <T> T createExternalService(String baseUrl, Class<T> service, OkHttpClient okHttpClient);
    boolean isHttpException(Throwable th);
}
