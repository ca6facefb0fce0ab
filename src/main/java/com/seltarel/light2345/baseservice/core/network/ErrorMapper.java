package com.seltarel.light2345.baseservice.core.network;

import android.util.Log;
import android.util.Pair;

import com.alibaba.fastjson.JSONException;
import com.seltarel.light2345.baseservice.http.constant.ApiErrorCode;
import com.seltarel.light2345.baseservice.request.exception.CustomException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns a request failure into the (code, message) pair the callbacks show.
 */
public class ErrorMapper {

    private static final String TAG = "ErrorMapper";

    public static Pair<Integer, String> mapError(Throwable throwable, String tag) {
        Log.w(TAG, "request " + tag + " failed", throwable);
        if (throwable instanceof CustomException) {
            return new Pair<>(((CustomException) throwable).getCode(), throwable.getMessage());
        }
        if (throwable instanceof SocketTimeoutException) {
            return new Pair<>(ApiErrorCode.ERROR_CODE_202, ApiErrorCode.MSG_TIMEOUT);
        }
        if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            return new Pair<>(ApiErrorCode.ERROR_CODE_201, ApiErrorCode.MSG_NETWORK_ERROR);
        }
        if (throwable instanceof HttpException) {
            return new Pair<>(((HttpException) throwable).code(), ApiErrorCode.MSG_SERVICE_ERROR);
        }
        if (throwable instanceof JSONException || throwable instanceof com.google.gson.JsonParseException) {
            return new Pair<>(ApiErrorCode.ERROR_CODE_204, ApiErrorCode.MSG_PARSE_ERROR);
        }
        return new Pair<>(ApiErrorCode.ERROR_CODE_205, ApiErrorCode.MSG_SYSTEM_ERROR);
    }
}
