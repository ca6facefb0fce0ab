/*
 * Asks the current web container's business object whether it consumes a back press. The result is
 * 200 if it did, 422 if it did not or no business object exists, and 416 when no proxy is given.
 */
package com.seltarel.light2345.webview.businessimpl;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.webview.business.IWebBusiness;
import com.seltarel.light2345.webview.business.IWebViewProxy;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

public class BackPressBridge {
    public static JSONObject handleBackPressed(IWebViewProxy webViewProxy) {
        if (webViewProxy == null) {
            return JsonResults.createCodeObject(416);
        }

        IWebBusiness webBusiness = webViewProxy.getBusiness();
        boolean isDummy = (webBusiness == null);
        // handleBackPressed is called with true. A missing business object counts as not
        // intercepted rather than as an error.
        boolean isBackIntercept = (isDummy ? false : webBusiness.handleBackPressed(true));

        return JsonResults.createCodeObject(isBackIntercept ? 200 : 422);
    }
}
