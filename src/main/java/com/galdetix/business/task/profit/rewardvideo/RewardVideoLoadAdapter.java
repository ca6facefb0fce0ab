/*
 * Forwards reward-video events from the SDK's RewardVideoLoadListener to the app's IRVListener
 * under that interface's own callback names. Neither the error details nor the CloudRewardVideo
 * given to onSuccess is passed on, so the listener learns only that the event happened. Every
 * forwarding call first checks that the wrapped listener is not null.
 */
package com.galdetix.business.task.profit.rewardvideo;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.galdetix.business.task.protocol.profit.rewardvideo.IRVListener;

/**
 * <pre>
 *     desc : 转接口; Business-Shell内的广告监听 适配 common-protocol
 * </pre>
 * @see RewardVideoLoadListener
 */
public class RewardVideoLoadAdapter implements RewardVideoLoadListener {

    private IRVListener listener;

    public RewardVideoLoadAdapter(IRVListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void onClose() {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    public void onError(CloudError cloudError) {
        if (listener != null) {
            // Any load error, with or without a CloudError, reaches the listener as a bare
            // onAdFail.
            listener.onAdFail();
        }
    }

    @Override
    public void onReward() {
    }

    @Override
    public void onSkipVideo() {
        if (listener != null) {
            listener.onSkipVideo();
        }
    }

    @Override
    public void onSuccess(CloudRewardVideo rewardVideo) {
        if (listener != null) {
            listener.onAdSuccess();
        }
    }

    @Override
    public void onVideoCompleted() {
        if (listener != null) {
            // Video completion maps to onVideoAdFinish, which is separate from the onAdClose that
            // onClose sends.
            listener.onVideoAdFinish();
        }
    }

    @Override
    public void onVideoError(CloudError cloudError) {
    }

    @Override
    public void onVideoStart() {
        if (listener != null) {
            listener.onVideoAdStartPlay();
        }
    }

}
