package com.seltarel.light2345.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.baseservice.view.TwoButtonDialog;
import com.seltarel.light2345.main.invite.InviteActivity;
import com.sun.net.httpserver.HttpServer;
import com.valnelix.downloads.DownloadEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.seltarel.light2345.BackendTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Random;

/**
 * A download that a web page starts: the app's WebView hands it to DownloadUnifyManager, which asks
 * before using mobile data, shows the progress notification, stores the file and hands it to the installer.
 */
@RunWith(BackendTestRunner.class)
public class WebDownloadTest {
    private HttpServer server;
    private final byte[] apk = new byte[128 * 1024];

    @Before
    public void startServer() throws Exception {
        new Random(3).nextBytes(apk);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < apk.length; i += 16 * 1024) {
                    out.write(apk, i, Math.min(16 * 1024, apk.length - i));
                    out.flush();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void pageDownloadAsksOnMobileDataShowsProgressAndHandsTheFileToTheInstaller() throws Exception {
        AppBackend.start();
        Activity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        WebView webView = find(activity.getWindow().getDecorView(), WebView.class);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";

        shadowOf(webView).getDownloadListener().onDownloadStart(url, "", "", "application/vnd.android.package-archive", apk.length);
        shadowOf(Looper.getMainLooper()).idle();
        TwoButtonDialog ask = (TwoButtonDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_confirm).performClick();

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean progressShown = false;
        DownloadEntity entity = null;
        for (int i = 0; i < 200 && (entity == null || entity.mStatus != 8); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            progressShown |= !shadowOf(notifications).getAllNotifications().isEmpty();
            entity = DownloadUnifyManager.getInstance().getEntity(url);
            Thread.sleep(50);
        }
        assertTrue(progressShown);
        assertEquals(8, entity.mStatus);
        assertEquals(apk.length, entity.mCurrentBytes);
        // The page's download installs itself once complete: an archive that is no app is refused and removed.
        assertFalse(new File(entity.mActualDes).exists());
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
