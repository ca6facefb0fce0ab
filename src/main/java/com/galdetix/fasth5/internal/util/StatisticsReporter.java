/*
 * Sends a statistics event with the "fasth5_" prefix, so "config_dl_fail" is recorded as
 * "fasth5_config_dl_fail"; an empty id or a missing client skips the event.
 */
package com.galdetix.fasth5.internal.util;

import android.text.TextUtils;

import com.galdetix.fasth5.FastH5;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

public class StatisticsReporter {

    public static void reportEvent(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        IWlbClient instance = WlbStatistic.getAppClient(FastH5.getContext());
        if (instance == null) {
            return;
        }

        instance.onEvent("fasth5_" + eventId);
    }
}
