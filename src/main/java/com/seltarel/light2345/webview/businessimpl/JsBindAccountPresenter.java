/*
 * Handles a JS bridge request that picks an account action from the integer "type" in a JSON
 * payload. Type 1 opens BindAlipayActivity with argument 1. Type 2 shows a toast and at once sends
 * code 411 back to the page through callJs under "WeiXinAuthResult". Empty or unparsable payloads
 * return 405 with no side effect.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.pay.BindAlipayActivity;
import com.seltarel.light2345.webview.business.BaseJsPresenter;
import com.seltarel.light2345.webview.business.IWebViewProxy;
import com.seltarel.light2345.webview.jsbridge.JsonResults;
import com.telnelor.ui.toast.ToastUtil;

public class JsBindAccountPresenter extends BaseJsPresenter{

    private static final int TYPE_BIND_ALIPAY = 1;
    private static final int TYPE_WEIXIN_AUTH = 2;

    public JsBindAccountPresenter(IWebViewProxy proxy) {
        super(proxy);
    }

    @Override
    public JSONObject handle(String data, CallBackFunction callBackFunction) {
        if(TextUtils.isEmpty(data)){
            return JsonResults.createCodeObject(405);
        }
        JSONObject json = JsonUtils.parseJsonObject(data);
        if(json==null){
            return JsonResults.createCodeObject(405);
        }
        // fastjson's getIntValue gives 0 when "type" is missing, so that case falls to default and
        // still returns 200 without doing anything.
        int type = json.getIntValue("type");
        switch (type){
            case TYPE_BIND_ALIPAY:
                BindAlipayActivity.start(activity, 1);
                break;
            case TYPE_WEIXIN_AUTH:
                //微信认证
                ToastUtil.makeShortGravityIconToast(AppContextHolder.getApplication2(), "该功能暂未开放，敬请期待!", null, 17).show();
                callJs("WeiXinAuthResult", JsonUtils.toJsonString(JsonResults.createCodeObject(411)));
                break;
            default:
                break;
        }
        // The 200 only confirms the request was dispatched; the binding screen's outcome is not
        // reported here.
        return JsonResults.createCodeObject(200);
    }
}
