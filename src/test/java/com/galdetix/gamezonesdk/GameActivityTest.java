package com.galdetix.gamezonesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.galdetix.gamezonesdk.bean.LoginInfo;
import com.galdetix.gamezonesdk.bean.PublicUserInfo;
import com.galdetix.gamezonesdk.game.LoginCallback;
import com.galdetix.gamezonesdk.game.ui.GameActivity;
import com.galdetix.gamezonesdk.game.ui.GameFragment;
import com.galdetix.gamezonesdk.util.InstallApkTask;
import com.galdetix.host.library.PluginHostState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * A series game opened in GameActivity: the series list comes from the (local) game server, and
 * tapping another game switches the page to that game's link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GameActivityTest {

    @Test
    public void showsSeriesListAndSwitchesGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameSDK.init(true, "demoxqzy", app);
        GameSDK.setLoginCallback(new LoginCallback() {
            public LoginInfo getLoginInfo() {
                LoginInfo info = new LoginInfo();
                info.setCookie("A=1&I=abc");
                return info;
            }

            public PublicUserInfo getPublicUserInfo() {
                PublicUserInfo info = new PublicUserInfo();
                info.setPassId("42");
                return info;
            }

            public boolean isLogin() {
                return true;
            }

            public void gotoLogin(Context context) {
            }
        });
        try (GameServer server = new GameServer()) {
            server.replies.put("/amusement/externalApi/seriesGameList", "{\"code\":200,\"data\":{\"gameList\":["
                    + "{\"gameCode\":\"2345zy_farm\",\"name\":\"Farm\",\"link\":\"https://www.game-zone.example/farm\"},"
                    + "{\"gameCode\":\"2345zy_orchard\",\"name\":\"Orchard\",\"link\":\"https://www.game-zone.example/orchard\"},"
                    + "{\"gameCode\":\"\",\"name\":\"bad\",\"link\":\"x\"}]}}");
            Intent intent = new Intent(app, GameActivity.class)
                    .putExtra(GameActivity.KEY_EXTRA_URL, "https://www.game-zone.example/farm")
                    .putExtra(GameActivity.KEY_EXTRA_JSON_DATA, "{\"gameCode\":\"2345zy_farm\",\"isSeriesGame\":1}");
            GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();

            for (int i = 0; i < 100 && activity.mAdapter.games.size() < 2; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, activity.mAdapter.games.size());
            assertTrue(server.bodies.get("/amusement/externalApi/seriesGameList").contains("passid=42"));
            assertEquals(View.VISIBLE, activity.mRvSeriesGameList.getVisibility());
            assertEquals(View.GONE, activity.mSeriesWaitLayout.getVisibility());

            GameFragment first = activity.mCurGameFragment;
            assertEquals("2345zy_farm", first.mCurGameCode);
            activity.onJsShowSeries(true);
            assertEquals(View.VISIBLE, activity.mSeriesLayout.getVisibility());

            activity.onClickSeriesGame(activity.mAdapter.games.get(1), 1);
            shadowOf(Looper.getMainLooper()).idle();
            GameFragment second = activity.mCurGameFragment;
            assertNotSame(first, second);
            assertEquals("2345zy_orchard", second.mCurGameCode);
            assertEquals("2345zy_orchard", activity.mAdapter.selectedGameCode);
            assertEquals(server.url("/orchard") + "?I=YWJj&channelc=demoxqzy&ukid=&isSeriesGame=1",
                    second.currentUrl);
        } finally {
            GameSDK.setLoginCallback(null);
        }
    }

    @Test
    public void downloadedApkInstallHandsTheInstallerAContentUri() throws Exception {
        // FileProvider keeps the roots of the JVM's first Application that used it: this test's process starts without them
        PluginHostState.set(FileProvider.class, "sCache", new HashMap<>());
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "game.apk");
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        new InstallApkTask(apk, app).run();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A file:// URI may not leave the app from Android 7 on.
        assertEquals("content", install.getData().getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertEquals('P', in.read());
        }
    }
}
