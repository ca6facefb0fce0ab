/*
 * Base for JavaScript bridge presenters. It holds the proxy and its activity, joins the proxy's
 * JsPresenterManager when getLifeCycleLevel() returns MANAGED, and supplies empty lifecycle, page
 * and handle callbacks for subclasses to override. callJs pushes data to the page through the
 * proxy's IWebBusiness.
 */
package com.seltarel.light2345.webview.business;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.common.AppGlobals;

public abstract class BaseJsPresenter implements IJsPresenter {

    /**
     * Built from the runtime class, so a subclass named ListenBackBridge gets the tag
     * Js-ListenBackBridge.
     */
    protected final String tag = "Js-" + this.getClass().getSimpleName();

    protected IWebViewProxy proxy;

    protected Activity activity;


    /**
     * The proxy must be non-null, because getActivity() is called on it before any check.
     * Registration runs inside this constructor, so a subclass's getLifeCycleLevel override runs
     * before the subclass's own fields are set and must not read them.
     */
    public BaseJsPresenter(IWebViewProxy proxy) {
        this.proxy = proxy;
        this.activity = proxy.getActivity();
        registerToManager();
        if (AppGlobals.isNightMode) Logger.t(tag).d("created");
    }

    private void registerToManager() {
        if (proxy != null && (getLifeCycleLevel() == LifeCycleLevel.MANAGED)) {
            JsPresenterManager manager = proxy.getManager();
            if (manager != null) {
                manager.addPresenter(this);
            }
        }
    }


    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void reload() {
    }

    @Override
    public int getLifeCycleLevel() {
        // NONE keeps this presenter off the manager's list, so the manager's dispatches never
        // reach it.
        return LifeCycleLevel.NONE;
    }

    @Override
    public boolean isValid() {
        return proxy != null && proxy.isValid();
    }

    @Override
    public void removeSelf() {
        if (proxy != null) {
            JsPresenterManager manager = proxy.getManager();
            if (manager != null) {
                manager.removePresenter(this);
            }
        }
    }

    protected void callJs(String action, String jsonData) {
        // Does nothing for an empty action or a missing business. The null callback means no reply
        // from the page comes back here.
        if (proxy != null && !TextUtils.isEmpty(action)) {
            IWebBusiness business = proxy.getBusiness();
            if (business != null) {
                business.javaCallJs(action, jsonData, null);
            }
        }
    }

    @Override
    public String getUniqueTag() {
        // With null, JsPresenterManager.findPresenter never matches this presenter, because it
        // needs a non-null tag equal to this value.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
    }

    @Override
    public JSONObject handle(String action, CallBackFunction callback) {
        return null;
    }

    @Override
    public void onPageStarted(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

}
