// Stand-in for the Sigmob SDK (here under com.selmetix.windad): reward video events.
package com.selmetix.windad.rewardedVideo;

import com.selmetix.windad.WindAdError;

public interface WindRewardedVideoAdListener {
    void onVideoAdLoadSuccess(String placementId);

    void onVideoAdLoadError(WindAdError error, String placementId);

    void onVideoAdPlayStart(String placementId);

    void onVideoAdClicked(String placementId);

    void onVideoAdPlayEnd(String placementId);

    void onVideoAdPlayError(WindAdError error, String placementId);

    void onVideoAdClosed(WindRewardInfo info, String placementId);
}
