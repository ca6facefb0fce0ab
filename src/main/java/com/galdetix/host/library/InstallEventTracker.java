package com.galdetix.host.library;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Passes a plugin's install steps and result to its statistic listener.
 */
class InstallEventTracker {
    private static final ConcurrentHashMap<String, OnStatisticListener> sListeners = new ConcurrentHashMap<>();

    static void setListener(String pluginId, OnStatisticListener listener) {
        if (pluginId != null && listener != null) {
            sListeners.put(pluginId, listener);
        }
    }

    static void removeListener(String pluginId) {
        if (pluginId != null) {
            sListeners.remove(pluginId);
        }
    }

    static void trackEvent(String pluginId, String event) {
        OnStatisticListener listener = pluginId == null ? null : sListeners.get(pluginId);
        if (listener != null) {
            listener.onStatistic(event);
        }
    }

    static void trackResult(String pluginId, String status) {
        OnStatisticListener listener = pluginId == null ? null : sListeners.get(pluginId);
        if (listener != null) {
            listener.onStatistic(pluginId, "install", status, "plugin_install_result");
        }
    }

    static void recordEvent(String pluginId, String event) {
        trackEvent(pluginId, event);
    }

    static void recordStatus(String pluginId, String status) {
        trackResult(pluginId, status);
    }
}
