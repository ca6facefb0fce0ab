package com.galdetix.magician.restart;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.galdetix.magician.loader.api.RuntimeEnv;
import com.galdetix.magician.service.TinkerPatchService;
import com.galdetix.magician.util.LaunchUtils;

/**
 * Restarts the app so that an installed patch is loaded.
 */
public class RestartExecutor {
    private static final String CHANNEL_ID = "magician_restart";
    private static final int NOTIFY_ID = 0x6d61;

    /**
     * The patch process starts the launcher again once this process is gone.
     */
    public static void restartNow(Context context) {
        Intent intent = new Intent(context, TinkerPatchService.class);
        intent.setAction(TinkerPatchService.ACTION_RESTART_MANI_PROCESS);
        try {
            context.startService(intent);
        } catch (Throwable ignored) {
            // the app is not relaunched, but the patch is loaded on its next start
        }
        killSelf();
    }

    public static void restartInBackground() {
        killSelf();
    }

    /**
     * Asks the user to restart: a notification that opens the app again.
     */
    public static void notifyRestart(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "restart", NotificationManager.IMPORTANCE_DEFAULT));
        }
        String label = RuntimeEnv.getInstance().getAppLabel();
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(label == null ? context.getPackageName() : label)
                .setContentText("Restart to finish the update")
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        nm.notify(NOTIFY_ID, builder.build());
    }

    private static void killSelf() {
        LaunchUtils.finishActivities();
        Process.killProcess(Process.myPid());
    }
}
