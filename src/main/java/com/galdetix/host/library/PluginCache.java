package com.galdetix.host.library;

import android.content.pm.PackageInfo;

import com.galdetix.host.library.parser.ComponentBean;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parsed plugin packages and receivers, kept per plugin id so a reinstall skips the parsing.
 */
class PluginCache {
    private static final ConcurrentHashMap<String, PackageInfo> sPackageInfos = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, List<ComponentBean>> sComponents = new ConcurrentHashMap<>();

    static PackageInfo getPackageInfo(String pluginId) {
        return sPackageInfos.get(pluginId);
    }

    static void putPackageInfo(String pluginId, PackageInfo packageInfo) {
        if (packageInfo != null) {
            sPackageInfos.put(pluginId, packageInfo);
        }
    }

    static List<ComponentBean> getComponents(String pluginId) {
        return sComponents.get(pluginId);
    }

    static void putComponents(String pluginId, List<ComponentBean> components) {
        if (components != null) {
            sComponents.put(pluginId, components);
        }
    }

    static void remove(String pluginId) {
        sPackageInfos.remove(pluginId);
        sComponents.remove(pluginId);
    }

    static void clearCache(String pluginId) {
        remove(pluginId);
    }
}
