/*
 * A per-page JS presenter that records whether the page wants to hear about back presses. handle
 * sets the listenBack flag from the page's JSON, and a false value removes the presenter at once.
 * Every page start and page finish also resets the flag and removes the presenter, so a page must
 * register again after loading. While listening, notifyBackHandle forwards back events to the page
 * as a "backHandle" JS call, and removal also clears the manager's browser business.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.webview.business.BaseJsPresenter;
import com.seltarel.light2345.webview.business.IWebBusiness;
import com.seltarel.light2345.webview.business.IWebViewProxy;
import com.seltarel.light2345.webview.business.JsPresenterManager;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

public class ListenBackBridge extends BaseJsPresenter {

    /**
     * True only between a handle call carrying true and the next page start, page finish or
     * removal.
     */
    private boolean listenBack = false;

    public ListenBackBridge(IWebViewProxy proxy) {
        super(proxy);
    }

    @Override
    public JSONObject handle(String jsonParams, CallBackFunction callback) {
        JSONObject jsonObject = JsonUtils.parseJsonObject(jsonParams);
        // The key must be present; a missing key gives 405 and leaves the flag unchanged.
        if (jsonObject == null || !jsonObject.containsKey("listenBack")) {
            return JsonResults.createCodeObject(405);
        }

        listenBack = jsonObject.getBoolean("listenBack");
        removeSelfIfNotListening();
        return JsonResults.createCodeObject(200);
    }

    private void removeSelfIfNotListening() {
        if (!listenBack) {
            removeSelf();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Clearing here removes the presenter whenever a load starts or finishes, so one page's
        // registration never carries over to the next.
        listenBack = false;
        removeSelfIfNotListening();
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        super.onPageStarted(view, url);
        listenBack = false;
        removeSelfIfNotListening();
    }

    @Override
    public int getLifeCycleLevel() {
        return 1;
    }

    @Override
    public String getUniqueTag() {
        return "listenBack";
    }

    /**
     * Extends the base removal by clearing the browser business on the proxy's manager. A null
     * proxy or null manager skips only that extra step.
     */
    @Override
    public void removeSelf() {
        super.removeSelf();
        IWebViewProxy webViewProxy = this.proxy;
        if (webViewProxy != null) {
            JsPresenterManager manager = webViewProxy.getManager();
            if (manager != null) {
                manager.clearBrowserBusiness();
            }
        }
    }

    /**
     * Returns true only while listening and when a business object exists to receive the call.
     * Type 1 means handled and 2 means not handled: notifyBackHandle(false) sends
     * {"code":200,"type":2}. The callback is null, so no reply is awaited.
     */
    public boolean notifyBackHandle(boolean handled) {
        if (!listenBack) {
            return false;
        }

        IWebViewProxy webViewProxy = this.proxy;
        if (webViewProxy != null) {
            IWebBusiness webBusiness = webViewProxy.getBusiness();
            if (webBusiness != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 200);
                jsonObject.put("type", handled ? 1 : 2);
                webBusiness.javaCallJs("backHandle", jsonObject.toJSONString(), null);
                return true;
            }
        }
        return false;
    }

}
