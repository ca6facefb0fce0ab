/*
 * Drives one download's status-bar notification from start to finish. It uses a single
 * NotificationCompat.Builder that every method changes and then re-posts under the same
 * per-instance notification id. The constructor prepares the builder, creating a low-importance
 * channel on Android O and later. show() fills in the first title, text, tap intent and
 * swipe-to-cancel broadcast but does not post them. updateProgress() adds a one-time Cancel action
 * and posts the percentage, and showCompleted() removes that action and makes a tap open the file.
 * The cancel intents carry the URL recorded by show(), so show() is expected to run before
 * updateProgress().
 */
package com.seltarel.light2345.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.just.agentweb.AgentWebUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.valnelix.downloads.DownloadEntity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ProgressCallback {

    /**
     * Appended directly to the package name, with no separator, to form the channel id.
     */
    private static final String CHANNEL_SUFFIX = "download";

    public ProgressCallback(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Notification channels exist only from API 26; below that the builder is created
            // without a channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = this.context.getPackageName().concat(CHANNEL_SUFFIX);
                builder = new NotificationCompat.Builder(this.context, channelId);
                String channelName = this.context.getString(R.string.notification_download_channel_name);
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // Registration is skipped if the service lookup returns null, but the builder
                    // still refers to the channel id.
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setSound(null, null);
            } else {
                builder = new NotificationCompat.Builder(this.context);
            }
        } catch (Throwable e) {
            // Any failure above, such as a missing string resource, falls back to a builder
            // without a channel; the stack trace is printed only when AppGlobals.isNightMode is
            // set.
            if (AppGlobals.isNightMode) {
                e.printStackTrace();
            }
            builder = new NotificationCompat.Builder(this.context);
        }
    }

    /**
     * Reads deleteIntent from a notification built from the builder's current state; an exception
     * is printed and counts as having no delete intent.
     */
    private boolean hasDeleteIntent() {
        boolean hasDeleteIntent = false;
        try {
            Notification notification = builder.getNotification();
            hasDeleteIntent = notification.deleteIntent != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasDeleteIntent;
    }

    /**
     * Builds a fresh notification from the builder and posts it under this instance's id,
     * replacing the earlier one with that id; on failure the exception is printed and the previous
     * notification stays on screen.
     */
    private void showNotification() {
        try {
            notification = builder.build();
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-posts the builder's current state without changing it.
     */
    public void refresh() {
        showNotification();
    }

    /**
     * Prepares the builder for a new download without posting it; a null entity leaves everything
     * untouched, including the active flag.
     */
    public void show(DownloadEntity downloadEntity) {
        if (downloadEntity == null) {
            return;
        }

        // 设置点击通知时显示的内容
        builder.setContentIntent(PendingIntent.getActivity(context, 200, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
        // 通知状态栏的小图标
        builder.setSmallIcon(R.drawable.main_download_black_24dp);

        //通知首次出现在通知栏，带上升动画效果的
        builder.setTicker(context.getString(R.string.agentweb_trickter));
        // 通知标题
        builder.setContentTitle(context.getString(R.string.agentweb_file_download));
        // 通知内容
        builder.setContentText(context.getString(R.string.agentweb_coming_soon_download));
        // 通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
        builder.setWhen(System.currentTimeMillis());
        // 单击通知后自动消失
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        // Kept so updateProgress() can rebuild the cancel broadcast for the same URL.
        downloadUrl = downloadEntity.mUri;
        // 取消按钮事件
        builder.setDeleteIntent(createCancelIntent(context, notificationId, downloadUrl));
        // 不使用默认的声音、闪灯和振动效果
        builder.setDefaults(0);
        // Icon for the Cancel action that updateProgress() adds later.
        iconRes = R.drawable.main_download_transparent_2dp;
        active = true;
    }

    /**
     * The broadcast carries the download URL under the extra "TAG" for NotificationCancelReceiver.
     * The request code is the id shifted left by 3, so id 2 gives 16 and each instance gets its
     * own PendingIntent. With FLAG_UPDATE_CURRENT, a shared request code and an equal intent would
     * let the newest extras overwrite another notification's URL.
     */
    private PendingIntent createCancelIntent(Context context, int id, String download) {
        Intent intent = new Intent(context, NotificationCancelReceiver.class);
        intent.setAction("web.download.cancel");
        intent.putExtra("TAG", download);
        return PendingIntent.getBroadcast(context, id << 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Sets the bar and posts straight away.
     */
    private void setProgressBar(int max, int progress, boolean indeterminate) {
        builder.setProgress(max, progress, indeterminate);
        showNotification();
    }

    /**
     * Writes into the notification object returned by the builder; exceptions are printed and
     * ignored.
     */
    private void setDeleteIntent(PendingIntent intent) {
        try {
            Notification notification = builder.getNotification();
            notification.deleteIntent = intent;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty path makes the call do nothing, so no progress is posted for it.
     */
    public void updateProgress(String filePath, final int progress) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // Restores the swipe-to-cancel broadcast whenever the builder reports none.
        if (!hasDeleteIntent()) {
            setDeleteIntent(createCancelIntent(context, notificationId, downloadUrl));
        }
        // Adds the Cancel action at most once per instance and keeps the reference so
        // showCompleted() can find and remove it.
        if (!actionAdded) {
            actionAdded = true;
            // 取消按钮事件
            cancelAction = new NotificationCompat.Action(iconRes, context.getString(android.R.string.cancel), createCancelIntent(context, notificationId, downloadUrl));
            builder.addAction(cancelAction);
        }
        File file = new File(filePath);
        // The title changes only when the file exists on disk.
        if (file.exists()) {
            String fName = TextUtils.isEmpty(file.getName()) ? context.getString(R.string.agentweb_file_download) : file.getName();
            // Keeps the last 20 characters behind "...", so "a_very_long_video_file.mp4" (26
            // chars) becomes "..._long_video_file.mp4" and the extension stays visible.
            if (fName.length() > MAX_TITLE_LENGTH)
                fName = "..." + fName.substring(fName.length() - MAX_TITLE_LENGTH);
            builder.setContentTitle(fName);
        }
        // A progress of 45 is passed to the format string as "45%".
        builder.setContentText(context.getString(R.string.agentweb_current_downloading_progress, progress + "%"));
        /*
        - 第3个参数表示是否显示不确定的进度条，
        该进度条永远不会结束，直到取消或更新,
        该参数为true，前两个参数只有表示进度条样式，
        如果两个都为零，表示该进度条无限循环
         */
        setProgressBar(100, progress, false);
        showNotification();
    }

    /**
     * True from show() until showCompleted() posts the open-file state or cancel() succeeds.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Switches the notification to its finished state. An empty path does nothing. A missing file
     * returns after the Cancel action is removed, without re-posting. If no open intent can be
     * built, nothing is posted and the instance stays active.
     */
    public void showCompleted(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            // Reads the builder's private mActions list by reflection to remove the Cancel action;
            // any failure, such as the field being absent, is swallowed and the action stays.
            Field mActions = builder.getClass().getDeclaredField("mActions");
            ArrayList<NotificationCompat.Action> actions = null;
            if (mActions != null) {
                actions = (ArrayList<NotificationCompat.Action>) mActions.get(builder);
            }
            if (actions != null) {
                int position = actions.indexOf(cancelAction);
                if (position != -1) {
                    actions.remove(position);
                }
            }
        } catch (Throwable ignore) {

        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        Intent installIntent = AgentWebUtils.getCommonFileIntentCompat(context, file);

        // Once finished, swiping the notification away no longer sends the cancel broadcast.
        setDeleteIntent(null);
        if (installIntent != null) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The request code is the id shifted left by 4, so id 2 gives 32 and each instance
            // gets its own open-file intent.
            PendingIntent openFile = PendingIntent.getActivity(context, notificationId << 4, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentText(context.getString(R.string.agentweb_click_open));
            // A full bar marks completion.
            builder.setProgress(100, 100, false);

            builder.setContentIntent(openFile);
            showNotification();
            active = false;
        }
    }

    /**
     * If cancelling throws, the exception is printed and active stays true.
     */
    public void cancel() {
        try {
            notificationManager.cancel(notificationId);
            active = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stays empty below API 26 or when the constructor fell back.
     */
    private String channelId = "";
    private NotificationCompat.Builder builder;
    private Context context;
    /**
     * Last notification built by showNotification().
     */
    private Notification notification;

    private NotificationCompat.Action cancelAction;
    private NotificationManager notificationManager;

    private volatile boolean actionAdded = false;
    private boolean active;
    /**
     * -1 until show() sets the Cancel action's icon.
     */
    private int iconRes = -1;
    private int notificationId;
    /**
     * One counter for all instances; because incrementAndGet runs first, the first instance gets
     * id 2.
     */
    private static volatile AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final int MAX_TITLE_LENGTH = 20;
    /**
     * Null until show() sets it; cancel intents built before that carry a null "TAG".
     */
    private String downloadUrl;

    {
        // Runs before the constructor body, giving each instance a distinct id from the shared
        // counter.
        notificationId = NEXT_ID.incrementAndGet();
    }
}
