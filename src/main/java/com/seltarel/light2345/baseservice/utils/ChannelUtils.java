package com.seltarel.light2345.baseservice.utils;

import android.content.Context;

import com.leon.channel.helper.x2fi_2;
import com.seltarel.light2345.bigdatasdk.ReportSDKClient;
import com.statistic2345.WlbInfoUtils;

/**
 * Holds the resolved channel. It stays null until initChannel gets a context that passes the
 * check.
 */
public class ChannelUtils {
    private static String channel;

    public static void initChannel(Context context, String buildChannel) {
        if (AppContextHolder.isContextSafe(context)) {
            channel = x2fi_2.t3je(context, buildChannel);
        }
        // Runs even when the context check fails, so the report SDK may be given null.
        ReportSDKClient.setAppChannel(channel);
    }

    public static String getChannel() {
        return channel;
    }

    public static String getFirstInstallChannel(Context context) {
        if (AppContextHolder.isContextSafe(context)) {
            return WlbInfoUtils.getFirstInstallChannel(context);
        }
        return "";
    }
}
