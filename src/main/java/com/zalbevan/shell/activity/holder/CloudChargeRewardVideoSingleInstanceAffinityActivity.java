/*
 * Before the base activity's onCreate, copies the plugin tag, component class and orientation
 * extras into a new bundle stored back on the same intent. Each key is copied only if the intent
 * has it, and any failure is logged and ignored.
 */
package com.zalbevan.shell.activity.holder;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalbevan.shell.activity.holder.base.CloudInterceptStartBaseActivity;
import com.zalbevan.shell.log.Logger;

/**
 * <p>激励广告 TaskAffinity</p>
 *
 */
public class CloudChargeRewardVideoSingleInstanceAffinityActivity extends CloudInterceptStartBaseActivity {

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
                    // The default 3 applies only when the key exists but holds a value that is not
                    // an int.
                    bundle.putInt("extra_plugin_orientation", intent.getIntExtra("extra_plugin_orientation", 3));
                }
                // Stored even when no plugin key was present, so this extra always exists after a
                // successful pass.
                intent.putExtra("extra_plugin_bundle", bundle);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.debug("reset intent data error");
        }
        // Called last, whether or not the bundle step succeeded, so the superclass reads the
        // rewritten intent.
        super.onCreate(savedInstanceState);
    }
}
