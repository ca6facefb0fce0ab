package com.seltarel.light2345.main;

import static com.seltarel.light2345.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetix.host.library.PluginHostState;
import com.seltarel.light2345.AppTestSupport;
import com.seltarel.light2345.R;
import com.seltarel.light2345.ad.bean.AdConfig;
import com.seltarel.light2345.ad.helper.AdController;
import com.seltarel.light2345.ad.interfaces.IAdShowCallback;
import com.seltarel.light2345.ad.view.AdView;
import com.seltarel.light2345.launch.LaunchActivity;
import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.main.home.coat.CoatUpgradeDialog;
import com.seltarel.light2345.main.screenad.InsertScreenHelper;
import com.seltarel.light2345.sdk.MobAdsSdkHelper;
import com.seltarel.light2345.view.dialog.GuideNotificationDialog;
import com.zalbevan.shell.AdShellState;
import com.zalbevan.shell.activity.holder.CloudTranslucentFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.seltarel.light2345.BackendTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen's offers as the app joins them: the notification guide with notifications off, the coat upgrade from the cloud config,
 * the interstitial on a tab switch and the launch's splash ad from the config the main screen fetched.
 */
@RunWith(BackendTestRunner.class)
public class MainAdsAndUpgradeTest {

    @Test
    public void notificationTaskWithNotificationsOffShowsTheGuideDialog() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity activity = openMainScreen();
        // The home's dynamic area shows ManorMain/dynamicBubble's notification message (msgId task@1).
        ViewGroup pager = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.home_dynamic_area_layout)).getChildAt(0);
        waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        waitFor(() -> dialog(GuideNotificationDialog.class) != null);
        assertNotNull(dialog(GuideNotificationDialog.class));
    }

    @Test
    public void cloudConfigOffersTheCoatUpgrade() {
        openMainScreen();
        waitFor(() -> dialog(CoatUpgradeDialog.class) != null);
        CoatUpgradeDialog dialog = dialog(CoatUpgradeDialog.class);
        assertNotNull(dialog);
        assertEquals("新版应用已发布，升级后继续领金币", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
    }

    /**
     * A user back on the launch screen after a run of the main screen, which fetched the splash
     * config (Guide/GuideAdvertisement): the splash shows its image ad and hands on when its time is up.
     */
    @Test
    public void launchShowsTheSplashImageAdFromTheFetchedConfig() {
        openMainScreen();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        new AdController().showAd(launch, new IAdShowCallback() {
            public void onPlanetAdClick(AdConfig.AdEntity adEntity) { calls.add("click"); }
            public void onSdkAdClick() { calls.add("sdkClick"); }
            public void onSkipClick() { calls.add("skip"); }
            public void onAdFail(String msg) { calls.add("fail " + msg); }
            public void onPlanetAdTimeFinish() { calls.add("planetFinish"); }
            public void onSdkAdTimeFinish() { calls.add("sdkFinish"); }
            public void onNoAdShow() { calls.add("noAd"); }
        });
        ViewGroup decor = (ViewGroup) launch.getWindow().getDecorView();
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof AdView);
        waitFor(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("planetFinish"), calls);
    }

    /**
     * The first tab switch is the cold start's (its interstitial is off in the config); the next one queues the interstitial
     * behind the growth popup, and it opens on the ad shell's screen once that popup closes.
     */
    @Test
    public void tabSwitchOpensTheInterstitialOnTheAdShellScreen() throws Exception {
        // The plugin host keeps the JVM's first Application: the ad shell starts over on this test's, as in a new process.
        AdShellState.reset();
        PluginHostState.set(MobAdsSdkHelper.class, "initialized", false);
        MobAdsSdkHelper.init(RuntimeEnvironment.getApplication());
        ViewGroup tabs = openMainScreen().findViewById(R.id.bottom_tab_layout);
        AppTestSupport.waitFor(() -> MobAdsSdkHelper.isInitialized() && InsertScreenHelper.getConfig() != null);
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();
        List<String> started = new ArrayList<>();
        AppTestSupport.waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) started.add(i.getComponent().getClassName());
            }
            return started.contains(CloudTranslucentFragmentActivity.class.getName());
        });
        assertTrue(started.toString(), started.contains(CloudTranslucentFragmentActivity.class.getName()));
    }

    @After
    public void newProcessForTheNextTest() throws Exception {
        AppTestSupport.newProcess();
    }

    private static MainActivity openMainScreen() {
        AppBackend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.bottom_tab_layout) != null
                && ((ViewGroup) activity.findViewById(R.id.bottom_tab_layout)).getChildCount() > 1);
        return activity;
    }

    private static <T extends Dialog> T dialog(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        return null;
    }
}
