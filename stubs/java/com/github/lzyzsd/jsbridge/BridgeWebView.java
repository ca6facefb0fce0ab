// Stand-in for lzyzsd JsBridge (com.github.lzyzsd:jsbridge): a WebView with named Java handlers.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page sends {@code WebViewJavascriptBridge.send(handlerName, data, callbackId)}; the handler
 * registered under that name runs and its answer goes back to the page as a response message.
 * Java calls into the page with {@link #callHandler}.
 */
public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "WebViewJavascriptBridgeNative");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void unregisterHandler(String handlerName) {
        handlers.remove(handlerName);
    }

    /** Calls the page's handler {@code handlerName}; the page's answer reaches {@code callBack}. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            if (data != null) {
                message.put("data", data);
            }
            if (callBack != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchToPage(message);
    }

    /** A message from the page: a call of a Java handler. */
    @JavascriptInterface
    public void send(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String responseData) {
                if (callbackId == null) {
                    return;
                }
                JSONObject message = new JSONObject();
                try {
                    message.put("responseId", callbackId);
                    message.put("responseData", responseData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dispatchToPage(message);
            }
        });
    }

    /** A message from the page: its answer to an earlier {@link #callHandler}. */
    @JavascriptInterface
    public void respond(String responseId, String responseData) {
        CallBackFunction function = responseCallbacks.remove(responseId);
        if (function != null) {
            function.onCallBack(responseData);
        }
    }

    protected void dispatchToPage(JSONObject message) {
        final String js = "javascript:WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ");";
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            loadUrl(js);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(js);
                }
            });
        }
    }
}
