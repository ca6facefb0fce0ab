// Stand-in for the 2345 JS bridge WebView (com.jsbridge2345.core.BridgeWebView), over the lzyzsd bridge stand-in.
package com.jsbridge2345.core;

import android.content.Context;
import android.util.AttributeSet;

import org.json.JSONObject;

/**
 * The lzyzsd bridge's WebView; {@link #callbackJs} answers a page's call by its callback id with
 * the bridge's response message.
 */
public class BridgeWebView extends com.github.lzyzsd.jsbridge.BridgeWebView {

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Registers a 2345 handler: its answer goes back to the page as the bridge's response. */
    public void registerHandler(String handlerName, final BridgeHandler handler) {
        registerHandler(handlerName, new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, final com.github.lzyzsd.jsbridge.CallBackFunction function) {
                handler.handler(data, new CallBackFunction() {
                    @Override
                    public void onCallBack(String response) {
                        function.onCallBack(response);
                    }
                });
            }
        });
    }

    public void sendResponse(String data, String callbackId) {
        callbackJs(data, callbackId);
    }

    public void callbackJs(String data, String callbackId) {
        JSONObject message = new JSONObject();
        try {
            message.put("responseId", callbackId);
            message.put("responseData", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchToPage(message);
    }
}
