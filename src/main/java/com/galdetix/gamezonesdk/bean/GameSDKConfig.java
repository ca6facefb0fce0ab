package com.galdetix.gamezonesdk.bean;

import com.galdetix.gamezonesdk.SdkConfig;
import com.galdetix.gamezonesdk.view.DeviceInfoProvider;
import com.galdetix.gamezonesdk.view.GameStateListener;

/**
 * 宿主配置入口，写入 SdkConfig，SDK 各处从 SdkConfig 读取
 */
public class GameSDKConfig {

    /**
     * 安装下载好的apk
     */
    public interface Installer {
        void install(String apkPath);
    }

    public static void setAppVersionInfo(AppVersionInfo appVersionInfo) {
        SdkConfig.getInstance().appVersionInfo = appVersionInfo;
    }

    public static void setUiConfig(UIConfig uiConfig) {
        SdkConfig.getInstance().uiConfig = uiConfig;
    }

    public static void setLaunchApmCallback(GameStateListener listener) {
        SdkConfig.getInstance().gameStateListener = listener;
    }

    public static void setInstaller(Installer installer) {
        SdkConfig.getInstance().installer = installer;
    }

    public static void setUserAgent(String userAgent) {
        SdkConfig.getInstance().userAgent = userAgent;
    }

    public static void setGroupChatSwitch(boolean isOpen) {
        SdkConfig.getInstance().groupChatStatus = isOpen ? 1 : 0;
    }

    public static void setDeviceCallback(DeviceInfoProvider provider) {
        SdkConfig.getInstance().deviceInfoProvider = provider;
    }
}
