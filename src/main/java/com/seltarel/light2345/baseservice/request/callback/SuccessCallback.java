/*
 * Success consumer that forwards each value to onSuccess; a throw from onSuccess is printed and
 * swallowed, never reaching the stream's error path.
 */
package com.seltarel.light2345.baseservice.request.callback;

import io.reactivex.functions.Consumer;

public abstract class SuccessCallback<T> implements Consumer<T> {

    @Override
    public void accept(T data) throws Exception {
        try {
            onSuccess(data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public abstract void onSuccess(T data);
}
