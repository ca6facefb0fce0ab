package com.teltetec.pluginsdk.plugin.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.teltetec.pluginsdk.plugin.PluginHost;
import com.teltetec.pluginsdk.plugin.internal.LoadedPlugin;
import com.teltetec.pluginsdk.tool.statistics.StatisticsReporter;
import com.teltetec.pluginsdk.utils.ReflectUtils;

/**
 * A host fragment that shows a fragment class of a loaded plugin, created through the plugin's
 * class loader, and passes calls on to it.
 */
public class ContainerFragment extends Fragment {
    private static final String ARG_PLUGIN = "container_plugin";
    private static final String ARG_FRAGMENT = "container_fragment";
    private static final String ARG_FRAGMENT_ARGS = "container_fragment_args";
    private static final String STATE_CONTAINER_ID = "container_view_id";

    private Fragment pluginFragment;
    private int containerId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        final LoadedPlugin plugin = PluginHost.getInstance().getPlugin(String.valueOf(requireArguments().getString(ARG_PLUGIN)));
        if (plugin != null) {
            getChildFragmentManager().setFragmentFactory(new FragmentFactory() {
                @NonNull
                @Override
                public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
                    return super.instantiate(plugin.getClassLoader(), className);
                }
            });
        }
        containerId = savedInstanceState != null
                ? savedInstanceState.getInt(STATE_CONTAINER_ID, View.generateViewId()) : View.generateViewId();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER_ID, containerId);
    }

    public static ContainerFragment newInstance(String pluginPackage, String fragmentClass, Bundle fragmentArgs) {
        Bundle args = new Bundle();
        args.putString(ARG_PLUGIN, pluginPackage);
        args.putString(ARG_FRAGMENT, fragmentClass);
        args.putBundle(ARG_FRAGMENT_ARGS, fragmentArgs);
        ContainerFragment fragment = new ContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(containerId);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        LoadedPlugin plugin = PluginHost.getInstance().getPlugin(String.valueOf(args.getString(ARG_PLUGIN)));
        String fragmentClass = args.getString(ARG_FRAGMENT);
        if (plugin == null || fragmentClass == null) {
            return;
        }
        pluginFragment = getChildFragmentManager().findFragmentById(view.getId());
        if (pluginFragment != null) {
            return;
        }
        try {
            pluginFragment = (Fragment) plugin.getClassLoader().loadClass(fragmentClass).newInstance();
            pluginFragment.setArguments(args.getBundle(ARG_FRAGMENT_ARGS));
            getChildFragmentManager().beginTransaction().replace(view.getId(), pluginFragment).commitNow();
        } catch (Exception e) {
            pluginFragment = null;
            StatisticsReporter.reportException(e);
        }
    }

    /** Asks the plugin's page to show the named channel. */
    public void scrollToChannel(String channel) {
        if (pluginFragment == null) {
            return;
        }
        try {
            ReflectUtils.on(pluginFragment).method("scrollToChannel", new Class[]{String.class})
                    .invoke(new Object[]{channel});
        } catch (Exception e) {
            StatisticsReporter.reportException(e);
        }
    }
}
