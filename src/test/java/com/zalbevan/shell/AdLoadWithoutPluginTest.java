package com.zalbevan.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.splash.ISplash;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.interstitial.InterstitialRequestParam;
import com.zalbevan.shell.sdk.splash.SplashRequestParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Loads made while no plugin is installed: the ad shell starts from a new process's state (once
 * CloudSdk.init has run, the proxy keeps the plugin's bridge for the life of the process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdLoadWithoutPluginTest {

    @Test
    public void loadsWithoutThePluginFailWithInitError() throws Exception {
        AdShellState.reset();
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
