/*
 * Service built on the keep-alive library's base service. AliveSdkHelper.preInit names it to the
 * library below Android O. On each start command it briefly enters the foreground with an ongoing
 * notification that opens the main activity. It then leaves the foreground, removes that
 * notification and hands the command to the base class.
 */
package com.seltarel.light2345.alive;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.galdetix.alive.base.BaseAliveService;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;

public class PlanetAliveService extends BaseAliveService{

    private static final String TAG = "PlanetAliveService";
    private static final int NOTIFICATION_ID = 9999;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.t(TAG).i("onCreate ");
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Logger.t(TAG).i("onStartCommand ");
        try {
            // Any failure to enter or leave the foreground is caught and printed, so the base
            // class still receives the start command.
            startForeground(NOTIFICATION_ID, buildNotification());
            // Passing true also removes the notification shown by startForeground, so it does not
            // stay in the status bar.
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public Notification buildNotification() {
        Intent notificationIntent = new Intent();
        // The target activity is given by its class name as a string rather than by a class
        // reference.
        ComponentName componentName = new ComponentName(getApplicationContext(), "com.seltarel.light2345.main.activity.MainActivity");
        notificationIntent.setComponent(componentName);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        notificationIntent.setAction(Intent.ACTION_VIEW);

        // The second argument is the notification channel id.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext(), "10000");
        notificationBuilder.setContentTitle(AppContextHolder.getApplication2().getString(R.string.app_name) + "正在运行……")
                .setContentText("")
                .setContentInfo("")
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setContentIntent(PendingIntent.getActivity(this.getBaseContext(), (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true);
        return notificationBuilder.build();
    }
}
