package com.zalbevan.sigmob.request;

import android.app.Activity;

import com.selmetix.windad.WindAdError;
import com.selmetix.windad.rewardedVideo.WindRewardInfo;
import com.selmetix.windad.rewardedVideo.WindRewardedVideoAd;
import com.selmetix.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudRewardVideo;
import com.zalbevan.sigmob.SigMobLoadManager;

/**
 * Loads one Sigmob reward video; the loaded video reports its playback to the listener set on it.
 */
public class RewardVideoLoader implements ICloudRewardVideo {

    private WindRewardedVideoAd rewardedVideoAd;
    private ICloudLoadManager.CloudRewardVideoListener loadListener;
    private CloudRewardVideoInteractionListener interactionListener;
    private boolean loaded;

    public void load(ICloudLoadParam param, ICloudLoadManager.CloudRewardVideoListener listener) {
        loadListener = listener;
        rewardedVideoAd = new WindRewardedVideoAd(param.getContext(), param.getSlotId(), new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                loaded = true;
                loadListener.onLoaded(RewardVideoLoader.this);
                loadListener.onVideoCached();
            }

            @Override
            public void onVideoAdLoadError(WindAdError error, String placementId) {
                loadListener.onError(toCloudError(error));
            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
                if (interactionListener != null) {
                    interactionListener.onVideoStart();
                }
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                if (interactionListener != null) {
                    interactionListener.onClick();
                }
            }

            @Override
            public void onVideoAdPlayEnd(String placementId) {
                if (interactionListener != null) {
                    interactionListener.onVideoCompleted();
                }
            }

            @Override
            public void onVideoAdPlayError(WindAdError error, String placementId) {
                if (interactionListener != null) {
                    interactionListener.onVideoError(toCloudError(error));
                }
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo info, String placementId) {
                if (interactionListener != null) {
                    // Watched to the end earns the reward; closed early counts as a skip.
                    if (info != null && info.isComplete()) {
                        interactionListener.onReward();
                    } else {
                        interactionListener.onSkipVideo();
                    }
                    interactionListener.onClose();
                }
            }
        });
        rewardedVideoAd.loadAd();
    }

    private static CloudError toCloudError(WindAdError error) {
        return CloudError.obtain(SigMobLoadManager.getCloudErrorCode(error.getErrorCode()), error.getMessage());
    }

    @Override
    public int getSdkChannelId() {
        return 10024;
    }

    @Override
    public void setRewardVideoInteractionListener(CloudRewardVideoInteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public void showRewardVideo(Activity activity) {
        if (loaded && rewardedVideoAd != null) {
            rewardedVideoAd.show(activity);
        } else if (interactionListener != null) {
            interactionListener.onVideoError(CloudError.obtain(2345302, "reward video not loaded"));
        }
    }
}
