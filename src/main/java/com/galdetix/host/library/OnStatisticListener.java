package com.galdetix.host.library;

import com.galdetix.plugin.api.NotProguard;

/**
 * Receives the plugin host's install statistics.
 */
@NotProguard
public interface OnStatisticListener {
    void onStatistic(String pageName, String pageType, String position, String eventId);

    void onStatistic(String event);
}
