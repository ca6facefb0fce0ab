package com.zalbevan.protocol.sdk.rewardvideo;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;

public interface RewardVideoLoadListener {
    void onSuccess(CloudRewardVideo rewardVideo);

    void onVideoStart();

    void onClick();

    void onReward();

    void onVideoCompleted();

    void onSkipVideo();

    void onClose();

    void onVideoError(CloudError error);

    void onError(CloudError error);
}
