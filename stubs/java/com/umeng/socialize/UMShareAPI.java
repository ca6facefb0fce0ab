// Stand-in for Umeng Share (com.umeng.socialize): the platform apps' share and user-info service.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Knows which platform apps are installed; user info comes from an installed app, else an error. */
public class UMShareAPI {
    /** The action that getPlatformInfo reports. */
    static final int ACTION_GET_INFO = 2;
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        try {
            activity.getPackageManager().getPackageInfo(media.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA media, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(media);
                if (!isInstall(activity, media)) {
                    listener.onError(media, ACTION_GET_INFO, new IllegalStateException(media + " is not installed"));
                    return;
                }
                String appKey = media.getAppPackage().equals("com.tencent.mm") ? PlatformConfig.wxId : PlatformConfig.qqId;
                String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                String openId = UUID.nameUUIDFromBytes((appKey + "/" + device).getBytes()).toString().replace("-", "");
                Map<String, String> info = new HashMap<>();
                info.put("uid", openId);
                info.put("openid", openId);
                info.put("name", media.name().toLowerCase() + "_" + openId.substring(0, 6));
                info.put("iconurl", "");
                info.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
                listener.onComplete(media, ACTION_GET_INFO, info);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
