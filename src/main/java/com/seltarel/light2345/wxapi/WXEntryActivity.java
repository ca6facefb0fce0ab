/*
 * Receives WeChat SDK callbacks and routes them by login state. While no user is logged in,
 * intents and responses go to LoginServiceHelper's WeChat login handlers, and the activity
 * finishes after a response. Once a user is logged in, responses go to the Umeng
 * WXCallbackActivity superclass, and a mini program launch response also starts the app's own
 * launch intent.
 */
package com.seltarel.light2345.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.share.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    /**
     * This is created only in onCreate and only when no user is logged in, so it stays null if the
     * activity started while logged in, and onNewIntent then skips login handling.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!LoginServiceHelper.hasLogin()) {
            String weChatLoginAppId = getString(R.string.userCenter_wechat_appId);
            wxApi = WXAPIFactory.createWXAPI(this, weChatLoginAppId, false);
            Intent intent = getIntent();
            if (intent != null && wxApi != null) {
                LoginServiceHelper.handleWxLoginIntent(intent, this, wxApi);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!LoginServiceHelper.hasLogin() && intent != null && wxApi != null) {
            LoginServiceHelper.handleWxLoginIntent(intent, this, wxApi);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests are not processed; the activity simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Login state is checked when the response arrives, so this branch can differ from the one
        // taken in onCreate.
        if (LoginServiceHelper.hasLogin()) {
            super.onResp(baseResp);
            handleMiniProgramResp(baseResp);
        } else {
            LoginServiceHelper.handleWxLoginResp(baseResp);
            finish();
        }
    }

    /**
     * 根据启动小程序返回唤醒App
     */
    private void handleMiniProgramResp(BaseResp baseResp) {
        // 19: 启动小程序的返回类型
        if (baseResp != null && baseResp.getType() == 19
                && baseResp instanceof WXLaunchMiniProgram.Resp) {
            // Any exception while resolving or starting the launch intent is caught and printed,
            // so the response callback still returns normally.
            try {
                if (getPackageManager() != null) {
                    startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
