/*
 * Reports a typed login result to the UI: a success response, an error code with a message, or
 * finish.
 */
package com.seltarel.light2345.baseservice.callback;

import com.seltarel.light2345.baseservice.request.bean.CommonResponse;

public interface LoginUiCallBack<T> {
    void onSuccess(CommonResponse<T> response);

    void onError(int errorCode, String errorMessage);

    void onFinish();
}
