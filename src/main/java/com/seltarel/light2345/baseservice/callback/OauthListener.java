/*
 * Reports OAuth progress by platform and action code; the codes do not follow declaration order,
 * since ACTION_DELETE is 1 and ACTION_GET_PROFILE is 2.
 */
package com.seltarel.light2345.baseservice.callback;

import java.util.Map;

public interface OauthListener {
    int ACTION_AUTHORIZE = 0;
    int ACTION_GET_PROFILE = 2;
    int ACTION_DELETE = 1;

    void onComplete(int platform, int action, Map<String, String> data);

    void onError(int platform, int action, int errorCode, Throwable t);

    void onCancel(int platform, int action);

    void onStart(int action);
}
