/*
 * Opens a WeChat mini program through the WeChat OpenSDK, building a WXLaunchMiniProgram request
 * from the app ID, the mini program's user name, an optional page path and a type.
 */
package com.seltarel.light2345.share.util;

import android.app.Activity;
import android.text.TextUtils;

import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatMiniProgramHelper {

    public static void launchMiniProgram(Activity activity, String appId, String miniUserName, String miniPath, int type) {
        if (!AppContextHolder.isContextSafe(activity)) {
            return;
        }
        // Without an app ID or a user name no request is sent, and the caller gets no signal
        // because the method returns nothing.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(miniUserName)){
            return;
        }
        try {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, appId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            //原始ID
            req.userName = miniUserName;
            //拉起的小程序页面
            if (!TextUtils.isEmpty(miniPath)) {
                req.path = miniPath;
            }

            // Types 1 and 2 pass through unchanged, and every other value becomes 0.
            if (type == 1) {
                req.miniprogramType = 1;
            } else if (type == 2) {
                req.miniprogramType = 2;
            } else {
                //正式版
                req.miniprogramType = 0;
            }
            // Both the result of sendReq and any exception are discarded.
            wxapi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
