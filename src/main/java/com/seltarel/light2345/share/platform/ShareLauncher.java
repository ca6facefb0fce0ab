/*
 * Sets up QQ and WeChat keys in the Umeng share SDK and starts shares and WeChat authorization
 * through it. initPlatforms registers QQ with a file provider authority built from the package
 * name. applyWeChatConfig then picks the WeChat app id by login state and caches it in a static
 * field, so a repeat call with the same id does nothing. startShare validates its arguments and
 * checks that the target app is installed, then either opens an activity named by
 * shareObject.shareText or runs the share inside a StartActivityHelper host. authorize wraps an
 * OauthListener so the authorizing flag is cleared on cancel, completion or error.
 */
package com.seltarel.light2345.share.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seltarel.light2345.baseservice.bean.ShareObject;
import com.seltarel.light2345.baseservice.callback.OauthListener;
import com.seltarel.light2345.baseservice.callback.ShareListener;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.share.R;
import com.seltarel.light2345.share.constants.ShareConstants.SharePlatform;
import com.seltarel.light2345.share.util.StartActivityHelper;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ShareLauncher {

    /**
     * Appended to the package name to form the authority, so "com.example.app" becomes
     * "com.example.app.fileprovider".
     */
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    /**
     * Last WeChat app id given to PlatformConfig; it is null until applyWeChatConfig first runs.
     */
    private static String sAppId_Weixin;

    /**
     * Reads login state from LoginServiceHelper rather than the cached flag that initPlatforms
     * uses.
     */
    public static void initWeChat(Application application) {
        applyWeChatConfig(application, LoginServiceHelper.hasLogin());
    }

    public static void initPlatforms(Application application) {
        if (application == null) {
            return;
        }
        // Defaults to false, which selects the login app id and secret.
        boolean hasLogin = CacheUtil.getBoolean("has_login_success", false);
        UmengShareHelper.initSdk(application,
                application.getString(R.string.qq_appId),
                application.getString(R.string.qq_secret),
                application.getPackageName()+FILE_PROVIDER_SUFFIX);
        applyWeChatConfig(application, hasLogin);
    }

    public static void applyWeChatConfig(Application application, boolean hasLogin) {
        if (application == null) {
            return;
        }

        String wxAppId = application.getString(R.string.wechat_appId);
        String wxSecret = application.getString(R.string.wechat_secret);
        String wxAppId_Login = application.getString(R.string.userCenter_wechat_appId);
        String wxSecret_Login = application.getString(R.string.userCenter_wechat_secret);

        //若没有登录过，则使用通行证的微信appId，否则改回正常的appId
        String appId = hasLogin ? wxAppId : wxAppId_Login;

        // Skips setWeixin when the chosen id is already applied; the secret follows the same
        // hasLogin choice, so it matches the stored id.
        if (TextUtils.equals(sAppId_Weixin, appId)) return;

        sAppId_Weixin = appId;
        String secret = hasLogin ? wxSecret : wxSecret_Login;
        PlatformConfig.setWeixin(sAppId_Weixin, secret);
    }

    public static void startShare(final Activity activity, final ShareObject shareObject, final ShareListener listener) {
        // On failure checkShareArgs has already reported the cause to the listener, if there is
        // one.
        if (!checkShareArgs(activity, shareObject, listener)) {
            return;
        }
        //指定了分享页面类时直接启动该页面，否则通过中转页面分享
        Class<?> clazz = null;
        // shareText is treated as a fully qualified class name; a missing class only prints the
        // stack trace and falls back to the helper path.
        if (!TextUtils.isEmpty(shareObject.shareText)) {
            try {
                clazz = Class.forName(shareObject.shareText);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (clazz == null) {
            final StartActivityHelper helper = new StartActivityHelper();
            // The helper hosts the share: onCreate starts it through UmengShareHelper.share2,
            // activity results go to handleActivityResult, and onDestroy calls release2.
            helper.start(activity, shareObject.shareCount, new StartActivityHelper.StartActivityListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    UmengShareHelper.handleActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public void onCreate(Context context) {
                    UmengShareHelper.share2(activity, shareObject, listener,
                            new StartActivityHelper.FinishListener() {
                                @Override
                                public void finish() {
                                    helper.finishCurrentActivity();
                                }
                            });
                }

                @Override
                public void onDestroy() {
                    UmengShareHelper.release2(activity);
                }
            });
        } else {
            Intent intent = new Intent(activity, clazz);
            // The target activity receives the whole ShareObject under "KEY_SHARE_OBJECT"; no
            // result is handled here.
            intent.putExtra("KEY_SHARE_OBJECT", shareObject);
            activity.startActivity(intent);
        }
    }

    public static String getWeChatAppId() {
        return sAppId_Weixin;
    }

    public static void authorize(final Activity activity, final OauthListener listener) {
        if (!AppContextHolder.isActivityAlive(activity)) {
            return;
        }

        // Set before the request and cleared in onCancel, onComplete and onError, but not in
        // onStart.
        OauthHelper.setAuthorizing(activity, true);

        // Only WeChat is requested, and each wrapper method checks for a null listener.
        OauthHelper.requestOauth(activity, SharePlatform.PLATFORM_WEIXIN, new OauthListener() {
            @Override
            public void onStart(int platform) {
                if (listener != null) {
                    listener.onStart(platform);
                }
            }

            @Override
            public void onCancel(int platform, int action) {
                OauthHelper.clearAuthorizing(activity);
                if (listener != null) {
                    listener.onCancel(platform, action);
                }
            }

            @Override
            public void onComplete(int platform, int action, Map<String, String> map) {
                OauthHelper.clearAuthorizing(activity);
                if (listener != null) {
                    listener.onComplete(platform, action, map);
                }
            }

            @Override
            public void onError(int platform, int action, int errCode, Throwable throwable) {
                OauthHelper.clearAuthorizing(activity);
                if (listener != null) {
                    listener.onError(platform, action, errCode, throwable);
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, reporting code 3 (null object, platform
     * 0), 4 (null activity), 2 (unmapped platform) or 1 (app not installed); shareId 5 has no
     * media mapping and yields code 2.
     */
    private static boolean checkShareArgs(Activity activity, ShareObject shareObject, ShareListener listener) {
        if (shareObject == null) {
            if (listener != null) {
                listener.onError(0, 3, new Throwable("ShareObject不能是null"));
            }
            return false;
        }
        int shareId = shareObject.shareId;
        if (activity == null) {
            if (listener != null) {
                listener.onError(shareId, 4, new Throwable("Activity 不能为null"));
            }
            return false;
        }
        SHARE_MEDIA shareMedia = toUmengMedia(shareId);
        if (shareMedia == null) {
            if (listener != null) {
                listener.onError(shareId, 2, new Throwable("请选择分享平台"));
            }
            return false;
        }
        boolean isInstall = UMShareAPI.get(activity).isInstall(activity, shareMedia);
        if (!isInstall) {
            if (listener != null) {
                listener.onError(shareId, 1, new Throwable("未安装"));
            }
            return false;
        }
        return true;
    }

    public static boolean isPlatformInstalled(Activity activity, int platformId) {
        return UmengShareHelper.isAppInstalled(activity, platformId);
    }

    /**
     * Only the QQ, QZONE, WEIXIN and WEIXIN_CIRCLE ids map to SDK media; any other id, including
     * -1 and 5, returns null.
     */
    public static SHARE_MEDIA toUmengMedia(int shareId) {
        SHARE_MEDIA shareMedia = null;
        switch (shareId) {
            case SharePlatform.PLATFORM_QQ:
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case SharePlatform.PLATFORM_QZONE:
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case SharePlatform.PLATFORM_WEIXIN:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case SharePlatform.PLATFORM_WEIXIN_CIRCLE:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
        }
        return shareMedia;
    }
}
