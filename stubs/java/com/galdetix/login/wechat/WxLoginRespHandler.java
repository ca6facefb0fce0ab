// Stand-in for the maker's WeChat-login bridge (com.galdetix.login.wechat): hands WeChat's auth answer to the user-centre SDK.
package com.galdetix.login.wechat;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.usercenter2345.UserCenterSDK;

public class WxLoginRespHandler {

    public static void handleIntent(Intent intent, IWXAPIEventHandler handler, IWXAPI wxApi) {
        wxApi.handleIntent(intent, handler);
    }

    /** An authorized SendAuth answer carries the code the user centre signs in with. */
    public static void handleResponse(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            UserCenterSDK.getInstance().onWeChatAuthCode(((SendAuth.Resp) resp).code);
        }
    }
}
