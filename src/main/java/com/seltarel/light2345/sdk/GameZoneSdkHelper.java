/*
 * Connects the game zone SDK to the app's login, sharing, WeChat binding, device info, UI and
 * step-counting services. init starts GameSDK with the debug flag and host ID, sets the UI and APM
 * hooks and the APK installer, then registers each callback through the private init methods. The
 * callbacks read login and device state each time the SDK asks, not once at setup. The public
 * methods pass runtime events to the SDK and create or drive game fragments. initGameSdk is a
 * separate one-argument GameSDK.init that registers none of these callbacks.
 */
package com.seltarel.light2345.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.galdetix.gamezonesdk.GameSDK;
import com.galdetix.gamezonesdk.bean.AppVersionInfo;
import com.galdetix.gamezonesdk.bean.DeviceInfo;
import com.galdetix.gamezonesdk.bean.GameSDKConfig;
import com.galdetix.gamezonesdk.bean.LoginInfo;
import com.galdetix.gamezonesdk.bean.PageConfig;
import com.galdetix.gamezonesdk.bean.PublicUserInfo;
import com.galdetix.gamezonesdk.bean.UIConfig;
import com.galdetix.gamezonesdk.game.DrawableCallback;
import com.galdetix.gamezonesdk.game.LoginCallback;
import com.galdetix.gamezonesdk.game.ui.GameFragment;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.ArouterHelper;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.core.network.DeviceInfoHelper;
import com.seltarel.light2345.baseservice.http.cookie.LoginSessionManager;
import com.seltarel.light2345.baseservice.hotpatch.MagicianUpdateHelper;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.cloud.CloudConfigHelper;
import com.seltarel.light2345.pay.WeixinOauthBoundUtil;
import com.seltarel.light2345.share.ShareHelper;
import com.seltarel.light2345.share.bean.ShareInfoModel;
import com.seltarel.light2345.share.utils.ShareStatisticsUtil;
import com.seltarel.light2345.utils.ApkInstaller;
import com.seltarel.light2345.utils.CommonApm;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

import java.io.File;
import java.util.Map;

public class GameZoneSdkHelper {
    public static final String ENTRY_URL = "https://www.game-zone.example/manor/api/entryGame?channelc=demoxqzy";

    /**
     * Registers how the SDK asks for WeChat binding. WeixinOauthBoundUtil.startBind reports a
     * failure code or the success params back to the SDK's callback, and a null callback skips the
     * bind entirely.
     */
    private static void initWxAuthorize() {
        GameSDK.setWxAuthorizeProcessor((activity, authorizeCallback) -> {
            // If the activity is no longer alive, the request is dropped and the SDK gets no
            // callback at all.
            if (!AppContextHolder.isActivityAlive(activity)) {
                return;
            }
            if (authorizeCallback != null) {
                WeixinOauthBoundUtil.startBind(activity, new WeixinOauthBoundUtil.WeixinBoundListener() {
                    @Override
                    public void failBound(int errCode, String errMsg) {
                        if (authorizeCallback != null) {
                            authorizeCallback.onAuthorizeFail(errCode);
                        }
                    }

                    @Override
                    public void successBound(Map<String, String> successParams) {
                        if (authorizeCallback != null) {
                            authorizeCallback.onAuthorizeSuccess(successParams);
                        }
                    }
                });
            }
        });


    }


    /**
     * Reports the app version to the SDK; the patch name and code are set only when hot patching
     * is enabled, and are otherwise left unset.
     */
    private static void initAppVersion() {
        AppVersionInfo appVersionInfo = new AppVersionInfo();
        appVersionInfo.setVersionCode(AppGlobals.versionCode);
        appVersionInfo.setVersionName(AppGlobals.versionName);
        if (MagicianUpdateHelper.isHotPatchEnabled()) {
            appVersionInfo.setPatchVersionName(MagicianUpdateHelper.getPatchVersionName());
            appVersionInfo.setPatchVersionCode(String.valueOf(MagicianUpdateHelper.getPatchVersionCode()));
        }
        GameSDKConfig.setAppVersionInfo(appVersionInfo);
    }

    /**
     * Handles share requests from the SDK and returns a JSON code string. The code is 405 when the
     * params are empty, fail to parse or throw while being read, and 200 once they parse to an
     * object.
     */
    private static void initShareProcessor() {
        GameSDK.setShareProcessor((context, paramsJson, shareResultCallback) -> {
            // Default result; it stays 405 unless the params parse into an object.
            JSONObject result = JsonResults.createCodeObject(405);

            if (!TextUtils.isEmpty(paramsJson)) {
                try {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(paramsJson);
                    if (jsonObject != null) {
                        int shareChannel = jsonObject.getIntValue("shareChannel");
                        int shareType = jsonObject.getIntValue("shareType");
                        int needCallback = jsonObject.getIntValue("needCallback");
                        // Flags arrive as ints, and a missing key reads as 0. needShareTwice is
                        // true only for 1, and ShareInfoModel receives its negation.
                        boolean needShareTwice = jsonObject.getIntValue("needShareTwice") == 1;
                        String appPage = jsonObject.getString("appPage");
                        String appLocation = jsonObject.getString("appLocation");
                        String sid = jsonObject.getString("sid");
                        // A non-Activity or unsafe context skips the share, yet the result below
                        // still becomes 200, so 200 does not mean a share started.
                        if (context instanceof Activity && AppContextHolder.isContextSafe(context)) {
                            ShareInfoModel shareInfoModel = new ShareInfoModel(shareType, shareChannel, !needShareTwice);
                            shareInfoModel.setReportInfo(appPage, appLocation, sid);
                            ShareHelper shareHelper = ShareHelper.create(context).setShareInfo(shareInfoModel);
                            // The share result is forwarded only when needCallback is 1; otherwise
                            // the SDK's callback is never called.
                            if (needCallback == 1) {
                                shareHelper.setResultCallback(
                                        (code, result1) -> {
                                            if (shareResultCallback != null) {
                                                shareResultCallback.onShareResult(code, result1);
                                            }
                                        }
                                );
                            }
                            shareHelper.loadShareConfig();
                            // The click is reported as soon as the share is started, before any
                            // result comes back.
                            ShareStatisticsUtil.reportShareClick(shareInfoModel);
                        }
                        result = JsonResults.createCodeObject(200);
                    }
                } catch (Exception e) {
                    // Errors are printed and leave the 405 result, since 200 is only set after
                    // every step above succeeds.
                    e.printStackTrace();
                }
            }
            return JsonUtils.toJsonString(result);
        });
    }

    /**
     * Supplies login data on demand. getLoginInfo always returns an object filled from the cookie
     * and session, even when logged out, while getPublicUserInfo returns null when logged out.
     */
    private static void initLoginCallback() {
        GameSDK.setLoginCallback(new LoginCallback() {

            @Override
            public LoginInfo getLoginInfo() {

                LoginInfo loginInfo = new LoginInfo();
                // The cookie comes from LoginSessionManager, while the invite code and token come
                // from SessionManager.
                loginInfo.setCookie(LoginSessionManager.getInstance().getCookie());
                loginInfo.setInviteCode(SessionManager.getInstance().getInviteCode());
                loginInfo.setToken(SessionManager.getInstance().getToken());
                return loginInfo;
            }

            @Override
            public PublicUserInfo getPublicUserInfo() {
                if (LoginServiceHelper.hasLogin()) {
                    PublicUserInfo publicUserInfo = new PublicUserInfo();
                    SessionManager sessionManager = SessionManager.getInstance();
                    publicUserInfo.setPassId(sessionManager.getCookieUid());
                    boolean isWxAuthorize = sessionManager.isBindWechat();
                    publicUserInfo.setWxAuthorize(isWxAuthorize);
                    // The WeChat avatar and nickname are added only for a bound account; otherwise
                    // the SDK gets the pass ID and a false flag.
                    if (isWxAuthorize) {
                        publicUserInfo.setWxProfilePhoto(sessionManager.getWechatHeadImgUrl());
                        publicUserInfo.setWxNick(sessionManager.getWechatNickname());
                    }
                    return publicUserInfo;
                }
                return null;
            }

            @Override
            public boolean isLogin() {
                return LoginServiceHelper.hasLogin();
            }

            @Override
            public void gotoLogin(Context context) {
            }
        });
    }

    private static void initUserAgent() {
        GameSDKConfig.setUserAgent(" PlanetBrowser ");
    }

    public static void init(Application application) {
        // Starts the SDK with AppGlobals.isDebug and the host ID string resource; the config
        // setters and callback registration follow.
        GameSDK.init(AppGlobals.isDebug, application.getString(R.string.gamesdk_hostId), application);
        UIConfig uiConfig = new UIConfig();
        uiConfig.setWebViewProgressColor("#FF9F19");
        uiConfig.setHeaderTopMargin(14);
        uiConfig.setHeaderColor("#26bf26");
        // The loading drawable is resolved through AppCompatResources from the application context
        // each time the SDK asks for it.
        uiConfig.setDrawableCallback(new DrawableCallback() {
            @Override
            public Drawable getWebViewLoadingDrawable() {
                return AppCompatResources.getDrawable(AppContextHolder.getApplication(), R.drawable.main_webview_loading);
            }

            @Override
            public Drawable getBackDrawable() {

                return null;
            }
        });
        GameSDKConfig.setUiConfig(uiConfig);
        // Each launch step is recorded as an APM event of type 2, and the type-2 report is
        // finished when the SDK marks a step with isEnd.
        GameSDKConfig.setLaunchApmCallback((code, isEnd) -> {
            CommonApm.recordEvent(2, code);
            if (isEnd) {
                CommonApm.finishReport(2);
            }
        });
        // APKs are installed from the path the SDK gives, through ApkInstaller with the
        // application context.
        GameSDKConfig.setInstaller(apkPath -> ApkInstaller.installApk(AppContextHolder.getApplication(), new File(apkPath)));

        initAppVersion();
        initDeviceCallback(application);
        initLoginCallback();
        initShareProcessor();


        initWxAuthorize();
        initUserAgent();
        // Step counting is switched on only when cloud config opens walk-for-money; init never
        // passes false.
        initStepModule();

    }

    public static void initGameSdk(Application application) {
        GameSDK.init(application);
    }

    /**
     * Moves step data stored under key_walk_step into the SDK; the key is removed after the move,
     * so later calls find nothing and skip.
     */
    private static void migrateWalkStepData() {
        if (CacheUtil.contains("key_walk_step")) {
            String walkStepData = CacheUtil.getString("key_walk_step");
            GameSDK.migrateSchemeData(walkStepData);
            CacheUtil.remove("key_walk_step");
        }
    }

    public static void setGroupChatEnabled(boolean isOpen) {
        Logger.d(">>setGroupChatSwitch ------- isOpen:" + isOpen);
        GameSDKConfig.setGroupChatSwitch(isOpen);
    }


    /**
     * Device info is rebuilt from DeviceInfoHelper on each SDK request. A null JSON gives the SDK
     * null, and missing keys come through as null strings, or as 0 for appCode and osSdk.
     */
    private static void initDeviceCallback(Application application) {
        GameSDKConfig.setDeviceCallback(() -> {
            JSONObject jsonObject = DeviceInfoHelper.getDeviceInfoJson(application);
            if (jsonObject == null) {
                return null;
            }
            DeviceInfo.Builder builder = new DeviceInfo.Builder()
                    .setChannel(jsonObject.getString("channel"))
                    .setOriginalChannel(jsonObject.getString("originalChannel"))
                    .setAppCode(jsonObject.getIntValue("appCode"))
                    .setAppVersion(jsonObject.getString("appVersion"))
                    .setOsSdk(jsonObject.getIntValue("osSdk"))
                    .setPackageName(jsonObject.getString("packageName"))
                    .setUID(jsonObject.getString("uid"))
                    .setUUID(jsonObject.getString("uuid"))
                    .setDeviceId(jsonObject.getString("deviceId"))
                    .setIMEI(jsonObject.getString("imei"))
                    .setMAC(jsonObject.getString("mac"))
                    .setTimestamp(jsonObject.getString("timestamp"))
                    .setRomOSName(jsonObject.getString("romOsName"))
                    .setRomOSVersion(jsonObject.getString("romOsVersion"))
                    .setBrand(jsonObject.getString("brand"))
                    .setModel(jsonObject.getString("model"))
                    .setOEM(jsonObject.getString("oem"))
                    .setOSV(jsonObject.getString("osv"))
                    .setOaid(jsonObject.getString("oaid"));
            return builder.build();
        });
    }

    public static void notifyRouterExtra(String extraValue) {
        // Null or empty extras are not forwarded.
        if (!TextUtils.isEmpty(extraValue)) {
            GameSDK.notifyRouterExtra(extraValue);
        }
    }

    public static void notifyLoginChanged() {
        GameSDK.onLoginChanged();
    }

    private static void initStepModule() {
        if (CloudConfigHelper.getInstance().isWalkForMoneyOpen()) {
            // Migration runs before step counting is enabled, so the SDK already holds the old
            // data when counting starts.
            migrateWalkStepData();
            setEnableStep(true);
        }
    }

    /**
     * Also called by initStepModule, always with true.
     */
    public static void setEnableStep(boolean enableStep) {
        GameSDK.setEnableStep(enableStep);
    }

    /**
     * 构建入口地址
     * @param baseUrl base原始地址
     * @param guide 引导地址
     * @return 入口地址
     */
    public static String buildEntryUrl(String baseUrl, String guide) {
        // A null or empty baseUrl falls back to ENTRY_URL, which already carries a query string.
        String url = TextUtils.isEmpty(baseUrl) ? ENTRY_URL : baseUrl;
        // The guide is URL-encoded and appended with "&", so an empty guide returns the url
        // unchanged; e.g. empty baseUrl and empty guide give ENTRY_URL as is.
        return TextUtils.isEmpty(guide) ? url : url + "&guide=" + ArouterHelper.encodeUrl(guide);
    }

    /**
     *
     * 只负责建立Fragment实例，必须手动将其add()到Activity中才会显示
     * @param url 地址
     * @param pageConfig 基本配置
     * @return 游戏Fragment
     */
    public static Fragment openFragment(String url, PageConfig pageConfig) {
        return GameSDK.openFragmentWithParams(url, pageConfig);
    }


    /**
     * Overload of openFragment that also hands loadingOverlay to the SDK.
     */
    public static Fragment openFragmentWithView(String url, PageConfig pageConfig, View loadingOverlay) {
        return GameSDK.openFragmentWithParams(url, pageConfig, loadingOverlay);
    }

    /**
     * 由容器Activity对OnbackPressed进行处理，并根据返回值决定下步的操作，关闭或者隐藏该Fragment
     * @param fragment 游戏Fragment实例
     * @return 是否处理返回事件
     */
    public static boolean onBackPressed2(Fragment fragment) {
        // Only a GameFragment is asked, with true as its argument; any other fragment returns
        // false, leaving the back press to the container.
        if (fragment instanceof GameFragment) {
            return ((GameFragment) fragment).onBackPressed(true);
        }
        return false;
    }

    public static void openXjyHomePage(Context context, boolean needLoadCache) {
        GameSDK.openXjyHomePage(context, needLoadCache);
    }

}
