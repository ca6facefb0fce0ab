package com.galdetix.business.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdetix.business.dynamic.cache.TemplateCacheManager;
import com.galdetix.business.dynamic.entity.DynamicOptions;
import com.galdetix.business.dynamic.entity.DynamicTemplateEntity;
import com.galdetix.business.dynamic.imp.DynamicExecutor;
import com.galdetix.business.dynamic.imp.IDynamicSetupCallBack;
import com.galdetix.business.dynamic.net.DynamicApiHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Template updates as DynamicTemplateProcessor runs them: the remote config (from a server on
 * 127.0.0.1) names a module's template zip, the zip is downloaded, checked, unpacked and each
 * template cached on disk with its md5; an unchanged config downloads nothing, and a zip whose md5
 * does not match leaves the cached templates as they were.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DynamicTemplateUpdateTest {

    private final Map<String, byte[]> replies = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private final List<String> results = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;
    private DynamicExecutor executor;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            byte[] reply = replies.get(path);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
            if (reply != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        executor = DynamicFun.init(RuntimeEnvironment.getApplication(),
                new DynamicOptions.Builder().setConfigUrl(base + "/template/config").build());
    }

    @After
    public void stopServer() {
        TemplateCacheManager.getInstance().closeDiskCache("news");
        server.stop(0);
    }

    @Test
    public void downloadsCachesAndSkipsAnUnchangedPackage() throws Exception {
        byte[] zip = zip("card.json", "{\"type\":\"card\"}", "list.json", "{\"type\":\"list\"}");
        serve(zip, md5(zip), 2);

        assertEquals("[updateSuccess news]", update().toString());
        assertEquals(1, (int) hits.get("/news.zip"));
        DynamicTemplateEntity card = TemplateCacheManager.getInstance().getTemplateEntity("card.json", "news");
        assertEquals("{\"type\":\"card\"}", card.jsonData);
        assertEquals("md5-card.json-v2", card.md5);
        assertEquals("{\"type\":\"list\"}", TemplateCacheManager.getInstance().getTemplateEntity("list.json", "news").jsonData);
        assertEquals(2, TemplateCacheManager.getInstance().getConfig("news_template.zip", "news").versionCode);
        TemplateCacheManager.getInstance().closeDiskCache("news");

        assertEquals("[updateSuccess news]", update().toString());
        assertEquals(1, (int) hits.get("/news.zip"));
    }

    @Test
    public void aZipWithTheWrongMd5KeepsTheCachedTemplates() throws Exception {
        byte[] zip = zip("card.json", "{\"v\":1}");
        serve(zip, md5(zip), 1);
        assertEquals("[updateSuccess news]", update().toString());

        // The config names a newer package, but the zip served is not the one its md5 names.
        serve(zip("card.json", "{\"v\":2}"), md5(zip("card.json", "{\"v\":3}")), 2);
        List<String> second = update();
        assertTrue(second.toString(), second.size() == 1 && second.get(0).startsWith("updateModuleFailed news"));
        assertEquals("{\"v\":1}", TemplateCacheManager.getInstance().getTemplateEntity("card.json", "news").jsonData);
        assertEquals(1, TemplateCacheManager.getInstance().getConfig("news_template.zip", "news").versionCode);
    }

    private List<String> update() throws InterruptedException {
        results.clear();
        CountDownLatch done = new CountDownLatch(1);
        executor.checkUpdate(new IDynamicSetupCallBack() {
            public void setupSuccess(String module) { }
            public void setupFailed(String message) { }
            public void setupModuleFailed(String module, String message) { }
            public void updateSuccess(String module) { results.add("updateSuccess " + module); done.countDown(); }
            public void updateFailed(String message) { results.add("updateFailed " + message); done.countDown(); }
            public void updateModuleFailed(String module, String message) {
                results.add("updateModuleFailed " + module + " " + message);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The result is told before the update closes its cache: wait until its work is done.
        CountDownLatch finished = new CountDownLatch(1);
        DynamicApiHelper.execute(finished::countDown);
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        return results;
    }

    private void serve(byte[] zip, String zipMd5, long versionCode) throws Exception {
        replies.put("/news.zip", zip);
        StringBuilder list = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                list.append(list.length() == 0 ? "" : ",")
                        .append("{\"name\":\"").append(e.getName()).append("\",\"md5\":\"md5-").append(e.getName())
                        .append("-v").append(versionCode).append("\"}");
            }
        }
        String config = "{\"data\":{\"config\":[{\"module\":\"news\",\"zipMd5\":\"" + zipMd5 + "\",\"zipUrl\":\""
                + base + "/news.zip\",\"versionCode\":" + versionCode + ",\"list\":[" + list + "]}]}}";
        replies.put("/template/config", config.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] zip(String... nameAndText) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < nameAndText.length; i += 2) {
                out.putNextEntry(new ZipEntry(nameAndText[i]));
                out.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
