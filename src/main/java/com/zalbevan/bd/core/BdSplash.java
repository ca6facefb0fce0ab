package com.zalbevan.bd.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.common.base.splash.BaseSplash;
import com.zalbevan.common.base.splash.BaseSplashRequest;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;

import org.json.JSONObject;

public class BdSplash extends BaseSplash {

    public BdSplash(ICloudLoadParam param) {
        super(param);
    }

    public SplashAd splashAd;

    /**
     * Renders into mContainer only after SplashRequest.realRequest has created splashAd; before
     * that it reports a show error instead.
     */
    @Override
    public void show() {
        //开屏需要自己设置容器哈
        if (splashAd != null) {
            splashAd.show(mContainer);
        } else {
            onShowError("SplashAd is null");
        }
    }

    @Override
    public int getSdkChannelId() {
        return 10001;
    }

    @Override
    public String getECPMLevel() {
        if (splashAd != null) {
            return splashAd.getECPMLevel();
        }
        // No ad loaded yet, so the base class value is used.
        return super.getECPMLevel();
    }

    public class SplashRequest extends BaseSplashRequest {
        @Override
        public void realRequest(ICloudLoadParam param) {
            boolean showLimitClick = false, showDownloadDialog = false;
            RequestParameters.Builder builder = new RequestParameters.Builder();
            if (param != null) {
                // Only a positive timeout is passed on; zero or a negative value leaves the extra
                // unset.
                if (param.getTimeout() > 0) {
                    builder.addExtra("timeout", String.valueOf(param.getTimeout()));
                }
                //扩展参数
                String expandParam = param.getExpandParam();
                if (!TextUtils.isEmpty(expandParam)) {
                    // A missing key reads as false through optBoolean. Malformed JSON is caught
                    // below and also leaves both flags false.
                    try {
                        JSONObject jsonObject = new JSONObject(expandParam);
                        // 对应 key与value 的结构
                        // customJson {"key_show_download_dialog":true,"key_show_limit_click":true}
                        showLimitClick = jsonObject.optBoolean("key_show_limit_click");
                        showDownloadDialog = jsonObject.optBoolean("key_show_download_dialog");
                        LogUtil.d("showLimitClick:" + showLimitClick + ",showDownloadDialog:" + showDownloadDialog);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            // Both extras are always sent, as "false" when no usable expand param was given.
            builder.addExtra("region_click", String.valueOf(showLimitClick));
            builder.addExtra("use_dialog_frame", String.valueOf(showDownloadDialog));
            splashAd = new SplashAd(param.getContext(), getSlotId(), builder.build(), new SplashInteractionListener() {


                @Override
                public void onAdClick() {
                    onClick(mContainer);
                }

                @Override
                public void onLpClosed() {

                }

                @Override
                public void onADLoaded() {
                    onLoaded(BdSplash.this);
                }

                @Override
                public void onAdDismissed() {
                    onDismiss();
                }

                @Override
                public void onAdPresent() {
                    // The skip hook is attached only when a skip view was supplied.
                    if (mSkipView != null) {
                        mSkipView.setOnClickListener((view) -> {
                            onSkip();
                        });
                    }
                    onPresent();
                    onShowSuccess();
                    // onPresent and onShowSuccess fire at once. onShow follows 1000 ms later on
                    // the main thread and is not cancelled, so it can still arrive after a quick
                    // dismissal.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        onShow(mContainer);
                    }, 1000);
                }

                @Override
                public void onAdFailed(String error) {
                    LogUtil.d("loadManager", "origin msg:" + error);
                    // Every SDK failure maps to code -10000, and the SDK text is kept as the
                    // message.
                    onError(CloudError.obtain(-10000, error));
                }
            });
            splashAd.load();
        }
    }

    @Override
    public IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> createRequest() {
        return new SplashRequest();
    }
}
