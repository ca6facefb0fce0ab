package com.valnelix.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DownloadManagerTest {
    private HttpServer server;
    private final byte[] payload = new byte[256 * 1024];

    @Before
    public void startServer() throws Exception {
        new Random(7).nextBytes(payload);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, payload.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < payload.length; i += 16 * 1024) {
                    out.write(payload, i, 16 * 1024);
                    out.flush();
                    try {
                        Thread.sleep(60);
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
    public void downloadsToFileWithProgress() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
        File dest = new File(context.getFilesDir(), "dl/app.apk");
        DownloadManager manager = DownloadManager.getInstance(context);
        Notes notes = new Notes();
        manager.startDownload(new DownloadManager.Request(url).setDestinationUri(Uri.fromFile(dest)), notes);
        waitFor(() -> notes.succeeded);
        assertTrue("started", notes.started);
        assertTrue("succeeded", notes.succeeded);
        assertTrue("progress between 0 and the end", notes.maxPartial > 0);
        assertArrayEquals(payload, Files.readAllBytes(dest.toPath()));
        List<DownloadEntity> entities = manager.query(new DownloadManager.Query().setFilterByUri(url));
        assertEquals(1, entities.size());
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, entities.get(0).mStatus);
        assertEquals(payload.length, entities.get(0).mCurrentBytes);
        assertEquals(dest.getAbsolutePath(), entities.get(0).mActualDes);
    }

    @Test
    public void pauseAndResumeDuringAStalledReadStillFinishes() throws Exception {
        final CountDownLatch sent = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        server.createContext("/stall.apk", exchange -> {
            exchange.sendResponseHeaders(200, payload.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(payload, 0, 64 * 1024);
                out.flush();
                sent.countDown();
                release.await(20, TimeUnit.SECONDS);
                out.write(payload, 64 * 1024, payload.length - 64 * 1024);
            } catch (InterruptedException e) {
                // stopped
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/stall.apk";
        File dest = new File(context.getFilesDir(), "dl/stall.apk");
        DownloadManager manager = DownloadManager.getInstance(context);
        Notes notes = new Notes();
        manager.startDownload(new DownloadManager.Request(url).setDestinationUri(Uri.fromFile(dest)), notes);
        waitFor(() -> notes.started);
        assertTrue("started", sent.await(20, TimeUnit.SECONDS));
        // The worker has read the first part and waits for more: the user pauses and resumes meanwhile.
        Thread.sleep(400);
        manager.pauseDownload(url, null);
        manager.resumeDownload(url, null);
        shadowOf(Looper.getMainLooper()).idle();
        release.countDown();

        waitFor(() -> notes.succeeded);
        assertTrue("succeeded", notes.succeeded);
        assertArrayEquals(payload, Files.readAllBytes(dest.toPath()));
        List<DownloadEntity> entities = manager.query(new DownloadManager.Query().setFilterByUri(url));
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, entities.get(0).mStatus);
    }

    /** What the download told its notifier. */
    private static class Notes extends DownloadNotifierAdapter {
        volatile boolean started;
        volatile boolean succeeded;
        volatile long maxPartial;

        @Override
        public void notifyProgress(long current, long total, long speed) {
            if (current > 0 && current < total) {
                maxPartial = Math.max(maxPartial, current);
            }
        }

        @Override
        public void onDownloadStarted() {
            started = true;
        }

        @Override
        public void onDownloadSucceed(boolean alreadyDownloaded) {
            succeeded = true;
        }
    }

    /** Runs the main looper until the condition holds, for up to 20 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
