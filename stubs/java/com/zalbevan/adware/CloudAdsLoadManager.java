// Stand-in for the cloudAds plugin's load manager: routes each load by cloud_ad_config.json's sdk codes to the host's network adapters.
package com.zalbevan.adware;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.galdetix.plugin.library.PluginBridgeProvider;
import com.zalbevan.protocol.IBizHostBridge;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;
import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.core.ICloudNativeExpress;
import com.zalbevan.protocol.core.ICloudRewardVideo;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ICloudSplash;
import com.zalbevan.protocol.sdk.ILoadManager;
import com.zalbevan.protocol.sdk.draw.IDrawParam;
import com.zalbevan.protocol.sdk.flow.INativePageParam;
import com.zalbevan.protocol.sdk.flow.INativeParam;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.IFullScreenParam;
import com.zalbevan.protocol.sdk.interaction.IInteractionParam;
import com.zalbevan.protocol.sdk.interaction.InteractionLoadListener;
import com.zalbevan.protocol.sdk.interstitial.IInterstitialParam;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.rewardvideo.IRewardVideoRequestParam;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;
import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Each load finds its network in the host's config (cloud_ad_config.json): the entry of its ad
 * sense in "adSenses", else the entry of its ad type in "adTypes", each {"sdkCode", "slotId"};
 * "sdks" holds each network's appId and appKey. The host's factory gives the network's adapter,
 * and the adapter's results reach the app's listener (and the listeners registered for that kind).
 */
public class CloudAdsLoadManager implements ILoadManager {

    /** No network in the config or no adapter for it in the host. */
    public static final int ERROR_NO_NETWORK = 2345000;
    private static final String NO_NETWORK = "当前sdk版本该广告类型三方SDK未接入，不支持请求";

    private final PluginBridgeProvider plugin;
    private final Set<RewardVideoLoadListener> rewardVideoListeners = new CopyOnWriteArraySet<>();
    private final Set<SplashLoadListener> splashListeners = new CopyOnWriteArraySet<>();

    public CloudAdsLoadManager(PluginBridgeProvider plugin) {
        this.plugin = plugin;
    }

    private static CloudError noNetwork() {
        return CloudError.obtain(ERROR_NO_NETWORK, NO_NETWORK);
    }

    /** A network's adapter and the slot to load. */
    private static final class Slot {
        final ICloudLoadManager manager;
        final String slotId;

        Slot(ICloudLoadManager manager, String slotId) {
            this.manager = manager;
            this.slotId = slotId;
        }
    }

    /**
     * @return null when the config names no network for this load or the host has no adapter
     */
    private Slot route(String adType, String adSenseId, final Context context) {
        IBizHostBridge host = plugin.getHostBridge(IBizHostBridge.KEY, IBizHostBridge.class);
        if (host == null || host.getSdkConfig() == null) {
            return null;
        }
        try {
            JSONObject config = new JSONObject(host.getSdkConfig().getSdkConfigJson());
            JSONObject senses = config.optJSONObject("adSenses");
            JSONObject entry = senses != null && !TextUtils.isEmpty(adSenseId) ? senses.optJSONObject(adSenseId) : null;
            if (entry == null && config.optJSONObject("adTypes") != null) {
                entry = config.optJSONObject("adTypes").optJSONObject(adType);
            }
            if (entry == null) {
                return null;
            }
            int sdkCode = entry.optInt("sdkCode");
            JSONObject sdks = config.optJSONObject("sdks");
            final JSONObject sdk = sdks != null && sdks.optJSONObject(String.valueOf(sdkCode)) != null
                    ? sdks.optJSONObject(String.valueOf(sdkCode)) : new JSONObject();
            ICloudLoadManager manager = host.getLoadManagerFactory().createAdManager(sdkCode, new ICloudSdkParam() {
                @Override
                public HashMap<String, Object> getParams() {
                    return new HashMap<>();
                }

                @Override
                public Context getContext() {
                    return context;
                }

                @Override
                public String getAppId() {
                    return sdk.optString("appId");
                }

                @Override
                public String getAppKey() {
                    return sdk.optString("appKey");
                }

                @Override
                public String getAppName() {
                    return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
                }
            });
            return manager != null ? new Slot(manager, entry.optString("slotId")) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static ICloudLoadParam loadParam(final Context context, final String slotId, final int timeout,
                                             final ViewGroup container, final View skipView,
                                             final int playPolicy, final String expandParam) {
        return new ICloudLoadParam() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public String getSlotId() {
                return slotId;
            }

            @Override
            public int getTimeout() {
                return timeout;
            }

            @Override
            public int getRequestCount() {
                return 1;
            }

            @Override
            public ViewGroup getContainer() {
                return container;
            }

            @Override
            public boolean isShowSkipButton() {
                return skipView != null;
            }

            @Override
            public View getSkipContainer() {
                return skipView;
            }

            @Override
            public int getAutoPlayPolicy() {
                return playPolicy;
            }

            @Override
            public int getOrientation() {
                return VERTICAL;
            }

            @Override
            public String getExpandParam() {
                return expandParam;
            }

            @Override
            public boolean isSupportDeepLink() {
                return true;
            }
        };
    }

    private <T> List<T> withRegistered(T callback, Set<T> registered) {
        List<T> all = new ArrayList<>(registered);
        if (callback != null && !all.contains(callback)) {
            all.add(0, callback);
        }
        return all;
    }

    @Override
    public void loadSplash(ISplashRequestParam param, SplashLoadListener callback) {
        final List<SplashLoadListener> listeners = withRegistered(callback, splashListeners);
        Slot slot = route("splash", param.getAdSenseId(), param.getActivity());
        if (slot == null) {
            for (SplashLoadListener l : listeners) l.onError(noNetwork());
            return;
        }
        slot.manager.loadSplash(loadParam(param.getActivity(), slot.slotId, param.getTimeout(), param.getContainer(),
                param.getSkipView(), 0, param.getExt()), new ICloudLoadManager.CloudSplashLoadListener() {
            @Override
            public void onLoaded(ICloudSplash splash) {
                splash.setSplashInteractionListener(new ICloudSplash.CloudSplashInteractionListener() {
                    @Override
                    public void onDismiss() {
                        for (SplashLoadListener l : listeners) l.onClose();
                    }

                    @Override
                    public void onPresent() {
                        for (SplashLoadListener l : listeners) l.onPresent();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        for (SplashLoadListener l : listeners) l.onTick(millisUntilFinished);
                    }

                    @Override
                    public void onShowError(String message) {
                        for (SplashLoadListener l : listeners) l.onError(CloudError.obtain(2345304, message));
                    }

                    @Override
                    public void onShowSuccess() {
                    }

                    @Override
                    public void onSkip() {
                        for (SplashLoadListener l : listeners) l.onClose();
                    }

                    @Override
                    public void onClick(View view) {
                        for (SplashLoadListener l : listeners) l.onClick();
                    }

                    @Override
                    public void onShow(View view) {
                        for (SplashLoadListener l : listeners) l.onShow();
                    }
                });
                for (SplashLoadListener l : listeners) l.onLoad(splash);
                splash.showSplash();
            }

            @Override
            public void onError(CloudError error) {
                for (SplashLoadListener l : listeners) l.onError(error);
            }
        });
    }

    /** The video is shown as soon as it has loaded, in the request's activity. */
    @Override
    public void loadRewardVideo(final IRewardVideoRequestParam param, RewardVideoLoadListener callback) {
        final List<RewardVideoLoadListener> listeners = withRegistered(callback, rewardVideoListeners);
        Slot slot = route("rewardVideo", param.getAdSenseId(), param.getActivity());
        if (slot == null) {
            for (RewardVideoLoadListener l : listeners) l.onError(noNetwork());
            return;
        }
        slot.manager.loadRewardVideo(loadParam(param.getActivity(), slot.slotId, 0, null, null,
                param.getPlayPolicy(), param.getExt()), new ICloudLoadManager.CloudRewardVideoListener() {
            @Override
            public void onVideoCached() {
            }

            @Override
            public void onLoaded(ICloudRewardVideo video) {
                video.setRewardVideoInteractionListener(new ICloudRewardVideo.CloudRewardVideoInteractionListener() {
                    @Override
                    public void onVideoStart() {
                        for (RewardVideoLoadListener l : listeners) l.onVideoStart();
                    }

                    @Override
                    public void onClick() {
                        for (RewardVideoLoadListener l : listeners) l.onClick();
                    }

                    @Override
                    public void onReward() {
                        for (RewardVideoLoadListener l : listeners) l.onReward();
                    }

                    @Override
                    public void onVideoCompleted() {
                        for (RewardVideoLoadListener l : listeners) l.onVideoCompleted();
                    }

                    @Override
                    public void onSkipVideo() {
                        for (RewardVideoLoadListener l : listeners) l.onSkipVideo();
                    }

                    @Override
                    public void onClose() {
                        for (RewardVideoLoadListener l : listeners) l.onClose();
                    }

                    @Override
                    public void onVideoError(CloudError error) {
                        for (RewardVideoLoadListener l : listeners) l.onVideoError(error);
                    }
                });
                CloudRewardVideo rewardVideo = new CloudRewardVideo(video);
                for (RewardVideoLoadListener l : listeners) l.onSuccess(rewardVideo);
                video.showRewardVideo(param.getActivity());
            }

            @Override
            public void onError(CloudError error) {
                for (RewardVideoLoadListener l : listeners) l.onError(error);
            }
        });
    }

    /** The first ad is shown on the plugin's interstitial screen. */
    @Override
    public void loadInterstitial(IInterstitialParam param, final InterstitialLoadListener callback) {
        final Context context = plugin.getPluginContext();
        Slot slot = route("interstitial", param.getAdSenseId(), context);
        if (slot == null) {
            callback.onError(noNetwork());
            return;
        }
        slot.manager.loadInterstitial(loadParam(context, slot.slotId, 0, null, null, 0, null),
                new ICloudLoadManager.CloudInterstitialLoadListener() {
                    @Override
                    public void onLoaded(List<ICloudNative> ads) {
                        if (ads == null || ads.isEmpty()) {
                            callback.onError(CloudError.obtain(2345203, "无广告填充"));
                            return;
                        }
                        callback.onLoaded(ads.get(0).isDownload());
                        InterstitialFragment.show(context, ads.get(0), callback);
                    }

                    @Override
                    public void onError(CloudError error) {
                        callback.onError(error);
                    }
                });
    }

    /** Of several comma-separated senses, the first is loaded. */
    @Override
    public void loadNative(INativeParam param, final ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> callback) {
        String senseId = param.getSenseId() != null ? param.getSenseId().split(",")[0].trim() : null;
        Context context = plugin.getPluginContext();
        Slot slot = route("native", senseId, context);
        if (slot == null) {
            callback.onError(noNetwork());
            return;
        }
        slot.manager.loadNative(loadParam(context, slot.slotId, 0, null, null, 0, null),
                new ICloudLoadManager.CloudNativeLoadListener() {
                    @Override
                    public void onLoaded(List<ICloudNative> ads) {
                        callback.onLoaded(ads);
                    }

                    @Override
                    public void onError(CloudError error) {
                        callback.onError(error);
                    }
                });
    }

    /**
     * Express ads come drawn by the network; the protocol's ICloudNativeExpress gives no view to
     * hand on, so a loaded one fails to render.
     */
    @Override
    public void loadNativeExpress(Activity activity, INativeExpressSetting setting, final NativeExpressListener callback) {
        Slot slot = route("nativeExpress", setting.getAdSenseId(), activity);
        if (slot == null) {
            callback.onError(noNetwork());
            return;
        }
        slot.manager.loadNativeExpress(loadParam(activity, slot.slotId, 0, null, null, 0, null),
                new ICloudLoadManager.CloudNativeExpressLoadListener() {
                    @Override
                    public void onLoaded(List<ICloudNativeExpress> ads) {
                        callback.onError(CloudError.obtain(2345304, "渲染失败"));
                    }

                    @Override
                    public void onError(CloudError error) {
                        callback.onError(error);
                    }
                });
    }

    @Override
    public void loadNativePage(INativePageParam param, NativePageLoadListener callback) {
        callback.onError(noNetwork());
    }

    @Override
    public void loadFullScreenVideo(IFullScreenParam param, FullScreenVideoLoadListener callback) {
        callback.onError(noNetwork());
    }

    @Override
    public void loadInteraction(IInteractionParam param, InteractionLoadListener callback) {
        callback.onError(noNetwork());
    }

    @Override
    public void loadDraw(IDrawParam param, ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>> callback) {
        callback.onError(noNetwork());
    }

    @Override
    public void registerRewardVideoLoadListener(RewardVideoLoadListener listener) {
        rewardVideoListeners.add(listener);
    }

    @Override
    public void unregisterRewardVideoLoadListener(RewardVideoLoadListener listener) {
        rewardVideoListeners.remove(listener);
    }

    @Override
    public void registerSplashLoadListener(SplashLoadListener listener) {
        splashListeners.add(listener);
    }

    @Override
    public void unregisterSplashLoadListener(SplashLoadListener listener) {
        splashListeners.remove(listener);
    }
}
