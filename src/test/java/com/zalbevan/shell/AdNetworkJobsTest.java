package com.zalbevan.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadManagerFactory;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.core.ICloudRewardVideo;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ICloudSplash;
import com.zalbevan.shell.sdk.CloudInitConfig;
import com.zalbevan.shell.sdk.CloudSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The networks as the plugin reaches them: through the host bridge's load manager factory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdNetworkJobsTest {

    private final List<String> events = new ArrayList<>();

    private static ICloudSdkParam sdk(final Context context, final String appId, final String appKey) {
        return new ICloudSdkParam() {
            public HashMap<String, Object> getParams() { return new HashMap<>(); }
            public Context getContext() { return context; }
            public String getAppId() { return appId; }
            public String getAppKey() { return appKey; }
            public String getAppName() { return "app"; }
        };
    }

    private static ICloudLoadParam slot(final Context context, final String slotId, final ViewGroup container) {
        return new ICloudLoadParam() {
            public Context getContext() { return context; }
            public String getSlotId() { return slotId; }
            public int getTimeout() { return 3000; }
            public int getRequestCount() { return 1; }
            public ViewGroup getContainer() { return container; }
            public boolean isShowSkipButton() { return true; }
            public View getSkipContainer() { return null; }
            public int getAutoPlayPolicy() { return 0; }
            public int getOrientation() { return VERTICAL; }
            public String getExpandParam() { return "{\"key_show_download_dialog\":true}"; }
            public boolean isSupportDeepLink() { return false; }
        };
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ICloudLoadManagerFactory factory(Activity activity) {
        // init sets the context the factory checks each network's SDK against
        CloudSdk.init(new CloudInitConfig.Builder().setApplication(activity.getApplication()).build());
        return new ShellHostBridge(new ShellSdkConfig("syhsdkapp", "octopus_default", "{}")).getLoadManagerFactory();
    }

    @Test
    public void baiduSplashLoadsAndShowsIntoTheContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        ICloudLoadManager bd = factory(activity).createAdManager(10001, sdk(activity, "bd_media_id", ""));
        final ICloudSplash[] loaded = new ICloudSplash[1];
        bd.loadSplash(slot(activity, "bd_splash", container), new ICloudLoadManager.CloudSplashLoadListener() {
            public void onLoaded(ICloudSplash ad) { loaded[0] = ad; }
            public void onError(CloudError e) { events.add("error " + e.getCode()); }
        });
        idle(10);
        loaded[0].setSplashInteractionListener(new ICloudSplash.CloudSplashInteractionListener() {
            public void onDismiss() { events.add("dismiss"); }
            public void onPresent() { events.add("present"); }
            public void onTick(long left) { }
            public void onShowError(String message) { events.add("showError"); }
            public void onShowSuccess() { events.add("showSuccess"); }
            public void onSkip() { }
            public void onClick(View view) { events.add("click"); }
            public void onShow(View view) { events.add("show"); }
        });
        loaded[0].showSplash();
        idle(10);
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        idle(1000);
        idle(5000);
        assertEquals("[present, showSuccess, click, show, dismiss]", events.toString());
        assertTrue(loaded[0].hasClick());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void sigmobRewardVideoLoadsShowsAndRewards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ICloudLoadManager sigmob = factory(activity).createAdManager(10024, sdk(activity, "sigmob_app_id", "key"));
        final ICloudRewardVideo[] loaded = new ICloudRewardVideo[1];
        sigmob.loadRewardVideo(slot(activity, "sigmob_reward_video", null), new ICloudLoadManager.CloudRewardVideoListener() {
            public void onVideoCached() { events.add("cached"); }
            public void onLoaded(ICloudRewardVideo ad) { loaded[0] = ad; events.add("loaded"); }
            public void onError(CloudError e) { events.add("error " + e.getCode()); }
        });
        idle(10);
        loaded[0].setRewardVideoInteractionListener(new ICloudRewardVideo.CloudRewardVideoInteractionListener() {
            public void onVideoStart() { events.add("start"); }
            public void onClick() { events.add("click"); }
            public void onReward() { events.add("reward"); }
            public void onVideoCompleted() { events.add("completed"); }
            public void onSkipVideo() { events.add("skip"); }
            public void onClose() { events.add("close"); }
            public void onVideoError(CloudError error) { events.add("videoError"); }
        });
        loaded[0].showRewardVideo(activity);
        idle(15000);
        assertEquals("[loaded, cached, start, completed, reward, close]", events.toString());

        // Sigmob serves no interstitial: 2345000
        sigmob.loadInterstitial(slot(activity, "x", null), new ICloudLoadManager.CloudInterstitialLoadListener() {
            public void onLoaded(List<ICloudNative> ad) { }
            public void onError(CloudError e) { events.add("error " + e.getCode()); }
        });
        assertEquals("error 2345000", events.get(events.size() - 1));
    }

    @Test
    public void interstitialAndNativeFromBaiduFeedAndNoAdapterForCsj() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ICloudLoadManagerFactory factory = factory(activity);
        // CSJ's SDK is not in the app: no adapter
        assertNull(factory.createAdManager(10009, sdk(activity, "csj", "")));
        ICloudLoadManager bd = factory.createAdManager(10001, sdk(activity, "bd_media_id", ""));
        final List<ICloudNative> ads = new ArrayList<>();
        bd.loadInterstitial(slot(activity, "bd_interstitial", null), new ICloudLoadManager.CloudInterstitialLoadListener() {
            public void onLoaded(List<ICloudNative> list) { ads.addAll(list); }
            public void onError(CloudError e) { events.add("error " + e.getCode()); }
        });
        idle(10);
        FrameLayout container = new FrameLayout(activity);
        ICloudNative ad = ads.get(0);
        assertEquals(10001, ad.getSdkChannelId());
        ad.registerViewForInteraction(container, null, null, new ICloudNative.CloudNativeInteractionListener() {
            public void onClick(View view) { events.add("click"); }
            public void onShow(View view) { events.add("show"); }
        });
        idle(10);
        container.performClick();
        assertEquals("[show, click]", events.toString());

        bd.loadInterstitial(slot(activity, "", null), new ICloudLoadManager.CloudInterstitialLoadListener() {
            public void onLoaded(List<ICloudNative> list) { }
            public void onError(CloudError e) { events.add("error " + e.getCode()); }
        });
        idle(10);
        assertEquals("error -10000", events.get(events.size() - 1));
    }
}
