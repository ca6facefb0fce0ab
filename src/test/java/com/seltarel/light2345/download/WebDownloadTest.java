package com.seltarel.light2345.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.galdetix.host.library.PluginHostState;
import com.seltarel.light2345.AppTestSupport;
import com.seltarel.light2345.R;
import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.baseservice.view.TwoButtonDialog;
import com.seltarel.light2345.main.invite.InviteActivity;
import com.sun.net.httpserver.HttpServer;
import com.valnelix.downloads.DownloadEntity;
import com.valnelix.downloads.DownloadManager;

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
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * A download that a web page starts: the app's WebView hands it to DownloadUnifyManager, which asks
 * before using mobile data, shows the progress notification, stores the file and hands it to the installer once;
 * paused, it goes on from where it stopped.
 */
@RunWith(BackendTestRunner.class)
public class WebDownloadTest {
    private HttpServer server;
    private final byte[] apk = new byte[128 * 1024];
    private final List<String> ranges = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps the roots of the JVM's first Application that used it: each test's process starts without them
        PluginHostState.set(FileProvider.class, "sCache", new HashMap<>());
        new Random(3).nextBytes(apk);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (from > 0) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
            }
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = from; i < apk.length; i += 16 * 1024) {
                    out.write(apk, i, Math.min(16 * 1024, apk.length - i));
                    out.flush();
                    try {
                        // each next chunk comes after the downloader's 300 ms look at its row
                        Thread.sleep(350);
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
        File file = new File(entity.mActualDes);
        AppTestSupport.waitFor(() -> !file.exists());
        assertFalse(file.exists());
    }

    @Test
    public void pausedPageDownloadResumesWithARangeRequestAndStartsOneInstall() throws Exception {
        AppBackend.start();
        Activity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        WebView webView = find(activity.getWindow().getDecorView(), WebView.class);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        DownloadManager manager = DownloadManager.getInstance(activity);
        Supplier<DownloadEntity> row = () -> manager.query(new DownloadManager.Query().setFilterByUri(url)).get(0);

        shadowOf(webView).getDownloadListener().onDownloadStart(url, "", "", "application/vnd.android.package-archive", apk.length);
        shadowOf(Looper.getMainLooper()).idle();
        ((TwoButtonDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_confirm).performClick();
        AppTestSupport.waitFor(() -> !ranges.isEmpty());
        manager.pauseDownload(url, null);
        // the transfer stops at its next look at the row, keeping the bytes that it wrote
        AppTestSupport.waitFor(() -> row.get().mStatus == 4 && new File(row.get().mActualDes).length() == row.get().mCurrentBytes);
        File file = new File(row.get().mActualDes);
        long paused = file.length();

        // the device takes the archive for a signed app, so the installer keeps it and starts its install
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.activities = new ActivityInfo[]{new ActivityInfo()};
        game.signatures = new Signature[]{new Signature(new byte[]{1})};
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(file.getPath(), game);
        // the page's download tapped again goes on from there
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "", "", "application/vnd.android.package-archive", apk.length);
        shadowOf(Looper.getMainLooper()).idle();
        ((TwoButtonDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_confirm).performClick();
        List<Intent> installs = new ArrayList<>();
        BooleanSupplier installed = () -> {
            for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) installs.add(i);
            }
            return !installs.isEmpty();
        };
        AppTestSupport.waitFor(installed);
        Thread.sleep(500);
        AppTestSupport.waitFor(installed);

        assertEquals(Arrays.asList("null", "bytes=" + paused + "-"), ranges);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(1, installs.size());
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
