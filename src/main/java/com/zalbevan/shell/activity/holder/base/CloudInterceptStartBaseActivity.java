package com.zalbevan.shell.activity.holder.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galdetix.host.library.PluginClient;
import com.zalbevan.shell.ShellPluginManager;
import com.zalbevan.shell.log.Logger;

/**
 * A host screen that stands in for a plugin screen: the plugin starts it with the component
 * (a Fragment class of the plugin) in "extra_plugin_bundle"; this screen applies the orientation,
 * builds the component from the plugin's class loader and hands it the intent's extras.
 */
public class CloudInterceptStartBaseActivity extends FragmentActivity {

    public static final String EXTRA_PLUGIN_BUNDLE = "extra_plugin_bundle";
    public static final String EXTRA_PLUGIN_TAG = "extra_plugin_tag";
    public static final String EXTRA_PLUGIN_COMPONENT_CLASS = "extra_plugin_component_class";
    public static final String EXTRA_PLUGIN_ORIENTATION = "extra_plugin_orientation";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle pluginBundle = intent != null ? intent.getBundleExtra(EXTRA_PLUGIN_BUNDLE) : null;
        String componentClass = pluginBundle != null ? pluginBundle.getString(EXTRA_PLUGIN_COMPONENT_CLASS) : null;
        if (TextUtils.isEmpty(componentClass)) {
            Logger.debug("no plugin component, finish");
            finish();
            return;
        }
        if (pluginBundle.containsKey(EXTRA_PLUGIN_ORIENTATION)) {
            setRequestedOrientation(pluginBundle.getInt(EXTRA_PLUGIN_ORIENTATION));
        }
        // After a restart the fragment manager has already restored the component.
        if (savedInstanceState != null) {
            return;
        }
        try {
            PluginClient client = ShellPluginManager.getPluginClient();
            ClassLoader classLoader = client != null ? client.getClassLoader() : null;
            if (classLoader == null) {
                classLoader = getClassLoader();
            }
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(classLoader, componentClass);
            fragment.setArguments(intent.getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, pluginBundle.getString(EXTRA_PLUGIN_TAG))
                    .commitNow();
        } catch (Throwable e) {
            Logger.error(e);
            finish();
        }
    }
}
