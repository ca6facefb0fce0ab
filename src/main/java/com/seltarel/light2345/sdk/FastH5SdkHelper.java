/*
 * Configures and starts FastH5 with merged lists of config URLs and asset directories. init passes
 * isNetPre as the debug flag, along with the fixed cache and pool sizes. buildConfigUrls appends
 * the URLs from GameSDK.getFastH5Url after the two environment-mapped URLs declared here.
 * buildAssetPaths puts the app asset directory before the listed subdirectories, and both lists
 * are logged under TAG before use.
 */
package com.seltarel.light2345.sdk;

import android.app.Application;

import com.galdetix.fasth5.FastH5;
import com.galdetix.fasth5.FastH5Config;
import com.galdetix.gamezonesdk.GameSDK;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.baseservice.sdk.EnvSwitchSdkHelper;

import java.util.Arrays;

/**
 * fastH5 初始化配置
 */
public class FastH5SdkHelper {
    private static final String TAG = "yi3n";

    /**
     * 50 * 1024 * 1024 = 52,428,800.
     */
    private static final int CACHE_SIZE = 50 * 1024 * 1024;
    private static final int POOL_SIZE = 6;

    /**
     * Built once when the class loads, so the environment domain mapping in effect at that moment
     * is kept for the life of the process.
     */
    private static final String[] CONFIG_URLS = {
            EnvSwitchSdkHelper.switchToEnvDomain(H5UrlConfig.getMainBaseUrl() + "/h5/app-config.json"),
            EnvSwitchSdkHelper.switchToEnvDomain("https://www.game-zone.example/stargame/sdk/js/app-config.json")
    };

    private static final String APP_ASSET_DIR = "xqapp";
    private static final String[] ASSET_PATHS = {
            "xqImage",
            "vImage",
            "manor"
    };

    public static void init(Application app, boolean isNetPre) {
        if (app == null) {
            return;
        }

        FastH5Config config = new FastH5Config.Builder()
                .isDebug(isNetPre)
                .configUrls(buildConfigUrls(app))
                .assetsPaths(buildAssetPaths())
                .cacheSize(CACHE_SIZE)
                .poolSize(POOL_SIZE)
                .build();

        FastH5.init(app, config);
    }

    private static String[] buildAssetPaths() {
        // One extra slot holds APP_ASSET_DIR at index 0, so the three paths here give four
        // entries: APP_ASSET_DIR, "xqImage", "vImage", "manor".
        String[] result = new String[ASSET_PATHS != null ? ASSET_PATHS.length + 1 : 1];
        result[0] = APP_ASSET_DIR;
        if (ASSET_PATHS != null) {
            System.arraycopy(ASSET_PATHS, 0, result, 1, ASSET_PATHS.length);
        }
        Logger.t(TAG).i("assetPaths：" + Arrays.toString(result));
        return result;
    }

    /**
     * 构建 configUrl
     */
    private static String[] buildConfigUrls(Application app) {
        // A null result from GameSDK.getFastH5Url counts as empty; for example, the 2 local URLs
        // plus 3 SDK URLs give a 5-slot array with the SDK ones at indexes 2 to 4.
        String[] gameSdkFastH5Urls = GameSDK.getFastH5Url();
        int totalLength = 0;
        if (CONFIG_URLS != null) {
            totalLength += CONFIG_URLS.length;
        }
        if (gameSdkFastH5Urls != null) {
            totalLength += gameSdkFastH5Urls.length;
        }
        String[] result = new String[totalLength];
        int currentLength = 0;
        if (CONFIG_URLS != null) {
            System.arraycopy(CONFIG_URLS, 0, result, 0, CONFIG_URLS.length);
            currentLength += CONFIG_URLS.length;
        }

        if (gameSdkFastH5Urls != null) {
            System.arraycopy(gameSdkFastH5Urls, 0, result, currentLength, gameSdkFastH5Urls.length);
            currentLength += gameSdkFastH5Urls.length;
        }

        Logger.t(TAG).i("configUrls：" + Arrays.toString(result));

        return result;
    }
}
