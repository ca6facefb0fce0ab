package com.seltarel.light2345.bigdatasdk;

import java.util.concurrent.TimeUnit;

import okhttp3.EventListener;
import okhttp3.OkHttpClient;

class HttpClientFactory {

    static OkHttpClient create(EventListener listener) {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .eventListener(listener)
                .build();
    }
}
