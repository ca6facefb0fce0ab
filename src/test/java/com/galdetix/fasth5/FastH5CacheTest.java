package com.galdetix.fasth5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.galdetix.fasth5.internal.SdkInitializer;
import com.galdetix.fasth5.internal.cache.CacheManager;
import com.galdetix.fasth5.internal.download.DownloadThreadPool;
import com.galdetix.fasth5.internal.download.Downloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * FastH5 as the app starts it: init loads the offline config from a server on 127.0.0.1 and caches
 * its resources; the web client then answers a cached resource from disk and fetches one that
 * failed to cache from the network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FastH5CacheTest {

    private static final String MD5_A = "0cc175b9c0f1b6a831c399e269772661";
    private static final String MD5_B = "92eb5ffee6ae2fec3ad71c777531578f";
    private static final String MD5_C = "4a8a08f09d37b73795649038408b5f33";

    private HttpServer server;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int hit = hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            String body = null;
            String type = "application/javascript";
            if (path.equals("/app-config.json")) {
                type = "application/json";
                body = "{\"baseUrl\":\"" + base + "/h5/\",\"resources\":["
                        + "{\"url\":\"a.js\",\"md5\":\"" + MD5_A + "\"},"
                        + "{\"url\":\"b.js\",\"md5\":\"" + MD5_B + "\"}]}";
            } else if (path.equals("/h5/a.js")) {
                body = "var a = 1;";
            } else if (path.equals("/h5/b.js") && hit > 1) {
                // the first request (the preload) fails, so b.js is not in the cache
                body = "var b = 2;";
            } else if (path.equals("/c-config.json")) {
                type = "application/json";
                body = "{\"baseUrl\":\"" + base + "/h5/\",\"resources\":["
                        + "{\"url\":\"c.js\",\"md5\":\"" + MD5_C + "\"}]}";
            } else if (path.equals("/h5/c.js") && hit > 1) {
                // answered once a second page request waits on this same download
                waitFor(() -> callbacksWaiting(base + "/h5/c.js") == 2);
                body = "var c = 3;";
            }
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The app's own start (ShellApplication) runs FastH5's init too, in this and earlier tests of
     * the JVM: that work on the SDK's pools ends first, and the init flags start as a new
     * process's, so the latch below counts this init.
     */
    private static void newProcess() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        for (ThreadPoolExecutor pool : new ThreadPoolExecutor[]{DownloadThreadPool.corePool, DownloadThreadPool.normalPool}) {
            while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                assertTrue("FastH5 work of the app's start did not end", System.currentTimeMillis() < deadline);
                Thread.sleep(20);
            }
        }
        SdkInitializer.initLatch = new CountDownLatch(1);
        SdkInitializer.initFailed = false;
        SdkInitializer.initDone = false;
    }

    @Test
    public void servesCachedResourceAndFallsBackToNetwork() throws Exception {
        newProcess();
        FastH5WebViewClientWrap client = new FastH5WebViewClientWrap(null);
        FastH5.init(RuntimeEnvironment.getApplication(), new FastH5Config.Builder()
                .configUrls(new String[]{base + "/app-config.json"})
                .build());
        assertTrue(SdkInitializer.initLatch.await(10, TimeUnit.SECONDS));
        long deadline = System.currentTimeMillis() + 10_000;
        while (!CacheManager.hasWebSource(null, MD5_A) || hits.get("/h5/b.js") == null) {
            assertTrue("preload did not finish", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        assertEquals(1, hits.get("/h5/a.js").get());

        WebResourceResponse cached = client.shouldInterceptRequest((WebView) null, base + "/h5/a.js");
        assertNotNull(cached);
        assertEquals("var a = 1;", read(cached.getData()));
        assertEquals("served from disk, not fetched again", 1, hits.get("/h5/a.js").get());

        WebResourceResponse fetched = client.shouldInterceptRequest((WebView) null, base + "/h5/b.js");
        assertNotNull(fetched);
        assertEquals("var b = 2;", read(fetched.getData()));
        assertEquals(2, hits.get("/h5/b.js").get());
        assertTrue("the fetched resource is cached too", CacheManager.hasWebSource(null, MD5_B));

        assertNull("a url outside the config is left to the WebView",
                client.shouldInterceptRequest((WebView) null, base + "/other.js"));
    }

    @Test
    public void twoRequestsWaitingOnOneDownloadBothGetTheWholeResource() throws Exception {
        newProcess();
        final FastH5WebViewClientWrap client = new FastH5WebViewClientWrap(null);
        FastH5.init(RuntimeEnvironment.getApplication(), new FastH5Config.Builder()
                .configUrls(new String[]{base + "/c-config.json"})
                .build());
        assertTrue(SdkInitializer.initLatch.await(10, TimeUnit.SECONDS));
        final String url = base + "/h5/c.js";
        // the preload fails, so c.js is fetched when the page asks for it
        waitFor(() -> hits.get("/h5/c.js") != null && callbacksWaiting(url) == 0);

        final WebResourceResponse[] responses = new WebResourceResponse[2];
        Thread first = new Thread(() -> responses[0] = client.shouldInterceptRequest((WebView) null, url));
        Thread second = new Thread(() -> responses[1] = client.shouldInterceptRequest((WebView) null, url));
        first.start();
        second.start();
        first.join(20_000);
        second.join(20_000);

        assertEquals("one download for both", 2, hits.get("/h5/c.js").get());
        assertNotNull(responses[0]);
        assertNotNull(responses[1]);
        assertEquals("var c = 3;", read(responses[0].getData()));
        assertEquals("var c = 3;", read(responses[1].getData()));
    }

    private static int callbacksWaiting(String url) {
        List<?> callbacks = Downloader.getInstance().pendingCallbacks.get(url);
        return callbacks == null ? 0 : callbacks.size();
    }

    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
