package com.galdetix.gamezonesdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galdetix.gamezonesdk.bean.PageConfig;
import com.galdetix.gamezonesdk.bean.PublicUserInfo;
import com.galdetix.gamezonesdk.core.bridge.JsBridgeHolder;
import com.galdetix.gamezonesdk.core.view.GameWebView;
import com.galdetix.gamezonesdk.game.LoginCallback;
import com.galdetix.gamezonesdk.game.ShareProcessor;
import com.galdetix.gamezonesdk.game.WxAuthorizeProcessor;
import com.galdetix.gamezonesdk.game.ui.GameActivity;
import com.galdetix.gamezonesdk.game.ui.GameFragment;
import com.galdetix.gamezonesdk.game.xjy.XjyConfigBean;
import com.galdetix.gamezonesdk.pedometer.StepCounter;
import com.galdetix.gamezonesdk.pedometer.StepManager;
import com.galdetix.gamezonesdk.xjyads.XjyConfigLoader;
import com.zensanor.xbridge.H5UserInfo;
import com.zensanor.xbridge.LoginChangedInfo;
import com.zensanor.xbridge.XBridge;

/**
 * 游戏 SDK 对宿主的入口
 */
public class GameSDK {
    public static void init(boolean debug, String hostId, Application application) {
        init(application);
        SdkConfig config = SdkConfig.getInstance();
        config.debug = debug;
        config.channel = hostId == null ? "" : hostId;
        XBridge.DEBUG = debug;
    }

    /**
     * 只设置应用上下文（非主进程）
     */
    public static void init(Application application) {
        ActivityChecker.application = application;
    }

    public static void setLoginCallback(LoginCallback loginCallback) {
        SdkConfig.getInstance().loginCallback = loginCallback;
    }

    public static void setShareProcessor(ShareProcessor processor) {
        SdkConfig.getInstance().shareProcessor = processor;
    }

    public static void setWxAuthorizeProcessor(WxAuthorizeProcessor processor) {
        SdkConfig.getInstance().wxAuthorizeProcessor = processor;
    }

    public static GameFragment openFragmentWithParams(String url, PageConfig pageConfig) {
        return openFragmentWithParams(url, pageConfig, null);
    }

    public static GameFragment openFragmentWithParams(String url, PageConfig pageConfig, View floatView) {
        return GameFragment.show(url, pageConfig, floatView);
    }

    /**
     * SDK 自带的离线资源配置地址；游戏页的配置已在宿主的列表中，SDK 不再追加
     */
    public static String[] getFastH5Url() {
        return new String[0];
    }

    public static boolean checkStepSupport() {
        return StepManager.getInstance().hasStepSensor();
    }

    /**
     * 计步开关：打开时开始监听计步传感器并定时保存，关闭时停止
     */
    public static void setEnableStep(boolean enableStep) {
        SdkConfig.getInstance().stepEnabled = enableStep;
        StepManager manager = StepManager.getInstance();
        Application application = ActivityChecker.application;
        if (enableStep) {
            if (application == null) {
                return;
            }
            manager.context = application;
            if (manager.stepCounter == null) {
                manager.stepCounter = new StepCounter(application);
                manager.stepCounter.reportEnabled = true;
            }
            manager.registerSensor();
        } else {
            manager.active = false;
            StepCounter counter = manager.stepCounter;
            if (counter != null) {
                if (counter.sensorManager != null && counter.listener != null) {
                    counter.sensorManager.unregisterListener(counter.listener);
                    counter.listener = null;
                }
                counter.cancelAlarm();
            }
        }
    }

    /**
     * 旧版本保存的步数汇总（json），迁入计步存储
     */
    public static void migrateSchemeData(String stepData) {
        Application application = ActivityChecker.application;
        if (application == null || TextUtils.isEmpty(stepData)) {
            return;
        }
        application.getSharedPreferences("step", Context.MODE_PRIVATE).edit().putString("step_data", stepData).apply();
    }

    /**
     * 宿主路由带来的参数，交给当前游戏页
     */
    public static void notifyRouterExtra(String extraValue) {
        GameWebView webView = JsBridgeHolder.getInstance().getWebView();
        ActivityChecker.callJs(webView, "routerExtra", extraValue);
    }

    /**
     * 登录状态变化，通知当前游戏页
     */
    public static void onLoginChanged() {
        GameWebView webView = JsBridgeHolder.getInstance().getWebView();
        XBridge xBridge = webView != null ? webView.xBridge : null;
        if (xBridge == null) {
            return;
        }
        LoginCallback loginCallback = SdkConfig.getInstance().loginCallback;
        LoginChangedInfo info = new LoginChangedInfo();
        info.status = loginCallback != null && loginCallback.isLogin() ? 1 : 0;
        info.userInfo = new H5UserInfo();
        PublicUserInfo publicUserInfo = loginCallback != null ? loginCallback.getPublicUserInfo() : null;
        if (publicUserInfo != null) {
            info.userInfo.passId = publicUserInfo.getPassId();
            info.userInfo.nick = publicUserInfo.getNick();
            info.userInfo.profilePhoto = publicUserInfo.getProfilePhoto();
            info.userInfo.extra = publicUserInfo.getExtra();
        }
        xBridge.onLoginChanged(info);
    }

    /**
     * 广告 SDK 就绪后拉取小游戏广告配置
     */
    public static void onMobileAdsInitSuccess() {
        XjyConfigLoader.requestConfig(null);
    }

    /**
     * 打开小游戏首页：needLoadCache 时先用缓存的地址，没有缓存或不用缓存时请求配置后打开
     */
    public static void openXjyHomePage(final Context context, boolean needLoadCache) {
        XjyConfigBean cached = needLoadCache ? XjyConfigLoader.INSTANCE.getStore().getConfig() : null;
        if (cached != null && !TextUtils.isEmpty(cached.getUrl())) {
            GameActivity.show(cached.getUrl(), true, 0, context, "");
            return;
        }
        XjyConfigLoader.requestConfig(config -> {
            if (config != null && !TextUtils.isEmpty(config.getUrl())) {
                GameActivity.show(config.getUrl(), true, 0, context, "");
            }
        });
    }
}
