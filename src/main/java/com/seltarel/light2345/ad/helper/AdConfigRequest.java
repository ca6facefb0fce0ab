package com.seltarel.light2345.ad.helper;

import com.seltarel.light2345.ad.bean.AdConfig;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.main.bean.InsertScreenConfig;
import com.seltarel.light2345.main.bean.OpenScreenAdConfig;
import com.seltarel.light2345.main.screenad.InsertScreenHelper;
import com.seltarel.light2345.request.MainApi;

/**
 * @Description 开屏广告相关网络请求
 */
public class AdConfigRequest {

    /**
     * 请求开屏广告配置
     */
    public static void fetchOpenScreenAdConfig() {
        MainApi.getOpenScreenAd(new BaseCallback<CommonResponse<OpenScreenAdConfig>>() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onSuccess(CommonResponse<OpenScreenAdConfig> response) {
                if (response.getCode() != 200) {
                    return;
                }
                OpenScreenAdConfig adConfig = response.getData();
                if (adConfig != null) {
                    AdConfigStore.saveRequestTimeout(adConfig.getAdTimeout());
                    AdConfig config = adConfig.getOpenScreenAdConfig();
                    if (config == null) {
                        /* clear the old one if have one */
                        AdConfigStore.clearConfigData();
                    } else {
                        AdConfigStore.saveConfig(config);
                    }
                    InsertScreenConfig screenConfig = adConfig.getInsertScreenConfig();
                    if (screenConfig != null) {
                        /* save the insert screen config to local */
                        InsertScreenHelper.saveConfig(screenConfig);
                    } else {
                        /* clear the old one if this time request not get the insert screen data */
                        InsertScreenHelper.clearInsertScreenConfig();
                    }
                } else {
                    /* clear the old one if this time request not get the data */
                    AdConfigStore.clearConfigData();
                    AdConfigStore.clearRequestTimeout();
                    InsertScreenHelper.clearInsertScreenConfig();
                }

            }
        });

    }

}
