/*
 * Outcome contract: data on success, a numeric code and description on failure.
 */
package com.seltarel.light2345.baseservice.request.callback;

public interface ICallback<T> {

    void onSuccess(T data);

    void onError(int code, String desc);
}
