package com.seltarel.light2345.baseservice.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.seltarel.light2345.baseservice.service.PushServiceHelper;

/**
 * 通知开关: 应用的总开关与推送渠道的开关
 */
public class NotificationSettingsUtil {

    /**
     * @return 0 全部打开, 1 总开关关闭, 2 推送渠道关闭, 3 两者都关闭
     */
    public static int getNotificationStatus() {
        Context context = AppContextHolder.getApplication2();
        boolean appEnabled = isNotificationEnabled(context);
        boolean channelEnabled = isChannelEnabled(context, PushServiceHelper.getPushChannelId());
        if (appEnabled) {
            return channelEnabled ? 0 : 2;
        }
        return channelEnabled ? 1 : 3;
    }

    public static int getNotificationState() {
        return getNotificationStatus();
    }

    public static int getSwitchState() {
        return getNotificationStatus();
    }

    public static boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 渠道未建立（或系统无渠道）时视为打开
     */
    private static boolean isChannelEnabled(Context context, String channelId) {
        if (context == null || TextUtils.isEmpty(channelId) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager == null ? null : manager.getNotificationChannel(channelId);
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    public static void openNotificationSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = appDetails(context);
        }
        start(context, intent);
    }

    public static void openChannelSettings(Context context, String channelId) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(channelId) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            openNotificationSettings(context);
            return;
        }
        start(context, new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .putExtra(Settings.EXTRA_CHANNEL_ID, channelId));
    }

    private static Intent appDetails(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    /**
     * 设置页打不开时退回应用详情页
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Intent details = appDetails(context);
            if (!(context instanceof Activity)) {
                details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(details);
            } catch (Exception ignored) {
                // no settings app
            }
        }
    }
}
