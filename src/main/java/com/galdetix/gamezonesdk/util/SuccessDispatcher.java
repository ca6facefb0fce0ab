/*
 * Pairs a callback with a response string so both can be posted to a Handler as one Runnable; run
 * passes the string unchanged to onSuccess.
 */
package com.galdetix.gamezonesdk.util;

import com.galdetix.gamezonesdk.presenter.PresenterCallback;

/**
 * 持有请求响应 body 字符串，在主线程分发给业务层。
 */
public final class SuccessDispatcher implements Runnable {
    public final PresenterCallback callback;
    public final String body;

    public SuccessDispatcher(PresenterCallback callback, String body) {
        this.callback = callback;
        this.body = body;
    }

    @Override
    public void run() {
        callback.onSuccess(body);
    }
}
