/*
 * Keeps one shared, in-memory server configuration, saves it to CacheUtil under
 * "key_cloud_config", and answers switch queries from it. getConfig fills the in-memory copy
 * lazily from the cache, or with a default CloudConfig, and re-reads the cache while the held copy
 * has no main tabs. requestConfig calls MainApi. On a success that carries data, it replaces the
 * config, saves it and pushes the walk-for-money switch to GameZoneSdkHelper, then invokes the
 * caller's callback and sends a statistics event. Some getters read the field directly and so
 * return false, null or "" until something has loaded a config, while others go through getConfig.
 */
package com.seltarel.light2345.cloud;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.cloud.bean.CloudConfig;
import com.seltarel.light2345.cloud.bean.ExitDialogData;
import com.seltarel.light2345.cloud.interfaces.ICallbackListener;
import com.seltarel.light2345.request.MainApi;
import com.seltarel.light2345.sdk.GameZoneSdkHelper;

import java.util.HashMap;
import java.util.Map;

public class CloudConfigHelper {
    /**
     * Fallback for getFriendsRegExp. The greedy group captures from just after "code=" up to the
     * last "&" that follows it: "x?code=AB&t=1" gives "AB", and "code=A&b&c" gives "A&b".
     */
    public static final String DEFAULT_CODE_REGEXP = ".*?code=(.*)&.*";

    /**
     * Null until getConfig or a successful requestConfig fills it; reset sets it back to null.
     */
    private CloudConfig config = null;
    /**
     * False while a requestConfig call is in flight and after reset; set true at the end of either
     * callback.
     */
    private boolean loadFinished;
    /**
     * Last code from a success callback, or -1 when that response was null; onError leaves it
     * unchanged and reset sets it to 0.
     */
    private int responseCode;
    private static volatile CloudConfigHelper instance;

    private CloudConfigHelper() {
    }

    /**
     * Takes the class lock on every call, so exactly one instance is created even when several
     * threads ask first.
     */
    public static CloudConfigHelper getInstance() {
        synchronized (CloudConfigHelper.class) {
            if (instance == null) {
                instance = new CloudConfigHelper();
            }
        }
        return instance;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * getConfig never returns null, so this returns the config's own flag; a default CloudConfig
     * gives true.
     */
    public boolean isEnableOldStepData() {
        CloudConfig config = getConfig();
        if (config != null) {
            return config.isEnableOldStepData();
        }
        return true;
    }

    /**
     * On a first call with an empty cache this builds a default CloudConfig, whose
     * walkForMoneySwitch and newsRefreshButtonStatus are 1. While the held config has an empty
     * mainTabList, each call re-reads the cache, and a null cache result keeps the current object.
     */
    public CloudConfig getConfig() {
        if (config == null) {
            CloudConfig readCachedConfig = readCachedConfig();
            if (readCachedConfig == null) {
                config = new CloudConfig();
            } else {
                config = readCachedConfig;
            }
        } else if (!config.isDataValid()) {
            CloudConfig readCachedConfig = readCachedConfig();
            if (readCachedConfig != null) {
                config = readCachedConfig;
            }
        }
        return config;
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    /**
     * Reads the field without getConfig, so it is false until getConfig or requestConfig has set a
     * config.
     */
    public boolean isHomeNewsFeedOpen() {
        return config == null ? false : config.isHomeNewsFeedOpen();
    }

    /**
     * Like isHomeNewsFeedOpen, gives null before any config is loaded.
     */
    public ExitDialogData getExitDialog() {
        return config == null ? null : config.exitDialog;
    }

    /**
     * "" before any config is loaded; otherwise String.valueOf of the double, so 6.5 becomes
     * "6.5".
     */
    public String getExchangeRateText() {
        return config == null ? "" : String.valueOf(config.getExchangeRate());
    }

    /**
     * A default CloudConfig reports true because its walkForMoneySwitch starts at 1.
     */
    public boolean isWalkForMoneyOpen() {
        CloudConfig config = getConfig();
        if (config != null) {
            return config.isWalkForMoneyOpen();
        }
        return true;
    }

    public boolean isCalendarRemindOpen() {
        return config == null ? false : config.isCalendarRemindOpen();
    }

    /**
     * Both a null and an empty friendsRegExp fall back to DEFAULT_CODE_REGEXP.
     */
    public String getFriendsRegExp() {
        CloudConfig config = getConfig();
        if (config != null && !TextUtils.isEmpty(config.friendsRegExp)) {
            return config.friendsRegExp;
        }
        return DEFAULT_CODE_REGEXP;
    }

    public boolean isLogOffEntranceShow() {
        return config == null ? false : config.isLogOffEntranceShow();
    }

    /**
     * Returns null when the key is absent or the stored string is empty; otherwise it returns
     * whatever the JSON parse yields.
     */
    private CloudConfig readCachedConfig() {
        if (CacheUtil.contains("key_cloud_config")) {
            String cloudConfigStr = CacheUtil.getString("key_cloud_config");
            if (!TextUtils.isEmpty(cloudConfigStr)) {
                return JsonUtils.parseObject(cloudConfigStr, CloudConfig.class);
            }
        }
        return null;
    }

    private void applyConfig(CloudConfig config) {
    }

    /**
     * Runs only from onConfigUpdated, that is, after a response that carried data.
     */
    private void syncWalkForMoney(CloudConfig config) {
        GameZoneSdkHelper.setEnableStep(config.isWalkForMoneyOpen());
    }

    /**
     * Only the exact value 1 counts; the default 0 gives false.
     */
    public boolean isWlbProcessMonitorOn() {
        CloudConfig config = getConfig();
        return config != null && config.wlbProcessMonitorSwitch == 1;
    }

    public boolean isNewsRefreshButtonEnable() {
        CloudConfig config = getConfig();
        if (config != null) {
            return config.isNewsRefreshButtonEnable();
        }
        return true;
    }

    /**
     * pageName is used only for the statistics event. The new config is stored, cached and synced
     * before the callback runs, so the callback sees it. loadFinished is set last, after the
     * statistics event.
     */
    public void requestConfig(final String pageName, final ICallbackListener callback) {
        loadFinished = false;
        MainApi.getInfoStreamSwitch(new BaseCallback<CommonResponse<CloudConfig>>() {
            @Override
            public void onSuccess(CommonResponse<CloudConfig> response) {
                // Ends as 200 when data arrived, 205 when the response had no data, and stays -1
                // when the response itself was null.
                int bizCode = -1;
                responseCode = -1;
                if (response != null) {
                    responseCode = response.getCode();
                    if (response.getData() != null) {
                        // Replaces the held config even if it has no main tabs; getConfig will
                        // then keep re-reading the cache.
                        config = response.getData();
                        bizCode = 200;
                        saveConfig(config);
                        onConfigUpdated(config);
                    } else {
                        bizCode = 205;
                    }
                }

                // On a 205 or a null response the callback gets the previous config, which may be
                // null if none was ever loaded.
                if (callback != null) {
                    callback.callback(responseCode, config);
                }
                reportStat(pageName, true, responseCode, bizCode);
                loadFinished = true;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The transport error code takes the place of responseCode, which stays at its
                // previous value.
                if (callback != null) {
                    callback.callback(errorCode, config);
                }
                // Reported with resultCode -1, with the error code carried as bizCode.
                reportStat(pageName, false, -1, errorCode);
                loadFinished = true;
            }
        });
    }

    /**
     * The SDK switch is pushed before applyConfig runs.
     */
    private void onConfigUpdated(CloudConfig config) {
        syncWalkForMoney(config);
        applyConfig(config);
    }

    /**
     * A null config clears the cache entry; requestConfig only ever passes non-null data.
     */
    private void saveConfig(CloudConfig config) {
        if (config == null) {
            CacheUtil.remove("key_cloud_config");
        } else {
            CacheUtil.putString("key_cloud_config", JsonUtils.toJsonString(config));
        }
    }

    /**
     * Leaves the cache untouched, so the next getConfig reloads the last saved config.
     */
    public void reset() {
        config = null;
        loadFinished = false;
        responseCode = 0;
    }

    /**
     * Sends a "cs" event under module "request" and location "ykjk"; sid is "1" for a success
     * callback and "0" for an error.
     */
    private void reportStat(String pageName, boolean isRrpcSuccess, int resultCode, int bizCode) {
        Map<String, String> map = new HashMap<>();
        map.put("resultCode", String.valueOf(resultCode));
        map.put("bizCode", String.valueOf(bizCode));
        StatisticsBuilderImpl.create().module("request").page(pageName).location("ykjk").sid(isRrpcSuccess ? "1" : "0")
                .event("cs").send(map);
    }

}
