// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): a splash that loads on the main
// thread, draws one clickable placeholder into the container and dismisses itself after 5 s.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    public static final long SHOW_MILLIS = 5000L;

    private final Context context;
    private final String adPlaceId;
    private final RequestParameters parameters;
    private final SplashInteractionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean dismissed;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.parameters = parameters;
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (context == null || TextUtils.isEmpty(adPlaceId)) {
                listener.onAdFailed("invalid ad place id");
            } else {
                loaded = true;
                listener.onADLoaded();
            }
        });
    }

    public void show(ViewGroup container) {
        if (!loaded || container == null) {
            listener.onAdFailed("splash not loaded or no container");
            return;
        }
        View adView = new View(container.getContext());
        adView.setBackgroundColor(Color.rgb(0x2F, 0x6F, 0xD8));
        adView.setOnClickListener(v -> listener.onAdClick());
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(listener::onAdPresent);
        handler.postDelayed(() -> {
            if (!dismissed) {
                dismissed = true;
                container.removeView(adView);
                listener.onAdDismissed();
            }
        }, SHOW_MILLIS);
    }

    public String getECPMLevel() {
        return parameters != null && parameters.getExtras().containsKey("ecpm") ? parameters.getExtras().get("ecpm") : "";
    }
}
