package com.galdetix.gamezonesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.galdetix.gamezonesdk.game.ui.DeepLinkGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;

/**
 * A game:// link: the game's address is asked of the (local) game server by its code, then the game
 * opens in place of the loading screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DeepLinkGameActivityTest {

    @Test
    public void gameLinkAsksForTheGameAndOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameSDK.init(true, "demoxqzy", app);
        try (GameServer server = new GameServer()) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("game://" + app.getPackageName() + "/deeplink?gameCode=2345zy_farm"));
            DeepLinkGameActivity activity = Robolectric.buildActivity(DeepLinkGameActivity.class, intent).setup().get();
            // The server knows no such game yet: the error screen offers a retry.
            for (int i = 0; i < 200 && activity.errorView.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, activity.errorView.getVisibility());

            server.replies.put("/amusement/externalApi/gameUrl",
                    "{\"code\":200,\"data\":{\"realGameUrl\":\"https://www.game-zone.example/farm\"}}");
            activity.errorView.performClick();
            // The request keeps its answer's handler weakly: garbage is collected while it is on its way.
            WeakReference<Object> canary = new WeakReference<>(new Object());
            for (int i = 0; i < 100 && canary.get() != null; i++) {
                System.gc();
                Thread.sleep(10);
            }
            assertNull(canary.get());

            for (int i = 0; i < 200 && activity.mCurGameFragment == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(server.bodies.get("/amusement/externalApi/gameUrl").contains("gameCode=2345zy_farm"));
            assertEquals(View.GONE, activity.loadingView.getVisibility());
            assertEquals(View.GONE, activity.errorView.getVisibility());
            assertEquals("2345zy_farm", activity.mCurGameFragment.mCurGameCode);
        }
    }
}
