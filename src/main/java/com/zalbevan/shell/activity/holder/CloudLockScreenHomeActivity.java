/*
 * Gathers the plugin tag, component class and orientation extras from the launching intent into
 * one nested bundle, then defers to the base activity's onCreate. Absent keys are skipped and any
 * exception is logged without stopping creation.
 */
package com.zalbevan.shell.activity.holder;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalbevan.shell.activity.holder.base.CloudInterceptStartBaseActivity;
import com.zalbevan.shell.log.Logger;

/**
 * 锁屏主界面
 *
 */
public class CloudLockScreenHomeActivity extends CloudInterceptStartBaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = new Bundle();
                if (intent.hasExtra("extra_plugin_tag")) {
                    bundle.putString("extra_plugin_tag", intent.getStringExtra("extra_plugin_tag"));
                }
                if (intent.hasExtra("extra_plugin_component_class")) {
                    bundle.putString("extra_plugin_component_class", intent.getStringExtra("extra_plugin_component_class"));
                }
                if (intent.hasExtra("extra_plugin_orientation")) {
                    // Because presence is checked first, 3 is returned only when the stored value
                    // is not an int.
                    bundle.putInt("extra_plugin_orientation", intent.getIntExtra("extra_plugin_orientation", 3));
                }
                // Replaces any prior value of this extra, and is set even when the bundle is
                // empty.
                intent.putExtra("extra_plugin_bundle", bundle);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.debug("reset intent data error");
        }
        // Ordered after the rewrite so the superclass reads the updated intent, even if the
        // rewrite failed.
        super.onCreate(savedInstanceState);
    }
}
