package com.galdetix.host.library;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Which plugins may reuse their cached package parse (off unless enabled).
 */
class PackageCacheManager {
    private static final ConcurrentHashMap<String, Boolean> sEnabled = new ConcurrentHashMap<>();

    static boolean isCacheEnabled(String pluginId) {
        Boolean enabled = pluginId == null ? null : sEnabled.get(pluginId);
        return enabled != null && enabled;
    }

    static void setEnabled(String pluginId, boolean enabled) {
        if (pluginId != null) {
            sEnabled.put(pluginId, enabled);
        }
    }
}
