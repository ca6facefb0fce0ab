/*
 * Handles a JS bridge request to force the soft keyboard open or closed on the page's WebView. The
 * JSON "type" must be MODE_FIRST (show) or MODE_SECOND (hide); any other value, empty data or
 * unparsable data returns 405. The proxy, its business, a live activity and a WebView must then
 * all be present, or the call returns 416 and does nothing.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.SoftKeyboardUtils;
import com.seltarel.light2345.webview.business.BaseJsPresenter;
import com.seltarel.light2345.webview.business.IWebViewProxy;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

public class JsKeyboardPresenter extends BaseJsPresenter{

    /**
     * 强制显示键盘
     */
    public static final int MODE_FIRST = 1;

    /**
     * 强制隐藏键盘
     */
    public static final int MODE_SECOND = 2;

    public JsKeyboardPresenter(IWebViewProxy proxy) {
        super(proxy);
    }

    @Override
    public JSONObject handle(String data, CallBackFunction function) {
        if(TextUtils.isEmpty(data)){
            return JsonResults.createCodeObject(405);
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(data);
        if(jsonObject==null){
            return JsonResults.createCodeObject(405);
        }
        int type = JsonUtils.getIntValue(jsonObject,"type");
        // The type is validated before the liveness checks, so a bad type reports 405 even when
        // the page is already gone.
        if(type != MODE_FIRST && type != MODE_SECOND){
            return JsonResults.createCodeObject(405);
        }

        if(proxy==null||proxy.getBusiness()==null||!AppContextHolder.isActivityAlive(proxy.getActivity())){
            return JsonResults.createCodeObject(416);
        }
        WebView webView = proxy.getBusiness().getWebview();
        if(webView==null){
            return JsonResults.createCodeObject(416);
        }

        //JS软键盘指令
        if (type == MODE_FIRST) { //强制显示
            SoftKeyboardUtils.showKeyboard(webView);
        } else {  //强制隐藏
            SoftKeyboardUtils.hideKeyboard(webView);
        }
        return JsonResults.createCodeObject(200);
    }
}
