package com.bytedance.sdk.dp.net.callback;

import android.os.SystemClock;

import com.bytedance.sdk.dp.net.http.Request2;
import com.bytedance.sdk.dp.net.http.Response2;

/**
 * Base for request callbacks; every hook is a no-op so subclasses override only what they need.
 * startTime uses elapsedRealtime, which keeps counting through deep sleep and ignores wall-clock
 * changes.
 */
public abstract class TimedListener<T> {
    protected long startTime = SystemClock.elapsedRealtime();

    /**
     * 监听网络请求开始
     *
     * @param request 网络请求
     */
    public void onStart(Request2 request) {
        // Resets the clock so elapsed time is measured from request start, not from listener
        // construction.
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * @return 网络请求返回类型
     */
    public Class<?> getResultType() {
        // Defaults to String; override when T needs another type.
        return String.class;
    }

    /**
     * @param request   网络请求
     * @param code      请求响应码
     * @param message   请求异常信息
     * @param throwable 可能存在异常
     */
    public void onError(Request2 request, int code, String message, Throwable throwable) {
    }

    /**
     * @param request 网络请求
     * @param result  返回结果
     */
    public void onSuccess(Request2 request, Response2<T> result) {

    }

    /**
     * @param request 网络请求
     */
    public void onEnd(Request2 request) {

    }

}
