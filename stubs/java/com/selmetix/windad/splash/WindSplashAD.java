// Stand-in for the Sigmob SDK (here under com.selmetix.windad): a splash that loads on the main
// thread, draws one clickable placeholder into the container and closes after 5 s.
package com.selmetix.windad.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAds;

public class WindSplashAD {
    public static final long SHOW_MILLIS = 5000L;

    private final String placementId;
    private final WindSplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public WindSplashAD(Context context, String placementId, WindSplashADListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (!WindAds.sharedAds().isStarted()) {
                listener.onSplashAdLoadFail(WindAdError.ERROR_SIGMOB_NOT_INIT);
            } else if (TextUtils.isEmpty(placementId)) {
                listener.onSplashAdLoadFail(WindAdError.ERROR_SIGMOB_PLACEMENTID_EMPTY);
            } else {
                ready = true;
                listener.onSplashAdLoadSuccess();
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (!ready || container == null) {
            listener.onSplashAdLoadFail(WindAdError.ERROR_SIGMOB_AD_NOT_READY);
            return;
        }
        ready = false;
        View adView = new View(container.getContext());
        adView.setBackgroundColor(Color.rgb(0xE8, 0x6A, 0x1F));
        adView.setOnClickListener(v -> listener.onSplashAdClick());
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(listener::onSplashAdShow);
        handler.postDelayed(() -> {
            container.removeView(adView);
            listener.onSplashAdClose();
        }, SHOW_MILLIS);
    }
}
