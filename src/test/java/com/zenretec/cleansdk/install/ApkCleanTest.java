package com.zenretec.cleansdk.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrevik.libclean.ShadowSecurityAppInfo;
import com.melrevik.libclean.common.StorageUtils;
import com.melrevik.libclean.datacenter.DataCenter;
import com.melrevik.libclean.mode.ApkGroup;
import com.melrevik.libclean.mode.ApkModelImpl;
import com.melrevik.libclean.mode.ScanItem;
import com.zenretec.cleansdk.CleanTestSupport;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.over.ApkCleanOverFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = ShadowSecurityAppInfo.class)
public class ApkCleanTest {

    private static File apk(File sd, String path, String name) throws Exception {
        File file = new File(sd, path);
        file.getParentFile().mkdirs();
        try (InputStream in = ApkCleanTest.class.getResourceAsStream(name)) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    /** Installs com.example.notes at version code 2 and returns the application. */
    private static Application installNotesVersion2() {
        return installPackage("com.example.notes", 2);
    }

    /** Installs the package at the version code and returns the application. */
    private static Application installPackage(String packageName, int versionCode) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        return app;
    }

    /** Runs the main looper, its clock moving on so the screens' animations play, until the condition holds. */
    private static void playUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    @Test
    public void scanSortsApksAndCleanFreesTheCheckedOnes() throws Exception {
        File sd = CleanTestSupport.setUpSdk();
        Application app = installNotesVersion2();
        File old = apk(sd, "Download/notes1.apk", "notes1.apk");
        File installed = apk(sd, "Download/notes2.apk", "notes2.apk");
        File newer = apk(sd, "Download/notes3.apk", "notes3.apk");
        File game = apk(sd, "Download/game1.apk", "game1.apk");
        File copy = apk(sd, "backup/game1.apk", "game1.apk");

        ApkCleanActivity activity = Robolectric.buildActivity(ApkCleanActivity.class).setup().get();
        playUntil(() -> "clean".equals(activity.findViewById(R.id.btn_stop_clean).getTag()));

        Map<String, String> labels = new HashMap<>();
        for (ApkGroup group : ApkModelImpl.getInstance().getApkList()) {
            for (ScanItem item : group.getItems()) {
                labels.put(item.detail.path, String.valueOf(item.detail.label));
            }
        }
        assertEquals(5, labels.size());
        assertEquals(app.getString(R.string.old_version_apk), labels.get(old.getPath()));
        assertEquals(app.getString(R.string.already_install_apk), labels.get(installed.getPath()));
        assertEquals(app.getString(R.string.new_version_apk), labels.get(newer.getPath()));
        String gameLabels = labels.get(game.getPath()) + "," + labels.get(copy.getPath());
        assertTrue(gameLabels, gameLabels.contains(app.getString(R.string.uninstall_old_apk)) && gameLabels.contains("重复"));

        // Clean takes every checked file: all but the newer version of the installed app.
        long freed = old.length() + installed.length() + game.length() + copy.length();
        activity.findViewById(R.id.btn_stop_clean).performClick();
        playUntil(() -> {
            Fragment clean = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            return clean instanceof ApkCleanFragment2 && !clean.getChildFragmentManager().getFragments().isEmpty();
        });
        Fragment over = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                .getChildFragmentManager().getFragments().get(0);
        assertTrue(over instanceof ApkCleanOverFragment);
        CleanTestSupport.waitFor(() -> !old.exists() && !installed.exists() && !game.exists() && !copy.exists());
        assertTrue(newer.exists());
        String result = ((TextView) over.getView().findViewById(R.id.tv_clean_desc)).getText().toString();
        assertTrue(result, result.contains(StorageUtils.formatSize(freed)));
        assertFalse(result.contains(app.getString(R.string.no_apk)));
    }

    @Test
    public void reopeningSoonAfterAScanEndsItWithoutWaiting() throws Exception {
        File sd = CleanTestSupport.setUpSdk();
        apk(sd, "Download/game1.apk", "game1.apk");
        // The APK screen's last scan time is kept per process.
        ApkModelImpl.getInstance().setScanTime(0L);
        try {
            ActivityController<ApkCleanActivity> first = Robolectric.buildActivity(ApkCleanActivity.class).setup();
            playUntil(() -> "clean".equals(first.get().findViewById(R.id.btn_stop_clean).getTag()));
            first.pause().stop().destroy();

            // Opened again within a minute, the screen shows the list of that scan.
            long start = System.currentTimeMillis();
            ApkCleanActivity again = Robolectric.buildActivity(ApkCleanActivity.class).setup().get();
            playUntil(() -> "clean".equals(again.findViewById(R.id.btn_stop_clean).getTag()));
            long took = System.currentTimeMillis() - start;
            assertTrue("took " + took + " ms", took < 3000);
        } finally {
            ApkModelImpl.getInstance().setScanTime(0L);
        }
    }

    @Test
    public void installedAppsScanDeletesItsSameVersionApk() throws Exception {
        File sd = CleanTestSupport.setUpSdk();
        installNotesVersion2();
        File installed = apk(sd, "notes2.apk", "notes2.apk");
        File older = apk(sd, "notes1.apk", "notes1.apk");

        ApkClearHelper.getInstance().scanInstalledApks("com.example.notes");

        CleanTestSupport.waitFor(() -> !installed.exists());
        assertTrue(older.exists());
    }

    @Test
    public void installingAnAppWhoseNameStartsAnotherAppsKeyLeavesThatAppsApk() throws Exception {
        File sd = CleanTestSupport.setUpSdk();
        Application app = installNotesVersion2();
        File newer = apk(sd, "Download/notes3.apk", "notes3.apk");
        ApkModelImpl.getInstance().setScanTime(0L);
        try {
            ApkCleanActivity activity = Robolectric.buildActivity(ApkCleanActivity.class).setup().get();
            playUntil(() -> "clean".equals(activity.findViewById(R.id.btn_stop_clean).getTag()));
            ScanItem item = ApkModelImpl.getInstance().getApkList().get(0).getItems().get(0);
            assertEquals(newer.getPath(), item.detail.path);

            // com.example.note comes while the list shows the newer APK of com.example.notes (key com.example.notes3).
            installPackage("com.example.note", 5);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.note")));
            CleanTestSupport.waitFor(() -> DataCenter.getInstance().getApp("com.example.note") != null);

            assertEquals(app.getString(R.string.new_version_apk), item.detail.label);
            assertEquals(1, item.type);
            assertFalse(item.isRepeat);
        } finally {
            ApkModelImpl.getInstance().setScanTime(0L);
        }
    }
}
