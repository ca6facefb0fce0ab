package com.zalbevan.bd;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.zalbevan.bd.core.BdNative;
import com.zalbevan.bd.core.BdSplash;
import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudNative;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Baidu: splash (BdSplash) and self-rendered ads (BdNative), which also serve interstitials;
 * the other formats are not supported.
 */
public class BdLoadManager extends BaseLoadManager {

    private static final String UNSUPPORTED = "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求";

    @Override
    public void loadSplash(ICloudLoadParam param, CloudSplashLoadListener listener) {
        new BdSplash(param).load(listener);
    }

    @Override
    public void loadNative(ICloudLoadParam param, CloudNativeLoadListener listener) {
        loadFeed(param, listener);
    }

    @Override
    public void loadInterstitial(ICloudLoadParam param, CloudInterstitialLoadListener listener) {
        loadFeed(param, listener);
    }

    /**
     * Feed ads of one slot; the expand param's key_show_download_dialog goes to each ad.
     */
    private void loadFeed(ICloudLoadParam param, final ICloudLoadManager.CloudLoadListener<List<ICloudNative>> listener) {
        boolean showDialog = false;
        try {
            if (param.getExpandParam() != null) {
                showDialog = new JSONObject(param.getExpandParam()).optBoolean(ICloudLoadParam.KEY_SHOW_DOWNLOAD_DIALOG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final boolean showDownloadDialog = showDialog;
        new BaiduNativeManager(param.getContext(), param.getSlotId()).loadFeedAd(new RequestParameters.Builder().build(),
                new BaiduNativeManager.FeedAdListener() {
                    @Override
                    public void onNativeLoad(List<NativeResponse> responses) {
                        if (responses == null || responses.isEmpty()) {
                            onError(2345203, listener);
                            return;
                        }
                        List<ICloudNative> ads = new ArrayList<>();
                        for (NativeResponse response : responses) {
                            ads.add(new BdNative(response).setShowDownloadDialog(showDownloadDialog));
                        }
                        listener.onLoaded(ads);
                    }

                    @Override
                    public void onNativeFail(int code, String message) {
                        listener.onError(CloudError.obtain(-10000, message));
                    }
                });
    }

    @Override
    public void loadInterstitialExpress(ICloudLoadParam param, CloudInterstitialExpressLoadListener listener) {
        onError(2345000, UNSUPPORTED, listener);
    }

    @Override
    public void loadRewardVideo(ICloudLoadParam param, CloudRewardVideoListener listener) {
        onError(2345000, UNSUPPORTED, listener);
    }

    @Override
    public void loadFullScreenVideo(ICloudLoadParam param, CloudFullScreenVideoLoadListener listener) {
        onError(2345000, UNSUPPORTED, listener);
    }

    @Override
    public void loadNativeExpress(ICloudLoadParam param, CloudNativeExpressLoadListener listener) {
        onError(2345000, UNSUPPORTED, listener);
    }

    @Override
    public void loadDraw(ICloudLoadParam param, CloudDrawLoadListener listener) {
        onError(2345000, UNSUPPORTED, listener);
    }
}
