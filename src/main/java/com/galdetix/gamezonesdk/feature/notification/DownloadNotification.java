/*
 * The constructor prepares the notification manager and builder for a download notification with
 * the given id and title. createChannel reads the shared Application from ActivityChecker. If that
 * Application is null, nothing is set up and builder stays null. The channel id is the package
 * name followed by "download". On API 26 and above, a low-importance channel with that id is also
 * created through the manager.
 */
package com.galdetix.gamezonesdk.feature.notification;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galdetix.gamezonesdk.ActivityChecker;

public class DownloadNotification {
    public final int notificationId;
    public final String title;
    public String channelId;
    public NotificationCompat.Builder builder;
    public NotificationManager notificationManager;

    public final void createChannel() {
        Application app = ActivityChecker.application;
        if (app == null) {
            return;
        }
        // getSystemService returns Object here, so the instanceof check leaves notificationManager
        // null instead of throwing when the service is absent.
        Object object = app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (object instanceof NotificationManager) {
            notificationManager = (NotificationManager) object;
        }
        String channelsId = app.getPackageName() + "download";
        // Both branches build the same builder; only API 26 and above also create a
        // NotificationChannel object, and only when a manager was found.
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new NotificationCompat.Builder(app, channelsId);
            String channelsName = "消息通知";
            NotificationChannel notificationChannel = new NotificationChannel(channelsId, channelsName, NotificationManager.IMPORTANCE_LOW);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel); //创建渠道
            }
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
        } else {
            builder = new NotificationCompat.Builder(app, channelsId);
        }
    }

    public DownloadNotification(int notificationId, String title) {
        this.notificationId = notificationId;
        this.title = title;
        createChannel();
    }
}
