// Stand-in for the Sigmob SDK (here under com.selmetix.windad): a reward video that loads on the
// main thread and, once shown, plays for 15 s, ends and closes as watched to the end.
package com.selmetix.windad.rewardedVideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAds;

public class WindRewardedVideoAd {
    public static final long VIDEO_MILLIS = 15000L;

    private final String placementId;
    private final WindRewardedVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public WindRewardedVideoAd(Context context, String placementId, WindRewardedVideoAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (!WindAds.sharedAds().isStarted()) {
                listener.onVideoAdLoadError(WindAdError.ERROR_SIGMOB_NOT_INIT, placementId);
            } else if (TextUtils.isEmpty(placementId)) {
                listener.onVideoAdLoadError(WindAdError.ERROR_SIGMOB_PLACEMENTID_EMPTY, placementId);
            } else {
                ready = true;
                listener.onVideoAdLoadSuccess(placementId);
            }
        });
    }

    public void show(Activity activity) {
        if (!ready || activity == null) {
            listener.onVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_NOT_READY, placementId);
            return;
        }
        ready = false;
        handler.post(() -> listener.onVideoAdPlayStart(placementId));
        handler.postDelayed(() -> {
            listener.onVideoAdPlayEnd(placementId);
            listener.onVideoAdClosed(new WindRewardInfo(true), placementId);
        }, VIDEO_MILLIS);
    }
}
