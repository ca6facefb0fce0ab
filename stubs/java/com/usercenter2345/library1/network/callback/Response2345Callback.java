// Stand-in for the maker's user-centre SDK (com.usercenter2345): the passport request's callback (on the main thread).
package com.usercenter2345.library1.network.callback;

import com.usercenter2345.library1.model.Response2345;

import okhttp3.Request;

public abstract class Response2345Callback {
    public void onBeforeRequest(Request request) {
    }

    public void onError(Exception e) {
    }

    /** Code 200. */
    public void onResponse(Response2345 response) {
    }

    /** Any other code. */
    public void onResultFailed(Response2345 response) {
    }
}
