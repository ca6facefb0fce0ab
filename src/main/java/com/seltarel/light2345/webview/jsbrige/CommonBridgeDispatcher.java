/*
 * Routes one bridge request, a JSON string with "method", optional "params" and optional
 * "callbackId", to the same-named method of the held ICommonBridgeHandler through reflection, and
 * answers through the CallBackFunction. A non-null return value is sent back at once as its
 * toString(); a null return sends nothing here, so any reply is left to the handler. Empty data, a
 * null handler, bad JSON, a missing "method", no matching method or a throwing invocation all end
 * in one code-404 BaseBridgeBean reply.
 */
package com.seltarel.light2345.webview.jsbrige;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jsbridge2345.core.BridgeHandler;
import com.jsbridge2345.core.CallBackFunction;

import org.json.JSONObject;

public class CommonBridgeDispatcher implements BridgeHandler {
    private static final String TAG = "CommonBridgeHandler";
    protected ICommonBridgeHandler bridgeHandler;

    private Gson gson;

    public CommonBridgeDispatcher(ICommonBridgeHandler bridgeHandler) {
        this.bridgeHandler = bridgeHandler;
    }

    @Override
    public void handler(String data, CallBackFunction finishedTaskCallBack) {
        if (TextUtils.isEmpty(data) || bridgeHandler == null) {
            respondNotFound(finishedTaskCallBack);
            return;
        }
        try {
            JSONObject requestJson = new JSONObject(data);
            String method = requestJson.getString("method");
            // getString coerces a non-string "params" value, such as a nested object, to its JSON
            // text. An absent key gives "" rather than null.
            String params = requestJson.has("params") ? requestJson.getString("params") : "";
            handleMethod(method, params, requestJson.optString("callbackId", null), finishedTaskCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            respondNotFound(finishedTaskCallBack);
        }
    }

    private void handleMethod(String method, String params, String callbackId, CallBackFunction finishedTaskCallBack) throws Exception {
        Log.d(TAG, "handleMethod: "+ method + ", " +params);
        for (java.lang.reflect.Method m : ICommonBridgeHandler.class.getMethods()) {
            if (m.getName().equals(method)) {
                // Methods declaring two parameters get (params, callbackId) and all others get
                // params alone. Any other declared arity makes invoke throw, and the catch in
                // handler answers 404. Lookup is by name only and takes the first match getMethods
                // returns.
                Object result = m.getParameterTypes().length == 2 ? m.invoke(bridgeHandler, params, callbackId) : m.invoke(bridgeHandler, params);
                if (result != null && finishedTaskCallBack != null) {
                    finishedTaskCallBack.onCallBack(result.toString());
                }
                return;
            }
        }
        respondNotFound(finishedTaskCallBack);
    }

    private void respondNotFound(CallBackFunction finishedTaskCallBack) {
        if(finishedTaskCallBack != null) {
            BaseBridgeBean<Object> bridgeBean = new BaseBridgeBean<>();
            bridgeBean.code = 404;
            finishedTaskCallBack.onCallBack(getGson().toJson(bridgeBean));
        }
    }

    private Gson getGson() {
        if(gson == null) gson = new Gson();
        return gson;
    }
}
