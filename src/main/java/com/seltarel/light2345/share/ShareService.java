/*
 * Implements IShareService as a thin facade: each method forwards straight to ShareLauncher,
 * WeChatMiniProgramHelper or WeChatWebShareHelper and adds no logic of its own. Platform setup
 * runs in ShareApplicationLike rather than here, so callers reach sharing, WeChat login,
 * mini-program launch and web-page forwarding through this one routed service.
 */
package com.seltarel.light2345.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seltarel.light2345.baseservice.bean.ShareObject;
import com.seltarel.light2345.baseservice.callback.OauthListener;
import com.seltarel.light2345.baseservice.callback.ShareListener;
import com.seltarel.light2345.baseservice.service.IShareService;
import com.seltarel.light2345.share.platform.ShareLauncher;
import com.seltarel.light2345.share.util.WeChatMiniProgramHelper;
import com.seltarel.light2345.share.util.WeChatWebShareHelper;

/**
 * ARouter registers this class under "/share/service", so callers look it up by that path instead
 * of constructing it.
 */
@Route(path = "/share/service")
public class ShareService implements IShareService {

    /**
     * Left empty because platform registration already happens in
     * ShareApplicationLike.onCreateSelfThread.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Re-runs ShareLauncher.initWeChat. That is the same class whose getWeChatAppId backs
     * getCurWeChatAppId below.
     */
    @Override
    public void changeWxId(Application application) {
        ShareLauncher.initWeChat(application);
    }

    @Override
    public String getCurWeChatAppId() {
        return ShareLauncher.getWeChatAppId();
    }

    @Override
    public boolean isInstall(Activity activity, int platform) {
        return ShareLauncher.isPlatformInstalled(activity, platform);
    }

    @Override
    public void launchMiniProgram(Activity activity, String userName, String path,
                                  String miniProgramType, int type) {
        WeChatMiniProgramHelper.launchMiniProgram(activity, userName, path, miniProgramType, type);
    }

    @Override
    public void getWeChatOauth(Activity activity, OauthListener listener) {
        ShareLauncher.authorize(activity, listener);
    }

    @Override
    public void shareTo(Activity activity, ShareObject object, ShareListener listener) {
        ShareLauncher.startShare(activity, object, listener);
    }

    @Override
    public boolean wxForwardWebPage(Context context, String url,
                                    String title, String description,
                                    String miniProgramId, byte[] thumbBytes,
                                    int scene) {
        // The boolean from WeChatWebShareHelper is passed back unchanged. thumbBytes and scene go
        // through as given.
        return WeChatWebShareHelper.sendWebpageToWeChat(context, url, title, description,
                miniProgramId, thumbBytes, scene);
    }
}
