package com.galdetix.gamezonesdk.xjyads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.galdetix.gamezonesdk.ActivityChecker;
import com.galdetix.gamezonesdk.game.xjy.AdConfig;
import com.galdetix.gamezonesdk.game.xjy.XjyCheckAdHandler;
import com.galdetix.gamezonesdk.game.xjy.XjyConfigBean;
import com.galdetix.gamezonesdk.game.xjy.XjyJsInterface;
import com.zalbevan.shell.AdShellState;
import com.zalbevan.shell.sdk.CloudInitConfig;
import com.zalbevan.shell.sdk.CloudSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Xjy ad interface as the page calls it: checkAd answers from the stored ad config, playAd
 * goes through AdHolder to the ad shell (its cloudAds plugin installed as the app does at start),
 * whose answers reach the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class XjyAdTest {

    @Test
    public void checksAndPlaysThroughTheAdShell() throws Exception {
        AdShellState.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityChecker.application = activity.getApplication();
        XjyConfigBean config = new XjyConfigBean();
        AdConfig interstitial = new AdConfig();
        interstitial.setAdSenseId("xjy_inner_screen");
        config.setInnerScreen(interstitial);
        AdConfig rewardVideo = new AdConfig();
        rewardVideo.setAdSenseId("game_reward");
        config.setRewardVideo(rewardVideo);
        XjyConfigLoader.INSTANCE.getStore().saveConfig(config);

        final String[] answer = new String[1];
        XjyCheckAdHandler check = new XjyCheckAdHandler();
        check.handler("{\"type\":2}", data -> answer[0] = data);
        assertTrue(new JSONObject(answer[0]).getBoolean("hasAd"));
        check.handler("{\"type\":3}", data -> answer[0] = data);
        assertFalse(new JSONObject(answer[0]).getBoolean("hasAd"));

        final boolean[] adsReady = new boolean[1];
        CloudSdk.init(new CloudInitConfig.Builder().setApplication(RuntimeEnvironment.getApplication())
                .setChannel("test_channel").setCallback(new CloudSdk.InitializeCallBack() {
                    public void onSuccess() { adsReady[0] = true; }
                    public void onFailed(String msg) { }
                }).build());
        for (int i = 0; i < 500 && !adsReady[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(adsReady[0]);

        WebView webView = new WebView(activity);
        XjyJsInterface page = new XjyJsInterface(activity, webView);
        page.playAd("{\"type\":0}");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("window.dk.playAdAppCallBack('"));
        JSONObject result = new JSONObject(js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\'')));
        // Sigmob's reward video played to its end and closed.
        assertEquals(0, result.getInt("type"));
        assertEquals(10002, result.getInt("status"));

        XjyConfigLoader.INSTANCE.getStore().saveConfig(null);
    }
}
