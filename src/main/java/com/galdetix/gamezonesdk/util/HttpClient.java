/*
 * Sends asynchronous form POSTs with OkHttp and reports the outcome to a PresenterCallback.
 * postForm checks its input, resolves the URL through ActivityChecker, builds a new client and
 * form body, and enqueues the call. The OkHttp callback then either posts a SuccessDispatcher
 * carrying the response text or calls notifyFailure, and both go through the shared main-looper
 * handler. The one exception is an empty URL, which reports failure directly on the caller's
 * thread.
 */
package com.galdetix.gamezonesdk.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galdetix.gamezonesdk.ActivityChecker;
import com.galdetix.gamezonesdk.presenter.PresenterCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    /**
     * Bound to the main looper when the class loads and shared by all requests.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpClient() {
    }

    /**
     * Does nothing for a null callback; otherwise it posts onFailure so it runs on the main thread
     * rather than an OkHttp worker thread.
     */
    public static void notifyFailure(final PresenterCallback callback) {
        if (callback != null && mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure();
                }
            });
        }

    }

    public static void postForm(String url, Map<String, String> params, final PresenterCallback callback) {
        // Without a callback nothing is sent at all.
        if (callback == null) {
            return;
        } else {
            if (TextUtils.isEmpty(url)) {
                // Runs synchronously on the caller's thread, unlike every other outcome.
                callback.onFailure();
                return;
            }

            String resolvedUrl = ActivityChecker.resolveUrl(url);
            // Each call builds its own client, so requests share no connection pool.
            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {

                    try {
                        return chain.proceed(chain.request());
                    } catch (Throwable throwable) {
                        // Non-IO throwables are wrapped in IOException so OkHttp reports them
                        // through onFailure.
                        if (throwable instanceof IOException) {
                            throw (IOException) throwable;
                        } else {
                            throw new IOException(throwable);
                        }
                    }

                }
            });

            OkHttpClient client = builder.build();
            FormBody.Builder formBuilder = new FormBody.Builder();
            // params must be non-null. Empty keys are skipped and null values are sent as empty
            // strings; for example, {"a": null, "": "x"} sends only a= .
            for (String key : params.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = params.get(key);
                formBuilder.add(key, value == null ? "" : value);
            }

            FormBody body = formBuilder.build();
            Request request = (new okhttp3.Request.Builder()).url(resolvedUrl).post(body).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    HttpClient.notifyFailure(callback);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A canceled call reports failure even if a response arrived.
                        if (call != null && !call.isCanceled()) {
                            // Non-2xx codes or a missing body count as failure. The body is read
                            // here on the OkHttp thread and only the resulting string is passed to
                            // the main thread.
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                String responseBody = response.body().string();
                                if (callback != null && mainHandler != null) {
                                    mainHandler.post(new SuccessDispatcher(callback, responseBody));
                                }
                            } else {
                                HttpClient.notifyFailure(callback);
                            }
                        } else {
                            HttpClient.notifyFailure(callback);
                        }
                    } catch (Throwable throwable) {
                        // Errors while reading the body become a failure callback.
                        throwable.printStackTrace();
                        HttpClient.notifyFailure(callback);
                    } finally {
                        // the body is always released, whatever the outcome
                        if (response != null && response.body() != null) {
                            response.body().close();
                        }
                    }
                }
            });
        }
    }
}
