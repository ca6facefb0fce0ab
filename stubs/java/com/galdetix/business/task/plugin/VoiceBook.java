// Stand-in for the task plugin's voice book player (VoiceBookApi): a play list, which item plays or is paused, and the player's notification.
package com.galdetix.business.task.plugin;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdetix.business.task.protocol.voicebook.VoiceBookApi;
import com.galdetix.plugin.library.PluginBridgeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The play list is the plugin content's "voiceBook" titles, loaded on the first step. Every step
 * posts the notification again: the item's title, playing or paused, and buttons that send the
 * voice book actions to the host's VoicePlayReceiver, which calls back here. No sound is played.
 */
public class VoiceBook implements VoiceBookApi {
    private static final String ACTION_NEXT = "com.galdetix.business.task.voicebook.next";
    private static final String ACTION_PRE = "com.galdetix.business.task.voicebook.pre";
    private static final String ACTION_CLOSE = "com.galdetix.business.task.voicebook.close";
    private static final String ACTION_PLAY_PAUSE = "com.galdetix.business.task.voicebook.play_pause";
    private static final String RECEIVER = "com.galdetix.business.listen.VoicePlayReceiver";
    private static final String CHANNEL = "voice_book";
    private static final int NOTIFICATION_ID = 2345;

    private final PluginBridgeProvider plugin;
    private final TaskCenter center;
    private volatile List<String> playList = new ArrayList<>();
    private int index;
    private boolean playing;

    public VoiceBook(PluginBridgeProvider plugin, TaskCenter center) {
        this.plugin = plugin;
        this.center = center;
    }

    @Override
    public void playNext() {
        step(() -> {
            index = Math.min(index + 1, playList.size() - 1);
            playing = true;
        });
    }

    @Override
    public void playPre() {
        step(() -> {
            index = Math.max(index - 1, 0);
            playing = true;
        });
    }

    @Override
    public void playOrPause() {
        step(() -> playing = !playing);
    }

    /** Stops playing and takes the notification away. */
    @Override
    public void closeNotification() {
        TaskCenter.onMain(() -> {
            playing = false;
            manager().cancel(NOTIFICATION_ID);
        });
    }

    /** Stops, and drops the play list. */
    @Override
    public void release() {
        closeNotification();
        TaskCenter.onMain(() -> {
            playList = new ArrayList<>();
            index = 0;
        });
    }

    // The voice book's own pages, which the app does not open.
    @Override
    public void setRefLabel(String refLabel) {
    }

    @Override
    public void setPreceptId(String preceptId) {
    }

    @Override
    public Fragment getVoiceBookFragment() {
        return null;
    }

    @Override
    public Fragment getVoiceBookFragment(boolean canShown) {
        return null;
    }

    @Override
    public void startVoicePlayActivity() {
    }

    /** The play list is loaded on the worker if need be; the step and the notification run on the main thread. */
    private void step(Runnable change) {
        center.worker.execute(() -> {
            JSONObject content = playList.isEmpty() ? center.content() : null;
            JSONArray titles = content != null ? content.getJSONArray("voiceBook") : null;
            TaskCenter.onMain(() -> {
                if (playList.isEmpty() && titles != null) {
                    playList = titles.toJavaList(String.class);
                }
                if (!playList.isEmpty()) {
                    change.run();
                    notifyPlayer();
                }
            });
        });
    }

    private void notifyPlayer() {
        Context context = plugin.getPluginContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(playList.get(index))
                .setContentText(playing ? "播放中" : "已暂停")
                .setOngoing(playing)
                .addAction(android.R.drawable.ic_media_previous, "上一集", button(context, ACTION_PRE, 1))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "暂停" : "播放", button(context, ACTION_PLAY_PAUSE, 2))
                .addAction(android.R.drawable.ic_media_next, "下一集", button(context, ACTION_NEXT, 3))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "关闭", button(context, ACTION_CLOSE, 4));
        manager().notify(NOTIFICATION_ID, builder.build());
    }

    private static PendingIntent button(Context context, String action, int requestCode) {
        Intent intent = new Intent(action).setClassName(context.getPackageName(), RECEIVER);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private NotificationManager manager() {
        NotificationManager manager = (NotificationManager) plugin.getPluginContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "有声书", NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }
}
