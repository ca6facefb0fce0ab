package com.jaltetor.upgradecore.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DownloadEngineTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void fullPackageIsDownloadedCheckedAndInstalled() throws Exception {
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[64 * 1024]);
            zip.closeEntry();
        }
        final byte[] bytes = apk.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/new.apk", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        File source = File.createTempFile("new", ".apk");
        Files.write(source.toPath(), bytes);
        String md5 = MD5.getFileMd5(source);

        Application app = RuntimeEnvironment.getApplication();
        UpgradeManager.init(app, true, new UpgradeConfig.UpgradeConfigBuilder().setAppkey("key").build());
        UnityUpdateResponse response = new Gson().fromJson("{\"version\":\"200\",\"user_version\":\"2.0.0\","
                + "\"downurl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/new.apk\","
                + "\"md5\":\"" + md5 + "\",\"filesize\":\"" + bytes.length + "\",\"new_channel\":\"store\"}",
                UnityUpdateResponse.class);

        new DownloadEngine().processDownload(app, response, 3);

        Intent install = null;
        long deadline = System.currentTimeMillis() + 20000;
        while (install == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("install requested", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer reads the APK through the app's FileProvider
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getLastPathSegment().endsWith("_store.apk"));
        File installed = File.createTempFile("installed", ".apk");
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            Files.copy(in, installed.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // the channel rides in the zip comment; the APK stays a readable zip
        try (ZipFile zip = new ZipFile(installed)) {
            assertNotNull(zip.getEntry("classes.dex"));
            assertTrue(zip.getComment().startsWith("store"));
        }
        assertEquals(0, UpdateResultReporter.getLastCode());
    }
}
