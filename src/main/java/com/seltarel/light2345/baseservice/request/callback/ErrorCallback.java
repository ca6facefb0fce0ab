/*
 * Error consumer for subscribe calls: each throwable is mapped by ErrorMapper, using the tag given
 * to the constructor or null from the no-argument one, into a code and description passed to
 * onError.
 */
package com.seltarel.light2345.baseservice.request.callback;

import android.util.Pair;

import com.seltarel.light2345.baseservice.core.network.ErrorMapper;

import io.reactivex.functions.Consumer;

public abstract class ErrorCallback implements Consumer<Throwable> {

    private String tag;

    public ErrorCallback() {
    }

    public ErrorCallback(String tag) {
        this.tag = tag;
    }

    @Override public void accept(Throwable throwable) throws Exception {
        Pair<Integer,String> errorInfo = ErrorMapper.mapError(throwable, tag);
        int code = errorInfo.first;
        String desc = errorInfo.second;
        onError(code, desc);
    }

    public abstract void onError(int code, String desc);
}
