package com.zalbevan.protocol.core;

import android.app.Activity;

/**
 * A loaded reward video of one network; showing it reports to the interaction listener.
 */
public interface ICloudRewardVideo {

    int getSdkChannelId();

    void setRewardVideoInteractionListener(CloudRewardVideoInteractionListener listener);

    void showRewardVideo(Activity activity);

    interface CloudRewardVideoInteractionListener {
        void onVideoStart();

        void onClick();

        void onReward();

        void onVideoCompleted();

        void onSkipVideo();

        void onClose();

        void onVideoError(CloudError error);
    }
}
