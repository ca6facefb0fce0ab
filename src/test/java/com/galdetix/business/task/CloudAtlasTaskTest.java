package com.galdetix.business.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.business.task.infoflow.InfoFlowClientImpl;
import com.galdetix.business.task.protocol.profit.IProfit;
import com.galdetix.business.task.protocol.profit.infoflow.FlowRequestParams;
import com.galdetix.business.task.protocol.profit.infoflow.IInfoFlow;
import com.galdetix.business.task.protocol.profit.infoflow.ITemplateLoadListener;
import com.galdetix.business.task.protocol.profit.infoflow.TemplateConfig;
import com.galdetix.business.task.protocol.profit.nativecoin.INativeCoinDialogListener;
import com.galdetix.gamezonesdk.GameSDK;
import com.galdetix.gamezonesdk.bean.PageConfig;
import com.galdetix.gamezonesdk.game.ui.GameFragment;
import com.galdetix.host.library.util.DexVersionHelper;
import com.galdetix.host.library.upgrade.PluginPatchFinder;
import com.galdetix.plugin.library.PluginBridgeProvider;
import com.zalbevan.shell.AdShellState;
import com.zalbevan.shell.sdk.CloudInitConfig;
import com.zalbevan.shell.sdk.CloudSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * CloudAtlasTask.init installs the task plugin through the plugin host and hands it the host's
 * bridges. The task plugin is outside this tree: its downloaded file is played by the cloudAds
 * stand-in's file, whose bridge provider keeps the host bridges as the plugin would. Through them
 * the plugin loads ads via the ad shell (routed by cloud_ad_config.json), and its native coin
 * dialog reaches the listener a shown GameFragment registered, which tells the game page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CloudAtlasTaskTest {

    private final List<String> events = new ArrayList<>();

    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Tests of one JVM share the plugin host and ad shell: this one starts them as a new process. */
    @Before
    public void newProcess() throws Exception {
        AdShellState.reset();
    }

    /** Starts the ad shell and waits for its answer. */
    private void initAdShell(Application app) throws InterruptedException {
        CloudSdk.init(new CloudInitConfig.Builder().setApplication(app).setChannel("test_channel")
                .setCallback(new CloudSdk.InitializeCallBack() {
                    public void onSuccess() { events.add("ads"); }
                    public void onFailed(String msg) { events.add("ads failed " + msg); }
                }).build());
        waitFor(1);
        assertEquals("[ads]", events.toString());
        events.clear();
    }

    @Test
    public void pluginGetsHostAdClientsAndCoinDialogReachesTheGamePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        initAdShell(app);

        // The task plugin as downloaded (patch version 1).
        File patch = new File(PluginPatchFinder.getPatchDir(CloudAtlasTask.PLUGIN_PACKAGE),
                CloudAtlasTask.PLUGIN_PACKAGE + "_1.apk");
        patch.getParentFile().mkdirs();
        try (InputStream in = app.getAssets().open("cloudAds")) {
            Files.copy(in, patch.toPath());
        }
        DexVersionHelper.setPatchVersion(CloudAtlasTask.PLUGIN_PACKAGE, 1);

        SdkConfigImpl config = new SdkConfigImpl.SdkConfigBuilder()
                .setAppChannel("app_channel").setSdkChannel("sdk_channel").setAppId("media_id").build();
        CloudAtlasTask.init(app, config, new CloudAtlasInitCallback() {
            public void onSuccess() { events.add("success"); }
            public void onFailed(int errorCode) { events.add("failed " + errorCode); }
            public void onReady() { events.add("ready"); }
        });
        waitFor(2);
        assertEquals("[success, ready]", events.toString());
        events.clear();
        PluginBridgeProvider plugin = PluginBridgeProvider.getInstance();
        assertEquals("media_id", plugin.getHostBridge(SdkConfigImpl.KEY, SdkConfigImpl.class).getAppId());

        // The plugin's ad loads through the host's clients.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IProfit profit = plugin.getHostBridge(IProfit.KEY, IProfit.class);
        profit.getInfoFlowClient().loadInfoFlow(new FlowRequestParams("task_feed", activity), infoFlows -> {
            for (IInfoFlow ad : infoFlows) {
                events.add("flow " + ad.getChannel() + " " + !ad.getTitle().isEmpty());
            }
        });
        profit.getInfoFlowClient().loadTemplate(new TemplateConfig().setCurrentActivity(activity)
                .setAdSenseId("task_express"), new ITemplateLoadListener() {
            public void onShow(android.view.View view, boolean isCache) { events.add("template shown"); }
            public void onClick(boolean isClose) { }
            public void onClose() { }
            public void onFailed(String message) { events.add("template failed"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Baidu (10001) serves the feed; it has no express (template) ads.
        assertTrue(events.toString(), events.contains("flow 10001 true") && events.contains("template failed"));
        profit.getInfoFlowClient().destroy(activity);

        // A shown game fragment hears the coin dialog and tells its page.
        GameSDK.init(true, "demoxqzy", app);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameFragment fragment = GameSDK.openFragmentWithParams("http://127.0.0.1:8123/game", new PageConfig());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        INativeCoinDialogListener dialog = plugin.getHostBridge(INativeCoinDialogListener.KEY, INativeCoinDialogListener.class);
        dialog.onBtnClick(1, 7);
        String pushed = shadowOf(fragment.getWebview()).getLastLoadedUrl();
        assertTrue(pushed, pushed.contains("notifyNativeCoinBtnClick") && pushed.contains("scene"));
    }

    @Test
    public void feedTheAdShellCannotServeStillAnswersWithNoAds() throws Exception {
        initAdShell(RuntimeEnvironment.getApplication());

        // csj_feed is served by CSJ (10009), whose SDK the app does not pack.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new InfoFlowClientImpl().loadInfoFlow(new FlowRequestParams("csj_feed", activity),
                infoFlows -> events.add("flow " + infoFlows.size()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[flow 0]", events.toString());
    }
}
