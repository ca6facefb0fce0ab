// Stand-in for the QQ mini-game SDK's ad proxy (com.tencent.qqmini.sdk.launcher.core.proxy.AdProxy).
package com.tencent.qqmini.sdk.launcher.core.proxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;

/**
 * What a mini game's ads go through: the host serves it (found by its @ProxyService), the game's
 * runtime creates banner and reward-video views from it and hears back through the listeners.
 */
public abstract class AdProxy {
    /** Bundle key of the ad type that the mini game asks for. */
    public static final String KEY_AD_TYPE = "key_ad_type";

    public abstract AbsBannerAdView createBannerAdView(Activity activity, String miniAppId, String subPosId,
                                                       int width, int height, IBannerAdListener listener,
                                                       Bundle bundle, IMiniAppContext miniAppContext);

    public abstract AbsRewardVideoAdView createRewardVideoAdView(Context context, String miniAppId, String subPosId,
                                                                 IRewardVideoAdListener listener, Bundle bundle);

    public abstract void destroy(Activity activity);

    public abstract boolean adClick(Context context, String appId, String posId);

    public abstract boolean adExposure(Context context, String appId, String posId);

    public abstract static class AbsBannerAdView {
        public abstract void destroy(Context context);

        public abstract View getView();

        public abstract void loadAD();
    }

    public abstract static class AbsRewardVideoAdView {
        public abstract void loadAD(Context context);

        public abstract void showAD(Context context, String showCompId);
    }

    public interface IBannerAdListener {
        void onNoAD(int code, String msg);

        void onADReceive();

        void onADExposure();

        void onADClicked();

        void onADClosed();

        void onADLeftApplication();

        void onADOpenOverlay();

        void onADCloseOverlay();
    }

    public interface IRewardVideoAdListener {
        void onError(int code, String msg);

        void onADLoad();

        void onVideoCached();

        void onADShow();

        void onADExpose();

        void onADClick();

        void onReward();

        void onVideoComplete();

        void onADClose(String showCompId);
    }
}
