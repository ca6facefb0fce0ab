package com.zalbevan.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalbevan.shell.activity.holder.CloudChargeSplashSingleInstanceAffinityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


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
}
