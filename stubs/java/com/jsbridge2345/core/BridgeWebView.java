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
