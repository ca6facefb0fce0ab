/*
 * Works out the app's distribution channel, keeps it in a static field for getChannel, and hands
 * it to the reporting client, so initChannel must run before getChannel returns anything but null.
 */
package com.seltarel.light2345.baseservice.utils;

import android.content.Context;
import android.text.TextUtils;

import com.leon.channel.helper.ChannelReaderUtil;
import com.seltarel.light2345.bigdatasdk.ReportSDKClient;
import com.statistic2345.WlbInfoUtils;

public class ChannelUtils {
    private static String channel;

    public static void initChannel(Context context, String buildChannel) {
        // If the context check fails, the cached channel stays as it was (null on a first call),
        // and that value is still passed to the reporting client.
        if (AppContextHolder.isContextSafe(context)) {
            // The channel written into the APK wins; the build's channel is the default.
            String apkChannel = ChannelReaderUtil.getChannel(context);
            channel = TextUtils.isEmpty(apkChannel) ? buildChannel : apkChannel;
        }
        ReportSDKClient.setAppChannel(channel);
    }

    public static String getChannel() {
        return channel;
    }

    public static String getFirstInstallChannel(Context context) {
        // An unusable context gives "" instead of a lookup.
        if (AppContextHolder.isContextSafe(context)) {
            return WlbInfoUtils.getFirstInstallChannel(context);
        }
        return "";
    }
}
