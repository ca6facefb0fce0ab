package com.seltarel.light2345.share.platform;

import android.app.Activity;
import android.content.Context;

import com.seltarel.light2345.baseservice.callback.OauthListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Third-party authorization through the share SDK, with a flag telling that one is running.
 */
public class OauthHelper {
    private static boolean authorizing;

    public static void setAuthorizing(Context context, boolean value) {
        authorizing = value;
    }

    public static void clearAuthorizing(Context context) {
        authorizing = false;
    }

    /** Asks the platform for the user's authorization and profile; results go to {@code listener}. */
    public static void requestOauth(Activity activity, final int platform, final OauthListener listener) {
        SHARE_MEDIA media = ShareLauncher.toUmengMedia(platform);
        if (media == null) {
            if (listener != null) {
                listener.onError(platform, OauthListener.ACTION_AUTHORIZE, 2, new Throwable("请选择平台"));
            }
            return;
        }
        UMShareAPI.get(activity).getPlatformInfo(activity, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
                if (listener != null) {
                    listener.onStart(platform);
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                if (listener != null) {
                    listener.onComplete(platform, action, data);
                }
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                if (listener != null) {
                    listener.onError(platform, action, 0, t);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                if (listener != null) {
                    listener.onCancel(platform, action);
                }
            }
        });
    }
}
