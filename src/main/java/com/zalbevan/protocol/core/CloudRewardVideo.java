package com.zalbevan.protocol.core;

/**
 * The reward video handed to the app's listener once a network has loaded one.
 */
public class CloudRewardVideo {
    private final ICloudRewardVideo rewardVideo;

    public CloudRewardVideo(ICloudRewardVideo rewardVideo) {
        this.rewardVideo = rewardVideo;
    }

    public int getSdkChannelId() {
        return rewardVideo != null ? rewardVideo.getSdkChannelId() : 0;
    }
}
