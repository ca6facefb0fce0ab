package com.melrevik.libclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.melrevik.libclean.download.DownloadTask;
import com.melrevik.libclean.mode.ItemDetail;
import com.melrevik.libclean.mode.ItemGroup;
import com.melrevik.libclean.pic.PicJunkManager;
import com.melrevik.libclean.scan.ApkScan;
import com.melrevik.libclean.scan.IScanResult;
import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.utils.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = ShadowSecurityAppInfo.class)
public class CleanEnginesTest {

    private File sd;

    @Before
    public void setUp() throws Exception {
        sd = CleanProcessState.reset();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        AppConfig.channel = "test";
    }

    private static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** Waits on a worker latch while letting the main looper run its posted work. */
    private static void await(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!latch.await(50, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void systemScanFinishesAndCountsUninstallResidue() throws Exception {
        // Residue of an app that is not installed, listed in the rules database (/baidu/searchbox).
        write(new File(sd, "baidu/searchbox/cache/a.dat"), 3000);
        write(new File(sd, "baidu/searchbox/b.dat"), 2000);

        final ScanHelper helper = ScanHelper.getInstance(RuntimeEnvironment.getApplication(), true);
        final List<Integer> states = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        helper.setDeepScan(true);
        helper.setScanListener(new IScanResult() {
            @Override
            public void scanState(int state) {
                synchronized (states) {
                    states.add(state);
                }
                if (state == 5) {
                    done.countDown();
                }
            }

            @Override
            public void scanning(String msg) {
            }
        });
        helper.startScan(false);
        await(done);

        assertTrue(states.toString(), states.containsAll(java.util.Arrays.asList(1, 2, 3, 4, 6)));
        assertEquals(5000, helper.getTotalJunkSize());
        ItemGroup residue = null;
        for (ItemGroup group : helper.getJunkItems()) {
            if ("卸载残留".equals(group.getTitle())) {
                residue = group;
            }
        }
        assertNotNull(residue);
        assertEquals(1, residue.getItems().size());
    }

    /** Counts the latch down when the scan reports its end (state 5). */
    private static IScanResult countDownAtEnd(final CountDownLatch done) {
        return new IScanResult() {
            @Override
            public void scanState(int state) {
                if (state == 5) {
                    done.countDown();
                }
            }

            @Override
            public void scanning(String msg) {
            }
        };
    }

    @Test
    public void forcedRescanRunsSoonAfterTheLastScan() throws Exception {
        write(new File(sd, "baidu/searchbox/b.dat"), 2000);
        ScanHelper helper = ScanHelper.getInstance(RuntimeEnvironment.getApplication(), true);
        final CountDownLatch done = new CountDownLatch(1);
        helper.setDeepScan(true);
        helper.setScanListener(countDownAtEnd(done));
        // A scan ran a moment ago; the forced one a clean asks for runs all the same.
        ScanHelper.lastScanTime = System.currentTimeMillis();
        helper.setForceRescan(true);
        helper.startScan(false);
        await(done);

        assertEquals(2000, helper.getTotalJunkSize());
    }

    @Test
    public void laterScanRoundStillFindsCacheJunk() throws Exception {
        // Cache junk of a package listed in the rules database (/logs).
        write(new File(sd, "logs/a.log"), 1000);
        // The app came with the phone, and no other app is installed.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        ScanHelper helper = ScanHelper.getInstance(app, true);
        for (int round = 1; round <= 2; round++) {
            final CountDownLatch done = new CountDownLatch(1);
            helper.setDeepScan(true);
            helper.setScanListener(countDownAtEnd(done));
            // The next round comes after the interval between scans.
            ScanHelper.lastScanTime = 0;
            helper.startScan(false);
            await(done);

            assertEquals("round " + round, 1000, helper.getTotalJunkSize());
        }
    }

    @Test
    public void pictureScanSortsPicturesIntoCategories() throws Exception {
        write(new File(sd, "Pictures/WeiXin/wx1.jpg"), 1000);
        write(new File(sd, "Pictures/WeiXin/wx2.png"), 2000);
        write(new File(sd, "DCIM/Screenshots/shot1.png"), 4000);
        write(new File(sd, "Pictures/WeiXin/notes.txt"), 500);

        PicJunkManager manager = PicJunkManager.getInstance();
        final CountDownLatch done = new CountDownLatch(1);
        manager.setListener(new DataUpdateListener() {
            @Override
            public void update(boolean notifyChanged) {
            }

            @Override
            public void updateEnd() {
                done.countDown();
            }
        });
        manager.loadContent();
        await(done);

        assertTrue(manager.isScanFinished());
        List<WareFileInfo> wechat = manager.getFileList(PicJunkManager.TYPE_WECHAT, null);
        List<WareFileInfo> shots = manager.getFileList(PicJunkManager.TYPE_SCREENSHOT, null);
        assertEquals(2, wechat.size());
        assertEquals(1, shots.size());
        assertTrue(shots.get(0).path.endsWith("DCIM/Screenshots/shot1.png"));
        assertEquals(3000, manager.getContentByType(PicJunkManager.TYPE_WECHAT).getCurrentSize());
        assertEquals(7000, manager.getTotalSize());
    }

    @Test
    public void apkScanClassifiesAgainstInstalledApps() throws Exception {
        // The build's linked resource package is an APK of this app (com.seltarel.light2345).
        Properties config = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File apk = new File(config.getProperty("android_resource_apk"));
        File same = new File(sd, "Download/same.apk");
        same.getParentFile().mkdirs();
        Files.copy(apk.toPath(), same.toPath());
        write(new File(sd, "Download/broken.apk"), 100);
        write(new File(sd, "Download/readme.txt"), 100);

        Application app = RuntimeEnvironment.getApplication();
        PackageInfo archive = app.getPackageManager().getPackageArchiveInfo(same.getPath(), 0);
        assertNotNull(archive);
        PackageInfo installed = new PackageInfo();
        installed.packageName = archive.packageName;
        installed.versionCode = archive.versionCode;
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = archive.packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);

        final Map<String, ItemDetail> found = new HashMap<>();
        ApkScan scan = new ApkScan();
        scan.setListener(new ApkScan.ApkScanListener() {
            @Override
            public boolean filter(String path) {
                return false;
            }

            @Override
            public void onScan(String currentPath) {
            }

            @Override
            public void onScanEnd() {
            }

            @Override
            public void findApk(ItemDetail detail) {
                found.put(new File(detail.path).getName(), detail);
            }
        });
        scan.setScanning(true);
        scan.scan(true);

        assertEquals(found.keySet().toString(), 2, found.size());
        assertEquals(ItemDetail.TYPE_2, found.get("same.apk").count);
        assertEquals(archive.packageName, found.get("same.apk").title);
        assertEquals(apk.length(), found.get("same.apk").dataSize);
        assertEquals(ItemDetail.TYPE_3, found.get("broken.apk").count);

        // A newer version installed makes the file an old version.
        installed.versionCode = archive.versionCode + 1;
        shadowOf(app.getPackageManager()).installPackage(installed);
        found.clear();
        scan.scan(true);
        assertEquals(ItemDetail.TYPE_1, found.get("same.apk").count);
    }

    @Test
    public void downloadCutOffMidwayEveryTimeEndsAfterTheRetries() throws Exception {
        // Each connection answers 200 with 100000 bytes announced, sends 10000 and then drops.
        final AtomicInteger attempts = new AtomicInteger();
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread serving = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    attempts.incrementAndGet();
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                    String line;
                    while ((line = in.readLine()) != null && !line.isEmpty()) {
                        // request headers
                    }
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\n"
                            + "Content-Length: 100000\r\n\r\n").getBytes("ISO-8859-1"));
                    out.write(new byte[10000]);
                    out.flush();
                    Thread.sleep(100);
                    socket.setSoLinger(true, 0);
                } catch (Exception e) {
                    // closed
                }
            }
        });
        serving.start();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apk");
        dir.mkdirs();
        ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        final DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + server.getLocalPort() + "/cut.apk", new File(dir, "cut.apk").getPath(), false);
        Thread downloading = new Thread(task);
        downloading.start();
        try {
            // The backoff waits on the task, so a notify skips it.
            long end = System.currentTimeMillis() + 30000;
            while (downloading.isAlive() && System.currentTimeMillis() < end) {
                synchronized (task) {
                    task.notifyAll();
                }
                Thread.sleep(20);
            }
            assertFalse("the download kept retrying", downloading.isAlive());
            assertEquals(20, attempts.get());
        } finally {
            server.close();
        }
    }
}
