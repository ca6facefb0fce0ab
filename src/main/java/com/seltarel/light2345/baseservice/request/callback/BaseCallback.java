/*
 * Turns observer events into ICallback calls: onNext hands the value to onSuccess, and any throw
 * from it, like a stream error, goes through onError(Throwable), which maps it with the request
 * tag to a code and text.
 */
package com.seltarel.light2345.baseservice.request.callback;

import android.util.Pair;

import androidx.lifecycle.Lifecycle;

import com.seltarel.light2345.baseservice.core.network.ErrorMapper;
import com.seltarel.light2345.baseservice.rx.observer.BaseObserver;

public abstract class BaseCallback<T> extends BaseObserver<T> implements ICallback<T> {

    public String tag;

    public BaseCallback() {
        super();
    }

    public BaseCallback(Lifecycle lifecycle) {
        super(lifecycle);
    }

    @Override
    public void onError(Throwable throwable) {
        String tag = this.tag;
        Pair<Integer, String> errorInfo = ErrorMapper.mapError(throwable, tag);
        int code = errorInfo.first;
        String desc = errorInfo.second;
        onError(code, desc);
        // The subclass sees the mapped error before the parent disposes the observer and drops its
        // lifecycle link.
        super.onError(throwable);
    }

    @Override
    public void onNext(T result) {
        super.onNext(result);
        try {
            onSuccess(result);
        } catch (Throwable e) {
            onError(e);
        }
    }
}
