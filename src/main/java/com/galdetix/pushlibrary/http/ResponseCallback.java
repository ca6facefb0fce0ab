/*
 * Base for post callbacks: onResponse parses the reply with Gson into HttpResponse and routes it
 * to onSuccess when its data flag is true, to onFailure with the server's errorCode and
 * errorMessage otherwise, or to onFailure with ERROR_CODE and an empty message when nothing could
 * be parsed.
 */
package com.galdetix.pushlibrary.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdetix.pushlibrary.entity.HttpResponse;
import com.galdetix.pushlibrary.util.PushLogger;

/**
 * 返回结果的回调
 */
public abstract class ResponseCallback {
    protected static final String DEFAULT_MESSAGE = "";

    protected static final int ERROR_CODE = 207;

    abstract public void onSuccess(HttpResponse data);

    abstract public void onFailure(int code, String msg);

    /**
     * json转bean
     *
     * @param response 服务器的返回
     */
    public void onResponse(String response) {
        // An empty reply ends here and calls neither abstract method.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        PushLogger.logDebug("ResponseCb " + response);
        HttpResponse result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(response, HttpResponse.class);
            PushLogger.logDebug("ResponseCb json to bean success: " + result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null) {
            if (isSuccess(result)) {
                onSuccess(result);
            } else {
                onFailure(result.errorCode, result.errorMessage);
            }
        } else {
            onFailure(ERROR_CODE, DEFAULT_MESSAGE);
        }
    }

    private boolean isSuccess(HttpResponse result) {
        if (result == null) {
            return false;
        }

        // Success depends only on data; errorCode is not consulted.
        return result.data;
    }
}
