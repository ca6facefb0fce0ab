/*
 * Implements the task SDK's WeChat client. openMiniProgram launches a release-type mini program
 * through the WeChat open SDK, while forward always returns false. The Context given at
 * construction is used for every API creation.
 */
package com.seltarel.light2345.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.business.task.protocol.wechat.IWechatClient;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatClientImpl implements IWechatClient {

    private Context context;

    public WechatClientImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean openMiniProgram(String wechatAppId,
                                   String userName,
                                   String path) {
        // All three strings must be non-empty, otherwise false is returned.
        if (TextUtils.isEmpty(wechatAppId)
                || TextUtils.isEmpty(userName)
                || TextUtils.isEmpty(path)) {
            return false;
        }
        // Any Throwable from creating the API or sending the request is printed and turned into
        // false. True means only that sendReq ran without throwing.
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, wechatAppId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;//拉起的小程序的username
            if (!TextUtils.isEmpty(path)) {
                req.path = path;
            }
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean forward(Context context, String xmlId, String orgId, String path, String title, byte[] content, int type) {
        return false;

    }

}
