package com.zalbevan.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.Project;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.splash.ISplash;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.shell.activity.holder.CloudChargeSplashSingleInstanceAffinityActivity;
import com.zalbevan.shell.sdk.CloudInitConfig;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.interstitial.InterstitialRequestParam;
import com.zalbevan.shell.sdk.splash.SplashRequestParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdShellJobsTest {

    /** Stands for a plugin screen that a holder activity hosts. */
    public static class PluginScreen extends Fragment {
    }

    @Test
    public void holderActivityHandsPluginExtrasToItsComponent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudChargeSplashSingleInstanceAffinityActivity.class)
                .putExtra("extra_plugin_tag", "splash_page")
                .putExtra("extra_plugin_component_class", PluginScreen.class.getName())
                .putExtra("extra_plugin_orientation", 1)
                .putExtra("adSenseId", "s1");
        CloudChargeSplashSingleInstanceAffinityActivity activity =
                Robolectric.buildActivity(CloudChargeSplashSingleInstanceAffinityActivity.class, intent).setup().get();

        Fragment screen = activity.getSupportFragmentManager().findFragmentByTag("splash_page");
        assertTrue(screen instanceof PluginScreen);
        Bundle args = screen.getArguments();
        assertEquals("s1", args.getString("adSenseId"));
        Bundle pluginBundle = args.getBundle("extra_plugin_bundle");
        assertEquals(PluginScreen.class.getName(), pluginBundle.getString("extra_plugin_component_class"));
        assertEquals(1, activity.getRequestedOrientation());

        // without a component there is nothing to host
        Activity empty = Robolectric.buildActivity(CloudChargeSplashSingleInstanceAffinityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CloudChargeSplashSingleInstanceAffinityActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void initReadsCloudAdConfigAndRegistersThePlugin() {
        Application app = RuntimeEnvironment.getApplication();
        final String[] result = new String[1];
        CloudSdk.init(new CloudInitConfig.Builder()
                .setApplication(app)
                .setChannel("test_channel")
                .setConfigPath("testProject")
                .setAppId("5.5.8")
                .setCallback(new CloudSdk.InitializeCallBack() {
                    @Override
                    public void onSuccess() {
                        result[0] = "success";
                    }

                    @Override
                    public void onFailed(String msg) {
                        result[0] = msg;
                    }
                })
                .build());

        Project project = PluginManager.getProject(CloudSdk.PLUGIN_PACKAGE);
        assertNotNull(ShellPluginManager.getPluginClient());
        // appId and pluginJarChannel come from assets/cloud_ad_config.json
        assertEquals("syhsdkapp", project.getAppKey());
        assertEquals("octopus_default", project.getChannel());
        assertEquals(app, CloudSdk.getContext());
    }

    @Test
    public void loadsWithoutThePluginFailWithInitError() {
        final CloudError[] errors = new CloudError[2];
        CloudSdkManager.loadInterstitial(new InterstitialRequestParam.Builder().setAdId("i1").build(), new InterstitialLoadListener() {
            @Override
            public void onLoaded(boolean isDownload) {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onError(CloudError error) {
                errors[0] = error;
            }
        });
        assertEquals(-20000, errors[0].getCode());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudSdkManager.loadSplash(new SplashRequestParam.Builder().setActivity(activity).setTimeout(3000).build(), new SplashLoadListener() {
            @Override
            public void onLoad(ISplash splash) {
            }

            @Override
            public void onPresent() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onTick(long untilFinished) {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onError(CloudError error) {
                errors[1] = error;
            }
        });
        // the splash waits up to 3 s for init before it gives up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(errors[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(-20000, errors[1].getCode());
    }
}
