package com.zalbevan.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.Project;
import com.selmetix.windad.WindAdError;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.splash.ISplash;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.shell.activity.holder.CloudTranslucentFragmentActivity;
import com.zalbevan.shell.sdk.CloudInitConfig;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.flow.NativeLoadListener;
import com.zalbevan.shell.sdk.flow.NativeRequestParam;
import com.zalbevan.shell.sdk.interstitial.InterstitialRequestParam;
import com.zalbevan.shell.sdk.param.NativeExpressParam;
import com.zalbevan.shell.sdk.rewardvideo.RewardVideoRequestParam;
import com.zalbevan.shell.sdk.splash.SplashRequestParam;
import com.zalbevan.sigmob.SigMobLoadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's ad calls as it makes them, after CloudSdk.init has installed the cloudAds plugin
 * (assets/cloudAds) through the plugin host; the plugin routes each load by
 * cloud_ad_config.json to the network adapters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdNetworkJobsTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void initAds() throws Exception {
        AdShellState.reset();
        Application app = RuntimeEnvironment.getApplication();
        CloudSdk.init(new CloudInitConfig.Builder().setApplication(app).setChannel("test_channel")
                .setCallback(new CloudSdk.InitializeCallBack() {
                    public void onSuccess() { events.add("init"); }
                    public void onFailed(String msg) { events.add("init failed " + msg); }
                }).build());
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[init]", events.toString());
        events.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void splashLoadsFromBaiduAndShowsIntoTheContainer() {
        // appId and pluginJarChannel of cloud_ad_config.json went to the plugin's project
        Project project = PluginManager.getProject(CloudSdk.PLUGIN_PACKAGE);
        assertEquals("syhsdkapp", project.getAppKey());
        assertEquals("octopus_default", project.getChannel());

        FrameLayout container = new FrameLayout(activity);
        CloudSdkManager.loadSplash(new SplashRequestParam.Builder().setActivity(activity).setContainer(container)
                .setSkipView(new View(activity)).setDoubleSplash(true).setTimeout(3000).build(), new SplashLoadListener() {
            public void onLoad(ISplash splash) { events.add("load"); }
            public void onPresent() { events.add("present"); }
            public void onShow() { events.add("show"); }
            public void onTick(long untilFinished) { }
            public void onClick() { events.add("click"); }
            public void onClose() { events.add("close"); }
            public void onError(CloudError error) { events.add("error " + error.getCode()); }
        });
        idle(10);
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        idle(6000);
        assertEquals("[load, present, click, show, close]", events.toString());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardVideoLoadsFromSigmobShowsAndRewards() {
        CloudSdkManager.loadRewardVideo(new RewardVideoRequestParam.Builder().setActivity(activity)
                .setAdSenseId("game_reward").build(), new RewardVideoLoadListener() {
            public void onSuccess(CloudRewardVideo video) { events.add("success " + video.getSdkChannelId()); }
            public void onVideoStart() { events.add("start"); }
            public void onClick() { events.add("click"); }
            public void onReward() { events.add("reward"); }
            public void onVideoCompleted() { events.add("completed"); }
            public void onSkipVideo() { events.add("skip"); }
            public void onClose() { events.add("close"); }
            public void onVideoError(CloudError error) { events.add("videoError"); }
            public void onError(CloudError error) { events.add("error " + error.getCode()); }
        });
        idle(16000);
        assertEquals("[success 10024, start, completed, reward, close]", events.toString());
    }

    /** With the ad log off, as in a release build, a Sigmob load error reaches the app as the cloud's code: 600900 (SDK not started) is 2345001. */
    @Test
    public void sigmobLoadErrorReachesTheAppAsTheCloudCode() {
        CloudSdk.setLogEnabled(false);
        assertEquals(2345001, SigMobLoadManager.getCloudErrorCode(WindAdError.ERROR_SIGMOB_NOT_INIT.getErrorCode()));
    }

    @Test
    public void interstitialShowsABaiduFeedAdOnThePluginScreen() {
        CloudSdkManager.loadInterstitial(new InterstitialRequestParam.Builder().setAdId("i1").build(), new InterstitialLoadListener() {
            public void onLoaded(boolean isDownload) { events.add("loaded"); }
            public void onShow() { events.add("show"); }
            public void onClick() { events.add("click"); }
            public void onClose() { events.add("close"); }
            public void onError(CloudError error) { events.add("error " + error.getCode()); }
        });
        idle(10);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloudTranslucentFragmentActivity.class.getName(), started.getComponent().getClassName());
        CloudTranslucentFragmentActivity screen = Robolectric.buildActivity(CloudTranslucentFragmentActivity.class, started).setup().get();
        idle(10);
        ViewGroup card = (ViewGroup) ((ViewGroup) screen.getSupportFragmentManager().findFragmentByTag("interstitial").getView()).getChildAt(0);
        card.performClick();
        card.getChildAt(1).performClick();
        assertEquals("[loaded, show, click, close]", events.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nativeExpressReachesBaiduWhichHasNoExpressAds() {
        CloudSdkManager.loadNativeExpress(activity, new NativeExpressParam.Builder().setSenseId("exit_app").build(), new NativeExpressListener() {
            public void onLoaded(View view) { events.add("loaded"); }
            public void onShow() { }
            public void onClick(boolean isClose) { }
            public void onClose() { }
            public void onError(CloudError error) { events.add("error " + error.getCode() + " " + error.getMessage()); }
        });
        idle(10);
        assertEquals("[error 2345000 服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求]", events.toString());
    }

    @Test
    public void loadForANetworkWithoutAdapterFails() {
        // csj_feed is served by CSJ (10009), whose SDK the app does not pack
        CloudSdkManager.loadNative(new NativeRequestParam.Builder().setSenseId("csj_feed").build(), new NativeLoadListener() {
            public void onLoaded(List<? extends ICloudNative> ads) { events.add("loaded"); }
            public void onError(CloudError error) { events.add("error " + error.getCode()); }
        });
        assertEquals("[error 2345000]", events.toString());
    }
}
