package com.seltarel.light2345.webview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.galdetix.fasth5.internal.WebViewPool;
import com.seltarel.light2345.backend.AppBackend;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Plays an H5 page in WebViewActivity: sends bridge calls as the page script does and reads the
 * messages the app hands back to the page.
 */
final class PageDriver {
    private static final String PREFIX = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";

    final WebViewActivity activity;
    final WebViewFragment fragment;
    final BridgeWebView webView;

    private PageDriver(WebViewActivity activity) {
        this.activity = activity;
        this.fragment = (WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("WebViewFragment");
        this.webView = (BridgeWebView) fragment.getWebview();
    }

    static PageDriver open(String url) {
        AppBackend.start();
        return openAlone(url);
    }

    /**
     * The page with no backend stand-in: for a test in a sandbox of its own (another graphics mode), as the stand-in's
     * port may be held by the other sandbox's.
     */
    static PageDriver openAlone(String url) {
        newWebViewPool();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("webview_url", url);
        PageDriver page = new PageDriver(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get());
        idle();
        return page;
    }

    static void newWebViewPool() {
        if (WebViewPool.getInstance().webViewQueue != null) {
            WebViewPool.getInstance().webViewQueue.clear();
        }
    }

    /** Sends {method, params} to jsCallJavaAllInOne and returns the answer's responseData. */
    JSONObject call(String method, String params) throws Exception {
        JSONObject data = new JSONObject().put("method", method);
        if (params != null) {
            data.put("params", params);
        }
        return send(data);
    }

    /** Sends an XBridge call {method: jsx_..., params: {...}}. */
    JSONObject jsx(String method, JSONObject params) throws Exception {
        return send(new JSONObject().put("method", method).put("params", params));
    }

    private JSONObject send(JSONObject data) throws Exception {
        String id = "cb_" + System.nanoTime();
        webView.send("jsCallJavaAllInOne", data.toString(), id);
        idle();
        // the answer need not be the last message: the app may send the page another right after it
        for (String url : new ArrayList<>(RecordingWebViewShadow.LOADED)) {
            JSONObject message = message(url);
            if (message != null && id.equals(message.optString("responseId"))) {
                return new JSONObject(message.getString("responseData"));
            }
        }
        return null;
    }

    /** The last message the app sent to the page ({responseId, responseData} or {handlerName, data}), or null. */
    JSONObject lastMessage() {
        return message(shadowOf(webView).getLastLoadedUrl());
    }

    /** The data of the app's last call of the page's handler {@code name} (with RecordingWebViewShadow), or null. */
    JSONObject lastPageCall(String name) throws Exception {
        JSONObject found = null;
        for (String url : new ArrayList<>(RecordingWebViewShadow.LOADED)) {
            JSONObject message = message(url);
            if (message != null && name.equals(message.optString("handlerName"))) {
                found = new JSONObject(message.getString("data"));
            }
        }
        return found;
    }

    private static JSONObject message(String url) {
        if (url == null || !url.startsWith(PREFIX)) {
            return null;
        }
        try {
            return new JSONObject(new JSONTokener(url.substring(PREFIX.length(), url.length() - 2)).nextValue().toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
    }
}
