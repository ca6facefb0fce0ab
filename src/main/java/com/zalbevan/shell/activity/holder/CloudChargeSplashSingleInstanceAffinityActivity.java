/*
 * Rewrites the start intent by nesting its plugin tag, component class and orientation extras in
 * one bundle under a single extra, then hands off to the base activity's onCreate. Missing keys
 * are left out of the bundle. Errors are caught and logged so startup is not blocked.
 */
package com.zalbevan.shell.activity.holder;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalbevan.shell.activity.holder.base.CloudInterceptStartBaseActivity;
import com.zalbevan.shell.log.Logger;

/**
 * <p>开屏 TaskAffinity</p>
 *
 */
public class CloudChargeSplashSingleInstanceAffinityActivity extends CloudInterceptStartBaseActivity {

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
                    // getIntExtra falls back to 3 only on a type mismatch, because the key's
                    // presence was checked first.
                    bundle.putInt("extra_plugin_orientation", intent.getIntExtra("extra_plugin_orientation", 3));
                }
                // Overwrites any existing value of this extra with the freshly built bundle.
                intent.putExtra("extra_plugin_bundle", bundle);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.debug("reset intent data error");
        }
        // Kept after the try block so the superclass runs exactly once, with or without the
        // rewrite.
        super.onCreate(savedInstanceState);
    }
}
