package com.seltarel.light2345.main;

import static com.seltarel.light2345.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.galdetix.host.library.PluginHostState;
import com.galdetix.magician.loader.shareutil.SharePatchFileUtil;
import com.galdetix.magician.patch.TinkerDelegate;
import com.galdetix.magician.service.PatchResult;
import com.galdetix.magician.service.TinkerPatchService;
import com.galdetix.magician.tinker.Tinker;
import com.seltarel.light2345.AppTestSupport;
import com.seltarel.light2345.R;
import com.seltarel.light2345.ad.bean.AdConfig;
import com.seltarel.light2345.ad.helper.AdConfigStore;
import com.seltarel.light2345.ad.helper.AdController;
import com.seltarel.light2345.ad.interfaces.IAdShowCallback;
import com.seltarel.light2345.ad.view.AdView;
import com.seltarel.light2345.launch.LaunchActivity;
import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.baseservice.utils.AppDirs;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.main.home.coat.CoatUpgradeDialog;
import com.seltarel.light2345.main.bean.InsertScreenConfig;
import com.seltarel.light2345.main.screenad.InsertScreenAdPresenter;
import com.seltarel.light2345.main.screenad.InsertScreenHelper;
import com.seltarel.light2345.personal.SettingActivity;
import com.seltarel.light2345.sdk.MobAdsSdkHelper;
import com.seltarel.light2345.view.dialog.GuideNotificationDialog;
import com.taltelix.popup.manager.interfaces.ILayerLifecycle;
import com.taltelix.popup.manager.interfaces.IPopupViewProxy;
import com.taltelix.popup.manager.interfaces.OnPopViewListener;
import com.zalbevan.shell.AdShellState;
import com.zalbevan.shell.activity.holder.CloudTranslucentFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.seltarel.light2345.BackendTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import popup.manager.core.PopupView;

/**
 * The main screen's offers as the app joins them: the notification guide with notifications off, the coat upgrade from the cloud config,
 * Settings' update check and the start's patch check,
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

    /** The coat upgrade from the cloud config: 立即升级 downloads the stand-in's package and hands it to the installer. */
    @Test
    public void cloudConfigOffersTheCoatUpgradeWhoseDownloadStartsTheInstall() throws Exception {
        // Robolectric's package parser reads the placeholder's manifest but cannot read a signature (ART's native zip):
        // the downloaded package is reported as a device reads it, with the certificate it is signed with.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo coat = pm.getPackageArchiveInfo(new File("stubs/files/coat.apk").getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        try (JarFile apk = new JarFile("stubs/files/coat.apk")) {
            JarEntry manifest = apk.getJarEntry("AndroidManifest.xml");
            apk.getInputStream(manifest).readAllBytes();
            coat.signatures = new Signature[] {new Signature(manifest.getCertificates()[0].getEncoded())};
        }
        shadowOf(pm).setPackageArchiveInfo(new File(AppDirs.getDownloadDir(), "coat.apk").getPath(), coat);
        // FileProvider keeps the roots of the JVM's first Application that used it: this test's process starts without them
        PluginHostState.set(FileProvider.class, "sCache", new HashMap<>());
        openMainScreen();
        waitFor(() -> dialog(CoatUpgradeDialog.class) != null);
        CoatUpgradeDialog dialog = dialog(CoatUpgradeDialog.class);
        assertNotNull(dialog);
        assertEquals("新版应用已发布，升级后继续领金币", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        // 立即升级 in white on a filled shape; the progress shows only once the download starts
        assertEquals("立即升级", ((TextView) dialog.findViewById(R.id.tv_ok)).getText().toString());
        assertTrue(Color.alpha(((GradientDrawable) dialog.findViewById(R.id.tv_ok).getBackground()).getColor().getDefaultColor()) > 0);
        View bar = dialog.findViewById(R.id.progress_bar);
        assertFalse(bar.isShown());
        dialog.findViewById(R.id.tv_ok).performClick();
        waitFor(bar::isShown);
        assertTrue(bar.isShown() && dialog.findViewById(R.id.tv_progres_text).isShown());
        List<Intent> started = new ArrayList<>();
        waitFor(() -> installStarted(started));
        assertTrue(started.toString(), installStarted(started));
    }

    /**
     * Settings' 检查更新: the update server says this version is the latest; with a newer version in its data the dialog
     * offers it, and its download ends at the install dialog (DownloadEngineTest follows a package on to the installer).
     */
    @Test
    public void checkUpdateOffersOnlyANewerVersionAndItsDownloadReachesTheInstall() throws Exception {
        AppBackend backend = AppBackend.start();
        int from = backend.requests().size();
        View check = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.checkUpdate);
        check.performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals("70502", AppTestSupport.lastRequest(backend, from, "upgrade/check").getJSONObject("params").getString("version_code"));
        JSONObject latest = backend.content().getJSONObject("updates").getJSONObject("upgrade/check");
        latest.put("version", 70600);
        try {
            Thread.sleep(400); // the user's second tap, past the app's 300 ms tap filter
            check.performClick();
            waitFor(() -> alert("发现新版本") != null);
            alert("发现新版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // the download completes and its md5 matches: the install step, 立即安装
            waitFor(() -> alert("新版本已下载完成") != null);
            assertNotNull(alert("新版本已下载完成"));
        } finally {
            latest.put("version", 70502);
        }
    }

    /** The main screen's start checks for a patch for this version: the one offered is downloaded, its md5 checked, and handed to the patch process. */
    @Test
    public void mainScreenStartDownloadsThePatchOfferedForThisVersion() {
        AppBackend backend = AppBackend.start();
        JSONObject patch = backend.content().getJSONObject("updates").getJSONObject("magician/check");
        patch.put("appVersion", "70502");
        try {
            int from = backend.requests().size();
            openMainScreen();
            // the patch check starts once the offered coat upgrade is closed
            waitFor(() -> dialog(CoatUpgradeDialog.class) != null);
            dialog(CoatUpgradeDialog.class).findViewById(R.id.tv_upgrade_ignore).performClick();
            List<Intent> services = new ArrayList<>();
            waitFor(() -> {
                for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) services.add(i);
                return services.stream().anyMatch(i -> new ComponentName(RuntimeEnvironment.getApplication(), TinkerPatchService.class).equals(i.getComponent()));
            });
            assertEquals("70502", AppTestSupport.lastRequest(backend, from, "magician/check").getJSONObject("params").getString("version_code"));
            Intent patching = services.get(services.size() - 1);
            assertTrue(services.toString(), new File(patching.getStringExtra("patch_path")).isFile());
        } finally {
            patch.put("appVersion", "70501");
        }
    }

    /** A resource patch cannot be merged here: its failed install removes its version directory, never the folder it was downloaded to. */
    @Test
    public void failedPatchInstallKeepsTheFolderItWasDownloadedTo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File downloads = new File(app.getFilesDir(), "patch_download");
        downloads.mkdirs();
        File other = new File(downloads, "other.apk");
        File patch = new File(downloads, "patch.apk");
        Files.write(other.toPath(), new byte[]{1});
        Files.write(patch.toPath(), new byte[]{2});
        String md5 = SharePatchFileUtil.getLocalFileMd5(patch);
        assertFalse(new TinkerDelegate(app, Tinker.getInstance(), md5).tryPatch(new Intent(), patch, md5, new PatchResult()));
        assertTrue(other.isFile());

        // moved into its version directory, as the patch process does, the failed patch takes that directory with it
        File versionDir = new File(SharePatchFileUtil.getPatchDirectory(app), SharePatchFileUtil.getPatchVersionDirName(md5));
        File moved = new File(versionDir, SharePatchFileUtil.getPatchVersionFile(md5));
        SharePatchFileUtil.copyFileUsingStream(patch, moved);
        assertFalse(new TinkerDelegate(app, Tinker.getInstance(), md5).tryPatch(new Intent(), moved, md5, new PatchResult()));
        assertFalse(versionDir.exists());
    }

    /**
     * A user back on the launch screen after a run of the main screen, which fetched the splash
     * config (Guide/GuideAdvertisement): the splash shows its image ad and hands on when its time is up.
     */
    @Test
    public void launchShowsTheSplashImageAdFromTheFetchedConfig() {
        openMainScreen();
        // the splash config comes in on its own request, after the tabs
        waitFor(() -> new AdConfigStore().getConfig() != null);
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
     * The splash config allows adDayCountLimit (10) image ads a day: once that many were shown today, the day's next
     * launch is offered none.
     */
    @Test
    public void splashImageAdIsNotOfferedOnceTheDaysShowsAreUsed() {
        openMainScreen();
        AdConfigStore store = new AdConfigStore();
        waitFor(() -> store.getConfig() != null);
        AdConfig config = store.getConfig();
        AdConfig.AdEntity ad = store.getAvailableAd(config, false);
        assertNotNull(ad);
        for (int i = 0; i < config.getAdDayCountLimit(); i++) AdConfigStore.recordAdShown(ad);
        assertNull(store.getAvailableAd(config, false));
    }

    /** Past the interval between two splashes, a launch still needs none once today's adDayCountLimit shows were made. */
    @Test
    public void splashIsNotNeededOnceTheDaysShowsAreUsed() throws Exception {
        openMainScreen();
        AdConfigStore store = new AdConfigStore();
        waitFor(() -> store.getConfig() != null);
        AdConfig config = store.getConfig();
        for (int i = 0; i < config.getAdDayCountLimit(); i++) AdConfigStore.recordAdShown(config.getAdList().get(0));
        Thread.sleep(config.getAdShowInterval() + 200);
        assertFalse(new AdController().isNeedShowAd());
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

    /** With the config's cold-start interstitial on, a presenter told to allow no cold-start ad queues none on its first show. */
    @Test
    public void coldStartInterstitialIsNotQueuedWhenItIsNotAllowed() throws Exception {
        AdShellState.reset();
        PluginHostState.set(MobAdsSdkHelper.class, "initialized", false);
        MobAdsSdkHelper.init(RuntimeEnvironment.getApplication());
        MainActivity activity = openMainScreen();
        AppTestSupport.waitFor(() -> MobAdsSdkHelper.isInitialized() && InsertScreenHelper.getConfig() != null);
        InsertScreenConfig config = InsertScreenHelper.getConfig();
        config.adColdStartEnable = true;
        InsertScreenHelper.saveConfig(config);
        InsertScreenAdPresenter presenter = new InsertScreenAdPresenter(activity);
        presenter.allowInsertScreenAd(false, false);
        presenter.showInsertScreenAd("home", null);
        assertFalse(activity.getPopupViewManager().containsPopup("insert_screen_ad"));
    }

    /** The start holds the main screen's popups until the home data and growth tasks end, then shows them. */
    @Test
    public void startHoldsPopupsUntilTheHomeTasksEnd() {
        AppBackend.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        List<String> shown = new ArrayList<>();
        ILayerLifecycle layer = new ILayerLifecycle() {
            @Override public void setPopupViewProxy(IPopupViewProxy proxy) { }
            @Override public void setPopViewListener(OnPopViewListener listener) { }
            @Override public void showLayer() { shown.add("held"); }
            @Override public void dismissLayer() { }
            @Override public void recycleLayer() { }
            @Override public Context getLayerContext() { return controller.get(); }
        };
        controller.get().getPopupViewManager().addPopup(new PopupView.PopupViewBuilder().setKey("held").setLayer(layer).setPriority(100).build());
        assertEquals(new ArrayList<String>(), shown);
        controller.start().resume().visible();
        waitFor(() -> shown.contains("held"));
        assertEquals(Arrays.asList("held"), shown);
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

    /** The started activities so far, drained into started; true once one is a package install. */
    private static boolean installStarted(List<Intent> started) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) started.add(i);
        return started.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType()));
    }

    private static AlertDialog alert(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) return (AlertDialog) d;
        }
        return null;
    }

    private static <T extends Dialog> T dialog(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        return null;
    }
}
