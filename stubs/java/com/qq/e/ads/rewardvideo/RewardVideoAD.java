// Stand-in for Tencent GDT's reward video (com.qq.e.ads.rewardvideo.RewardVideoAD).
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

/**
 * No GDT server is reached and no video plays: a load with an app id and a position id is cached
 * at once; a show of a loaded ad is shown and exposed, and after the video's length it rewards,
 * completes and closes. Each loaded ad shows once. Listeners are called on the main thread.
 */
public class RewardVideoAD {
    /** How long the stand-in's video runs. */
    private static final long VIDEO_MILLIS = 15000;

    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private LoadAdParams loadAdParams;
    private boolean loaded;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void setLoadAdParams(LoadAdParams params) {
        this.loadAdParams = params;
    }

    public void loadAD() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(5004, "no ad"));
                    return;
                }
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    listener.onError(new AdError(4014, "ad not loaded"));
                    return;
                }
                loaded = false;
                listener.onADShow();
                listener.onADExpose();
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReward();
                        listener.onVideoComplete();
                        listener.onADClose();
                    }
                }, VIDEO_MILLIS);
            }
        });
    }

    public void showAD(Activity activity) {
        showAD();
    }
}
