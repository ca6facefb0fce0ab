package com.galdetix.gamezonesdk;

import static org.robolectric.Shadows.shadowOf;

import com.galdetix.gamezonesdk.core.view.GameWebView;

import org.json.JSONObject;

/**
 * Plays the page's side of the JS bridge on a game web view: sends a call as the page script
 * does and reads the message the bridge then hands back to the page.
 */
final class PageBridge {
    private static final String PREFIX = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";

    private PageBridge() {
    }

    /** Calls jsCallJavaAllInOne with {method, params} and returns the answer's responseData. */
    static String call(GameWebView webView, String method, String params) throws Exception {
        JSONObject data = new JSONObject();
        data.put("method", method);
        if (params != null) {
            data.put("params", params);
        }
        String id = "cb_" + System.nanoTime();
        webView.send("jsCallJavaAllInOne", data.toString(), id);
        JSONObject message = lastMessage(webView);
        if (message == null || !id.equals(message.optString("responseId"))) {
            return null;
        }
        return message.optString("responseData");
    }

    /** The last message the native side sent to the page, or null. */
    static JSONObject lastMessage(GameWebView webView) throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        if (url == null || !url.startsWith(PREFIX)) {
            return null;
        }
        String quoted = url.substring(PREFIX.length(), url.length() - 2);
        return new JSONObject(new org.json.JSONTokener(quoted).nextValue().toString());
    }
}
