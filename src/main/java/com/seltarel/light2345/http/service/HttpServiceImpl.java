package com.seltarel.light2345.http.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seltarel.light2345.baseservice.service.IHttpService;
import com.seltarel.light2345.http.client.RetrofitClient;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The networking provider behind HttpServiceHelper: Retrofit services from RetrofitClient.
 */
@Route(path = "/net/service")
public class HttpServiceImpl implements IHttpService {

    @Override
    public void init(Context context) {
        RetrofitClient.init(context);
    }

    @Override
    public OkHttpClient createOkHttpClient() {
        return RetrofitClient.getInstance().createOkHttpClient();
    }

    @Override
    public <T> T createService(String baseUrl, Class<T> service, Interceptor... interceptors) {
        return RetrofitClient.createService(baseUrl, service, interceptors);
    }

    @Override
    public <T> T createExternalService(String baseUrl, Class<T> service, OkHttpClient okHttpClient) {
        return RetrofitClient.createService(baseUrl, service, okHttpClient);
    }

    @Override
    public boolean isHttpException(Throwable th) {
        return RetrofitClient.isHttpException(th);
    }
}
