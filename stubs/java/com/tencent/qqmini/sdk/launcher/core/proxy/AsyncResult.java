// Stand-in for the QQ mini-game SDK's async answer (com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult).
package com.tencent.qqmini.sdk.launcher.core.proxy;

import org.json.JSONObject;

public interface AsyncResult {
    void onReceiveResult(boolean result, JSONObject response);
}
