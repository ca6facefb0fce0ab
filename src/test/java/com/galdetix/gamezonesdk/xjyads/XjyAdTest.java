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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Xjy ad interface as the page calls it: checkAd answers from the stored ad config, playAd
 * goes through AdHolder to the ad shell, whose answer reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class XjyAdTest {

    @Test
    public void checksAndPlaysThroughTheAdShell() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityChecker.application = activity.getApplication();
        XjyConfigBean config = new XjyConfigBean();
        AdConfig interstitial = new AdConfig();
        interstitial.setAdSenseId("xjy_inner_screen");
        config.setInnerScreen(interstitial);
        XjyConfigLoader.INSTANCE.getStore().saveConfig(config);

        final String[] answer = new String[1];
        XjyCheckAdHandler check = new XjyCheckAdHandler();
        check.handler("{\"type\":2}", data -> answer[0] = data);
        assertTrue(new JSONObject(answer[0]).getBoolean("hasAd"));
        check.handler("{\"type\":0}", data -> answer[0] = data);
        assertFalse(new JSONObject(answer[0]).getBoolean("hasAd"));

        WebView webView = new WebView(activity);
        XjyJsInterface page = new XjyJsInterface(activity, webView);
        page.playAd("{\"type\":2}");
        for (int i = 0; i < 100 && shadowOf(webView).getLastEvaluatedJavascript() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("window.dk.playAdAppCallBack('"));
        JSONObject result = new JSONObject(js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\'')));
        assertEquals(2, result.getInt("type"));
        // The ad shell has no ad network plugin here, so the interstitial fails to load.
        assertEquals(-1, result.getInt("status"));

        XjyConfigLoader.INSTANCE.getStore().saveConfig(null);
    }
}
