/*
 * Fronts the IShareService provider at "/share/service", cached once a lookup returns that type.
 * Most methods fall back silently: void calls do nothing, isInstall and wxForwardWebPage answer
 * false, and getCurWeChatAppId answers an empty string. shareTo and getWeChatOauth differ. With no
 * provider they report failure through the caller's listener, if one was given, so a waiting
 * caller still gets an error callback.
 */
package com.seltarel.light2345.baseservice.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.seltarel.light2345.baseservice.bean.ShareObject;
import com.seltarel.light2345.baseservice.callback.OauthListener;
import com.seltarel.light2345.baseservice.callback.ShareListener;

public class ShareServiceHelper {
    private static IShareService shareService;

    public static void changeWxId(Application application) {
        IShareService service = getShareService();
        if (service != null) {
            service.changeWxId(application);
        }
    }

    private static IShareService getShareService() {
        if (shareService == null) {
            Object service = ARouter.getInstance().build("/share/service").navigation();
            // Rejects null and other types alike; the field is left null and the lookup is retried
            // on the next call.
            if (service instanceof IShareService) {
                shareService = (IShareService) service;
            }
        }
        return shareService;
    }

    public static String getCurWeChatAppId() {
        IShareService service = getShareService();
        // Returns an empty string rather than null when there is no provider.
        return service != null ? service.getCurWeChatAppId() : "";
    }

    public static boolean isInstall(Activity activity, int platform) {
        IShareService service = getShareService();
        return service != null ? service.isInstall(activity, platform) : false;
    }

    /**
     * With no provider and a non-null listener, onError receives zero for both int arguments and a
     * Throwable with a fixed message. A null listener gets nothing.
     */
    public static void shareTo(Activity activity, ShareObject shareObject, ShareListener shareListener) {
        IShareService service = getShareService();
        if (service != null) {
            service.shareTo(activity, shareObject, shareListener);
        } else if (shareListener != null) {
            shareListener.onError(0, 0, new Throwable("跳转分享失败"));
        }
    }

    /**
     * Same fallback as shareTo, but OauthListener.onError takes three int arguments, all passed as
     * zero here.
     */
    public static void getWeChatOauth(Activity activity, OauthListener oauthListener) {
        IShareService service = getShareService();
        if (service != null) {
            service.getWeChatOauth(activity, oauthListener);
        } else if (oauthListener != null) {
            oauthListener.onError(0, 0, 0, new Throwable("跳转分享失败"));
        }
    }

    /**
     * Without a provider the launch silently does nothing and the caller gets no signal.
     */
    public static void launchMiniProgram(Activity activity, String appId
            , String userName, String path, int version) {
        IShareService service = getShareService();
        if (service != null) {
            service.launchMiniProgram(activity, appId, userName, path, version);
        }
    }

    /**
     * False can mean the provider declined the forward or that no provider exists.
     */
    public static boolean wxForwardWebPage(Context context, String appId
            , String title, String desc, String weChatLink, byte[] thumb, int wxScene) {
        IShareService service = getShareService();
        return service != null ? service.wxForwardWebPage(context, appId, title, desc, weChatLink,
                thumb, wxScene) : false;
    }
}
