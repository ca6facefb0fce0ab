/*
 * Bridge presenter that forwards reward video ad events from MobAdsSdkHelper to the page as JS
 * calls. The constructor registers one listener, and onDestroy unregisters that same instance, so
 * events keep arriving until the presenter is destroyed. Each event becomes a
 * notifyRewardVideoStatus call that carries a status string. Close and completion also send their
 * own dedicated calls first.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.sdk.MobAdsSdkHelper;
import com.seltarel.light2345.webview.business.BaseJsPresenter;
import com.seltarel.light2345.webview.business.IWebViewProxy;

public class RewardVideoJsPresenter extends BaseJsPresenter {
    private static final String TAG = "JsRewardVideoPresenter";
    /**
     * The listener is kept in a field so that unregistering passes the exact instance that was
     * registered.
     */
    private RewardVideoLoadListener loadListener;

    public RewardVideoJsPresenter(IWebViewProxy webView) {
        super(webView);
        registerListener();
    }

    private void registerListener() {
        //激励视频相关事件
        Logger.t(TAG).d("registerRewardVideoListener");
        loadListener = new RewardVideoLoadListener() {
            @Override
            public void onError(CloudError error) {
                // Load errors and playback errors both report onAdFail, so the status alone does
                // not tell the page which kind occurred.
                notifyStatus("onAdFail");
            }

            @Override
            public void onSuccess(CloudRewardVideo cloudRewardVideo) {
                notifyStatus("onAdSuccess");
            }

            @Override
            public void onClick() {
                notifyStatus("onAdClick");
            }

            @Override
            public void onClose() {
                // The dedicated close call goes out before the onAdClose status, so the page sees
                // notifyRewardVideoClose first. Completion follows the same order at
                // onVideoCompleted.
                notifyVideoClosed();
                notifyStatus("onAdClose");
            }

            @Override
            public void onVideoStart() {
                notifyStatus("onVideoAdStartPlay");
            }

            @Override
            public void onVideoError(CloudError error) {
                notifyStatus("onAdFail");
            }

            @Override
            public void onVideoCompleted() {
                notifyVideoFinished();
                notifyStatus("onVideoAdFinish");
            }

            @Override
            public void onReward() {

            }

            @Override
            public void onSkipVideo() {
                notifyStatus("onSkipVideo");
            }
        };
        MobAdsSdkHelper.registerRewardVideoListener(loadListener);
    }

    private void unregisterListener() {
        Logger.t(TAG).d("unRegisterRewardVideoListener");
        MobAdsSdkHelper.unregisterRewardVideoListener(loadListener);
    }

    private void notifyVideoFinished() {
        Logger.t(TAG).d("notifyRewardVideoFinish");
        JSONObject data = new JSONObject();
        data.put("code", 200);
        // Both dedicated notifications carry only code 200, and the JS function name alone tells
        // the page which event it is.
        callJs("notifyRewardVideoFinish", data.toJSONString());
    }

    private void notifyVideoClosed() {
        Logger.t(TAG).d("notifyRewardVideoClose");
        JSONObject data = new JSONObject();
        data.put("code", 200);
        callJs("notifyRewardVideoClose", data.toJSONString());
    }

    private void notifyStatus(String status) {
        Logger.t(TAG).d("notifyRewardVideoStatus,status:" + status);
        if (!TextUtils.isEmpty(status)) {
            JSONObject data = new JSONObject();
            data.put("code", 200);
            data.put("status", status);
            callJs("notifyRewardVideoStatus", data.toJSONString());
        }
    }

    @Override
    public int getLifeCycleLevel() {
        return 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListener();
    }
}
