/*
 * Sets up browse-task and jump-break helpers for a page when its launch parameters carry an
 * "xqParam" JSON string, and optionally adds an imei query parameter to the URL. applyXqParams
 * must run first: until it parses the JSON, both helpers stay null, so the page callbacks,
 * onDestroy and handleJumpBreak do nothing (handleJumpBreak returns false). Both helpers get the
 * inherited activity and the same parsed object.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.UrlParamUtils;
import com.seltarel.light2345.main.home.task.browser.BrowseTaskHelper;
import com.seltarel.light2345.main.home.task.browser.JumpBreakHelper;
import com.seltarel.light2345.webview.business.BaseJsPresenter;
import com.seltarel.light2345.webview.business.IWebViewProxy;

import java.util.HashMap;

public class BrowseTaskWebHandler extends BaseJsPresenter {

    private BrowseTaskHelper browseTaskHelper;

    private JumpBreakHelper jumpBreakHelper;

    public BrowseTaskWebHandler(IWebViewProxy proxy) {
        super(proxy);
    }

    @Override
    public int getLifeCycleLevel() {
        return 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each helper is null unless applyXqParams parsed a valid xqParam, hence the guards here
        // and in the page callbacks.
        if (browseTaskHelper != null) {
            browseTaskHelper.release();
        }
        if (jumpBreakHelper != null) {
            jumpBreakHelper.dismissDialog();
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (browseTaskHelper != null) {
            browseTaskHelper.onPageFinished(url);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url) {
        super.onPageStarted(webView, url);
        if (browseTaskHelper != null) {
            browseTaskHelper.onPageStarted(url);
        }
    }

    public String applyXqParams(HashMap<String, Object> intentParamMap, String url) {
        // Both checks must pass: a missing key or a non-String value skips all setup and returns
        // the URL unchanged.
        if (intentParamMap.containsKey("xqParam") && intentParamMap.get("xqParam") instanceof String) {
            JSONObject xqParam = JsonUtils.parseJsonObject((String) intentParamMap.get("xqParam"));
            if (xqParam != null) {
                // A later successful call replaces both helpers with new instances built from the
                // newer JSON.
                browseTaskHelper = new BrowseTaskHelper();
                browseTaskHelper.setParams(activity, xqParam);
                jumpBreakHelper = new JumpBreakHelper();
                jumpBreakHelper.setParams(activity, xqParam);
                if (xqParam.containsKey("xqNeedImei")) {
                    Integer xqNeedImei = xqParam.getInteger("xqNeedImei");
                    // Only the value 1 triggers the change. For example, {"xqNeedImei":1} adds an
                    // "imei" parameter to the URL, while 0 or 2 leaves the URL as it was.
                    if (1 == xqNeedImei.intValue()) {
                        String imei = WlbStatisticsHelper.getImei(AppContextHolder.getApplication2());
                        url = UrlParamUtils.appendParamToUrl(url, "imei", imei);
                    }
                }
            }
        }
        return url;
    }

    public boolean handleJumpBreak(WebView view, String url) {
        // Short-circuits to false while no helper exists, so the caller's normal loading goes
        // ahead.
        return jumpBreakHelper != null && jumpBreakHelper.interceptUrl(view, url);
    }

}
