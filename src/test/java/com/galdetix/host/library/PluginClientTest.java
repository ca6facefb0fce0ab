package com.galdetix.host.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galdetix.host.library.upgrade.PluginPatchFinder;
import com.galdetix.host.library.util.DexVersionHelper;
import com.galdetix.plugin.api.host.IHostComponentBridge;
import com.galdetix.plugin.api.plugin.IPluginCheckBridge;
import com.galdetix.plugin.library.PluginBridgeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PluginClientTest {
    private static final String PKG = "com.example.mobplugin";

    /** A receiver the plugin's manifest declares. */
    public static class PingReceiver extends BroadcastReceiver {
        static int received;

        @Override
        public void onReceive(Context context, Intent intent) {
            received++;
        }
    }

    /** Links a plugin package (manifest only) with aapt, as the plugin's build would. */
    private static File buildPlugin(File dir) throws Exception {
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + PKG + "\" android:versionCode=\"3\"><application>"
                + "<meta-data android:name=\"support_androidx\" android:value=\"true\"/>"
                + "<receiver android:name=\"com.galdetix.host.library.PluginClientTest$PingReceiver\">"
                + "<intent-filter><action android:name=\"" + PKG + ".PING\"/></intent-filter></receiver>"
                + "</application></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, "plugin.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    @Test
    public void installsPluginFileAndFindsItsBridge() throws Exception {
        PluginHostState.reset();
        Application app = RuntimeEnvironment.getApplication();
        PluginManager.init(app);
        PluginClient client = PluginManager.registerPlugin(Project.getSdkCreator()
                .setPackageName(PKG).setHasInternalPatch(false).build());
        // a downloaded patch, version 3, newer than the (absent) internal one
        DexVersionHelper.setPatchVersion(PKG, 3);
        File patchDir = PluginPatchFinder.getPatchDir(PKG);
        patchDir.mkdirs();
        File built = buildPlugin(Files.createTempDirectory("plugin").toFile());
        Files.copy(built.toPath(), new File(patchDir, PKG + "_3.apk").toPath());

        final CountDownLatch ready = new CountDownLatch(1);
        final int[] failed = {0};
        client.install(new InstallCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onReady() {
                ready.countDown();
            }

            @Override
            public void onFailed(int code) {
                failed[0] = code;
                ready.countDown();
            }
        });
        assertTrue(ready.await(20, TimeUnit.SECONDS));
        assertEquals(0, failed[0]);

        assertTrue(client.isPluginInstalled());
        PluginBridgeProvider plugin = PluginBridgeProvider.getInstance();
        assertSame(plugin, client.obtainPluginBridge(IPluginCheckBridge.KEY, IPluginCheckBridge.class));
        assertSame(client.getContext(), plugin.getPluginContext());
        assertEquals(PKG, plugin.getHostBridge(IHostComponentBridge.KEY, IHostComponentBridge.class).getPluginId());
        assertEquals(PKG, client.getPluginInfo().packageInfo.packageName);

        // the receiver declared in the plugin's manifest was registered
        app.sendBroadcast(new Intent(PKG + ".PING"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PingReceiver.received);
    }
}
