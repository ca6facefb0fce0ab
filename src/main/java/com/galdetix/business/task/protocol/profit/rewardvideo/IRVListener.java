package com.galdetix.business.task.protocol.profit.rewardvideo;

/**
 * Reward video events as the task plugin hears them.
 */
public interface IRVListener {

    void onAdSuccess();

    void onAdFail();

    void onAdClick();

    void onAdClose();

    void onSkipVideo();

    void onVideoAdStartPlay();

    void onVideoAdFinish();
}
