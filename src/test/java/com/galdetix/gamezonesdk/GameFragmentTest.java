package com.galdetix.gamezonesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.gamezonesdk.bean.PageConfig;
import com.galdetix.gamezonesdk.core.view.GameWebView;
import com.galdetix.gamezonesdk.game.ui.GameFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.time.Duration;

/**
 * The app's game tab: GameSDK.openFragmentWithParams gives a GameFragment that opens the game URL
 * (pointed at the local server), shows its loading overlay until the page finishes, and hands back
 * to the page once the page has claimed it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GameFragmentTest {

    @Test
    public void opensGameUrlWithLoadingAndBackHandling() throws Exception {
        GameSDK.init(true, "demoxqzy", (Application) RuntimeEnvironment.getApplication());
        SdkConfig.getInstance().serverBaseUrl = "http://127.0.0.1:8123";
        try {
            ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            FragmentActivity activity = controller.get();
            GameFragment fragment = GameSDK.openFragmentWithParams(
                    "https://www.game-zone.example/manor/api/entryGame?channelc=demoxqzy",
                    new PageConfig().setNeedLoading(true));
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            shadowOf(Looper.getMainLooper()).idle();

            GameWebView webView = fragment.getWebview();
            // the page was loaded from this (resolved) URL; later pushes to the page replace the last loaded URL
            assertEquals("http://127.0.0.1:8123/manor/api/entryGame?channelc=demoxqzy", fragment.currentUrl);
            assertEquals(View.VISIBLE, fragment.mFlWebViewLoading.getVisibility());

            shadowOf(webView).getWebViewClient().onPageFinished(webView, fragment.currentUrl);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameFragment.FINISH_DELAY));
            assertEquals(View.GONE, fragment.mFlWebViewLoading.getVisibility());

            // Without a claim and without history, back is left to the host.
            assertFalse(fragment.onBackPressed(true));

            // The bridge keeps the container's callback weakly: garbage is collected before the page's calls.
            WeakReference<Object> canary = new WeakReference<>(new Object());
            for (int i = 0; i < 100 && canary.get() != null; i++) {
                System.gc();
                Thread.sleep(10);
            }
            assertNull(canary.get());
            String answer = PageBridge.call(webView, "jsCallJavaListenBack", "{\"listenBack\":true}");
            assertEquals(200, new JSONObject(answer).getInt("code"));
            assertTrue(fragment.onBackPressed(true));
            JSONObject pushed = PageBridge.lastMessage(webView);
            assertEquals("backHandle", pushed.getString("handlerName"));
            assertEquals(1, new JSONObject(pushed.getString("data")).getInt("type"));

            // A new page starts without the claim.
            shadowOf(webView).getWebViewClient().onPageStarted(webView, fragment.currentUrl, null);
            assertFalse(fragment.onBackPressed(true));
        } finally {
            SdkConfig.getInstance().serverBaseUrl = null;
        }
    }
}
