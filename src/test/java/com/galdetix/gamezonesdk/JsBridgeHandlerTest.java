package com.galdetix.gamezonesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.gamezonesdk.bean.AppVersionInfo;
import com.galdetix.gamezonesdk.bean.GameSDKConfig;
import com.galdetix.gamezonesdk.bean.PageConfig;
import com.galdetix.gamezonesdk.core.view.GameWebView;
import com.galdetix.gamezonesdk.game.ui.GameActivity;
import com.galdetix.gamezonesdk.game.ui.GameFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The game page's JS bridge (jsCallJavaAllInOne -> XBridge -> JsBridgeHandler), called as the page
 * calls it, group by group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class JsBridgeHandlerTest {
    private FragmentActivity activity;
    private GameFragment fragment;
    private GameWebView webView;

    @Before
    public void openGame() {
        GameSDK.init(true, "demoxqzy", (Application) RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = GameSDK.openFragmentWithParams("https://www.game-zone.example/manor", new PageConfig());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        webView = fragment.getWebview();
    }

    @After
    public void reset() {
        GameSDKConfig.setAppVersionInfo(null);
    }

    private JSONObject call(String method, String params) throws Exception {
        String answer = PageBridge.call(webView, method, params);
        assertNotNull(method + " gave no answer", answer);
        return new JSONObject(answer);
    }

    @Test
    public void infoAnswersWhatTheHostSet() throws Exception {
        AppVersionInfo version = new AppVersionInfo();
        version.setVersionCode(321);
        GameSDKConfig.setAppVersionInfo(version);
        assertEquals(321, call("jsCallJavaAppVersionCode", null).getInt("versionCode"));
        assertEquals("demoxqzy", call("jsCallJavaGetHostChannel", null).getString("hostChannel"));
        // The app's login callback: nobody is logged in.
        assertEquals(400, call("jsCallJavaUserInfo", null).getInt("code"));
        assertEquals(404, call("jsCallJavaNoSuchMethod", null).getInt("code"));
        // XBridge's own jsx_ methods.
        webView.send("jsCallJavaAllInOne", "{\"method\":\"jsx_isLogin\"}", "x1");
        JSONObject message = PageBridge.lastMessage(webView);
        assertEquals(0, new JSONObject(message.getString("responseData")).getJSONObject("data").getInt("isLogin"));
    }

    @Test
    public void navigationOpensGamesAndDrivesTheContainer() throws Exception {
        assertEquals(200, call("jsCallJavaNewStartActivity",
                "{\"url\":\"https://www.game-zone.example/other\",\"isFullscreen\":2,\"backStyle\":1}").getInt("code"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://www.game-zone.example/other", started.getStringExtra(GameActivity.KEY_EXTRA_URL));
        assertEquals(1, started.getIntExtra(GameActivity.KEY_EXTRA_BACK_STYLE, -1));
        assertEquals(405, call("jsCallJavaNewStartActivity", "{}").getInt("code"));

        // HandleBack answers once: 422 when there is nothing to go back to.
        assertEquals(422, call("jsCallJavaHandleBack", null).getInt("code"));
        assertEquals(200, call("jsCallJavaCloseWebview", null).getInt("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void featuresDoTheirWork() throws Exception {
        JSONObject encoded = call("jsCallJavaBase64", "{\"type\":\"encode\",\"content\":\"game\"}");
        assertEquals("Z2FtZQ==", encoded.getString("data"));
        assertEquals("game", call("jsCallJavaBase64", "{\"type\":\"decode\",\"content\":\"Z2FtZQ==\"}").getString("data"));

        JSONObject encrypted = call("jsCallJavaEncrypt", "{\"score\":7}");
        assertEquals(200, encrypted.getInt("code"));
        JSONObject decrypted = call("jsCallJavaDecrypt", new JSONObject().put("data", encrypted.getString("data")).toString());
        JSONObject plain = new JSONObject(decrypted.getString("data"));
        assertEquals(7, plain.getInt("score"));
        assertEquals("demoxqzy", plain.getJSONObject("commonParamJson").getString("hostChannel"));

        assertEquals(200, call("jsCallJavaCopy", "copied text").getInt("code"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The app switches steps on; the device has no step sensor.
        JSONObject steps = call("jsCallJavaGetStepData", "[]");
        assertEquals(201, steps.getInt("code"));
        assertEquals("not_support", steps.getString("msg"));

        assertTrue(call("jsCallJavaGetDeviceYear", null).getInt("deviceYear") >= -1);
    }
}
