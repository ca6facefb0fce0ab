/*
 * Wraps the environment switcher SDK to point URLs at test hosts. init configures the SDK,
 * registers the app name under the project key and sets the initialized flag that openSettings
 * requires. switchToEnvDomain puts the current environment name into the static projectEnv, leaves
 * URLs alone when that environment is online, and otherwise tries three host matchers in turn,
 * swapping in the first replacement host found. The matchers read projectEnv, so they only give
 * meaningful hosts when called from switchToEnvDomain after it is set.
 */
package com.seltarel.light2345.baseservice.sdk;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import com.galdetix.env.EnvSwitcher;
import com.galdetix.env.EnvSwitcherConfig;
import com.seltarel.light2345.baseservice.R;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 环境切换SDK包装类
 *
 */
public class EnvSwitchSdkHelper {

    public interface CONFIG {
        String PROJECT_NAME = "XingQiu";
        String ORIGAINL_DOMAIN1 = "www.games.example";
        String ORIGAINL_DOMAIN2 = "games.maker-cdn.example";
        String NEW_DOMAIN_PREFIX1 = "www-games.";
        String NEW_DOMAIN_PREFIX2 = "games-maker-cdn.";
        String XQ_DOMIN_PREFIX = "app.";
        String XQ_DOMIN_SUFFIX = ".maker-test.example";
    }

    public interface REGULAR {
        /**
         * RULE1 is a regex searched in the whole URL, so it matches only when an imgwx host with
         * one or more digits 1 to 5 is followed by /appimg/; RULE2 is compared as a plain string,
         * not as a pattern.
         */
        String RULE1 = "(imgwx[1-5]+\\.maker\\.example)(/appimg/)";
        String RULE2 = "app.maker.example";
    }

    private static String projectEnv;
    private static boolean initialized;

    public static void init(Application appContext, boolean isDebug) {
        if (appContext == null) {
            return;
        }

        EnvSwitcher.init(appContext, new EnvSwitcherConfig.Builder()
                .provideFeedbackTheme(R.style.EnvSwitcherCuTheme, false)
                .build());
        EnvSwitcher.setDebugMode(isDebug);
        EnvSwitcher.register(ResourceUtils.getString(appContext, R.string.app_name), CONFIG.PROJECT_NAME);
        initialized = true;
    }

    public static void openSettings() {
        if (!initialized) {
            return;
        }
        projectEnv = null;
        EnvSwitcher.openEnvSettings();

        // Once a device id exists, env_status is stored false so switchToEnvDomain takes the
        // environment from the SDK rather than from the device id.
        if (!TextUtils.isEmpty(AppGlobals.deviceId)) {
            CacheUtil.putBoolean("env_status", false);
        }
    }

    public static String switchToEnvDomain(String url) {
        // URLs are rewritten only while AppGlobals.isDownloadOnlyWifi is true; otherwise, and for
        // empty URLs, the input comes back unchanged.
        if (!AppGlobals.isDownloadOnlyWifi) {
            return url;
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // env_status defaults to true, so the device id itself serves as the environment name
        // until openSettings stores false; without a device id the SDK's value is used.
        if (TextUtils.isEmpty(AppGlobals.deviceId) || !CacheUtil.getBoolean("env_status", true)) {
            projectEnv = EnvSwitcher.getProjectEnv(CONFIG.PROJECT_NAME);
        } else {
            projectEnv = AppGlobals.deviceId;
        }

        if (EnvSwitcher.isOnline(projectEnv)) {
            return url;
        }
        // getHost2 returns null for a malformed URL, and an empty host is skipped as well, so both
        // cases return the URL untouched.
        String originDomain = getHost2(url);
        String newDomain = null;
        if (!TextUtils.isEmpty(originDomain)) {
            // 将线上域名替换为当前环境对应的域名
            try {
                Pair<Boolean, String> pairGameDomain = matchGameDomain(originDomain);
                if (pairGameDomain.first) {
                    newDomain = pairGameDomain.second;
                } else {
                    Pair<Boolean, String> pairImgDomain = matchImgDomain(url);
                    if (pairImgDomain.first) {
                        newDomain = pairImgDomain.second;
                    } else {
                        Pair<Boolean, String> pairXqDomain = matchXqDomain(originDomain);
                        if (pairXqDomain.first) {
                            newDomain = pairXqDomain.second;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(newDomain)) {
                // String.replace swaps every occurrence of the host text anywhere in the URL, not
                // only in the host part.
                url = url.replace(originDomain, newDomain);
            }
            return url;
        }
        return url;
    }

    private static String getHost2(String urlStr) {
        try {
            URL url = new URL(urlStr);
            return url.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private static Pair<Boolean, String> matchGameDomain(String originDomain) {
        if (TextUtils.equals(CONFIG.ORIGAINL_DOMAIN1, originDomain)) {
            return new Pair<>(true, CONFIG.NEW_DOMAIN_PREFIX1 + projectEnv + CONFIG.XQ_DOMIN_SUFFIX);
        } else if (TextUtils.equals(CONFIG.ORIGAINL_DOMAIN2, originDomain)) {
            return new Pair<>(true, CONFIG.NEW_DOMAIN_PREFIX2 + projectEnv + CONFIG.XQ_DOMIN_SUFFIX);
        }
        return new Pair<>(false, null);
    }

    private static Pair<Boolean, String> matchImgDomain(String url) {
        Pattern patternRule1 = Pattern.compile(REGULAR.RULE1);
        Matcher matcherRule1 = patternRule1.matcher(url);
        boolean match = matcherRule1.find();
        return new Pair<>(match, match ? CONFIG.XQ_DOMIN_PREFIX + projectEnv + CONFIG.XQ_DOMIN_SUFFIX : null);
    }

    private static Pair<Boolean, String> matchXqDomain(String originDomain) {
        boolean match = TextUtils.equals(REGULAR.RULE2, originDomain);
        return new Pair<>(match, match ? CONFIG.XQ_DOMIN_PREFIX + projectEnv + CONFIG.XQ_DOMIN_SUFFIX : null);
    }
}
