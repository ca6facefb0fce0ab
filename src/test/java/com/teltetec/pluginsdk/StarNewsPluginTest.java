package com.teltetec.pluginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.teltetec.newsplugin.BusinessReceiver;
import com.teltetec.pluginsdk.plugin.PluginHost;
import com.teltetec.pluginsdk.plugin.delegate.ContainerFragment;
import com.teltetec.pluginsdk.plugin.internal.LoadedPlugin;
import com.teltetec.shell.StarNewsShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StarNewsPluginTest {
    private static final String PLUGIN = "com.teltetec.newsplugin";

    /**
     * The JVM can't verify an archive's signature, so Robolectric's package parser fails on
     * GET_SIGNATURES: the archive the shell unpacks is parsed here without it and handed to the
     * package manager for that path.
     */
    private static void registerArchiveInfo(Application app) throws Exception {
        File apk = new File(app.getDir("starnews", Context.MODE_PRIVATE), "starnews.apk");
        try (InputStream in = app.getAssets().open("starnews")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_ACTIVITIES
                | PackageManager.GET_META_DATA | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), info);
    }

    /** The app's path: StarNewsHelper.init -> StarNewsShell.init, then doBusiness, getNewsFragment. */
    @Test
    public void newsPluginLoadsShowsItsPageAndLaunchesThroughProxy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        registerArchiveInfo(app);
        Boolean[] result = {null};
        StarNewsShell.init(app, 1, "channel", "key", "host", "host", success -> result[0] = success);
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.TRUE, result[0]);

        // loaded from the asset archive: manifest read, receiver registered
        LoadedPlugin plugin = PluginHost.getInstance().getPlugin(PLUGIN);
        assertNotNull(plugin);
        assertEquals(1, plugin.pluginInfo.versionCode);
        assertTrue(plugin.hasActivity(PLUGIN + ".NewsDetailActivity"));
        HashMap<String, String> config = new HashMap<>();
        config.put("noPicStyle", "2");
        StarNewsShell.doBusiness("starnews://starnews/common/config", config);
        shadowOf(Looper.getMainLooper()).idle();
        Bundle received = BusinessReceiver.calls.get("starnews://starnews/common/config");
        assertNotNull(received);
        assertEquals("2", received.getString("noPicStyle"));
        assertNotNull(BusinessReceiver.calls.get("starnews://starnews/common/init"));

        // the news tab: the plugin's fragment inside the container, channel switched through it
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContainerFragment news = StarNewsShell.getNewsFragment("m1", "", "", 1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        Fragment inner = news.getChildFragmentManager().getFragments().get(0);
        assertEquals(PLUGIN + ".NewsFragment", inner.getClass().getName());
        assertEquals("m1", inner.getArguments().getString(StarNewsShell.KEY_MEDIA_ID));
        news.scrollToChannel("video");
        ViewGroup tabs = (ViewGroup) inner.getView();
        assertTrue(tabs.getChildAt(2).isSelected());
        assertEquals("video", ((TextView) tabs.getChildAt(2)).getText().toString());

        // a plugin activity started from the plugin's context goes to a host proxy, extras kept
        Intent open = new Intent().setClassName(PLUGIN, PLUGIN + ".NewsDetailActivity")
                .putExtra("article_id", "42").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        assertSame(plugin.getClassLoader(), plugin.getPluginApplication().getClassLoader());
        plugin.getPluginApplication().startActivity(open);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), started.getComponent().getPackageName());
        assertEquals("com.teltetec.pluginsdk.plugin.delegate.StandardProxyActivity", started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra("article_id"));

        // an activity that is not the plugin's is started as it is
        Intent other = new Intent(app, FragmentActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        plugin.getPluginApplication().startActivity(other);
        assertEquals(FragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
