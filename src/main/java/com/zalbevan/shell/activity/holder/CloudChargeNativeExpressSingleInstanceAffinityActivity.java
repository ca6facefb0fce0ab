/*
 * Wraps the launching intent's plugin extras in a nested bundle before the base activity's
 * creation runs. The tag and component class strings and the orientation int are copied only when
 * present. Any failure is logged and skipped, so creation still goes on.
 */
package com.zalbevan.shell.activity.holder;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalbevan.shell.activity.holder.base.CloudInterceptStartBaseActivity;
import com.zalbevan.shell.log.Logger;

/**
 * <p>原生模板广告 TaskAffinity</p>
 *
 */
public class CloudChargeNativeExpressSingleInstanceAffinityActivity extends CloudInterceptStartBaseActivity {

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
                    // hasExtra has already passed, so the default 3 is returned only when the
                    // stored value cannot be read as an int.
                    bundle.putInt("extra_plugin_orientation", intent.getIntExtra("extra_plugin_orientation", 3));
                }
                // Attached even when empty, replacing any earlier value under this key.
                intent.putExtra("extra_plugin_bundle", bundle);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.debug("reset intent data error");
        }
        // Runs after the rewrite and also after a caught failure, so the superclass always sees
        // the intent in its final state.
        super.onCreate(savedInstanceState);
    }
}
