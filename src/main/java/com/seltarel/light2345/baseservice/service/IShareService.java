/*
 * Sharing and WeChat contract behind ShareServiceHelper. It covers switching the WeChat app id,
 * install checks, content sharing, OAuth, launching mini programs and forwarding web pages.
 */
package com.seltarel.light2345.baseservice.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.seltarel.light2345.baseservice.bean.ShareObject;
import com.seltarel.light2345.baseservice.callback.OauthListener;
import com.seltarel.light2345.baseservice.callback.ShareListener;

public interface IShareService extends IProvider {
    void changeWxId(Application app);

    String getCurWeChatAppId();

    /**
     * platform is a plain int code; ShareServiceHelper answers false for any platform when no
     * provider exists.
     */
    boolean isInstall(Activity activity, int platform);

    void shareTo(Activity activity, ShareObject shareObject, ShareListener shareListener);

    void getWeChatOauth(Activity activity, OauthListener oauthListener);

    void launchMiniProgram(Activity activity, String appId, String userName, String path, int version);

    /**
     * ShareServiceHelper passes the thumbnail bytes through unchanged and yields false for this
     * call when no provider is registered.
     */
    boolean wxForwardWebPage(Context context, String appId, String title, String desc, String url, byte[] image, int wxScene);
}
