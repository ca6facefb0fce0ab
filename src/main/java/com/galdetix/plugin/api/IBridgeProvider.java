package com.galdetix.plugin.api;

/**
 * Hands out the plugin's bridges by key; the plugin's PluginBridgeProvider implements it.
 */
@NotProguard
public interface IBridgeProvider {
    <T> T getBridge(String key, Class<T> type);
}
