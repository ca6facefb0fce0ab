/*
 * Connects the Ximalaya notification's previous, next, close and play/pause buttons to
 * BookVoiceProvider. setPendingIntent, which PlayerManager.init calls in the player process, gives
 * the notification creator one broadcast PendingIntent per action, each explicitly targeting this
 * receiver. onReceive maps the incoming action string back to the matching provider call. Failures
 * on either side are dropped silently.
 */
package com.galdetix.business.listen;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.player.appnotification.XmNotificationCreater;

public class VoicePlayReceiver extends BroadcastReceiver {

    /**
     * These strings are used both when building the intents and in the switch below; if one side
     * changes alone, taps fall into the default branch and are ignored.
     */
    static final String ACTION_NEXT = "com.galdetix.business.task.voicebook.next";
    static final String ACTION_PRE = "com.galdetix.business.task.voicebook.pre";
    static final String ACTION_CLOSE = "com.galdetix.business.task.voicebook.close";
    static final String ACTION_PLAY_PAUSE = "com.galdetix.business.task.voicebook.play_pause";

    public static void setPendingIntent(Context context) {
        if (context == null) {
            return;
        }
        try {

            LogUtils.d("VoicePlayReceiver", "setPendingIntent");

            XmNotificationCreater instance = XmNotificationCreater.getInstanse(context);
            Intent intent = new Intent(ACTION_NEXT);
            intent.setClass(context, VoicePlayReceiver.class);
            //如果需要自己处理下一首事件,可以发个自定义广播，注册一下
            PendingIntent nextIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            instance.setNextPendingIntent(nextIntent);

            intent = new Intent(ACTION_PRE);
            intent.setClass(context, VoicePlayReceiver.class);
            PendingIntent preIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            instance.setPrePendingIntent(preIntent);


            intent = new Intent(ACTION_CLOSE);
            intent.setClass(context, VoicePlayReceiver.class);
            PendingIntent closeIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            instance.setClosePendingIntent(closeIntent);

            intent = new Intent(ACTION_PLAY_PAUSE);
            intent.setClass(context, VoicePlayReceiver.class);
            PendingIntent playPauseIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            instance.setStartOrPausePendingIntent(playPauseIntent);
        } catch (Throwable t) {

        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // A null or empty action ends early; an unknown action reaches the default branch and is
        // ignored.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        LogUtils.d("VoicePlayReceiver", action);
        // Each provider call catches its own errors, so a tap while the plugin is unavailable has
        // no effect.
        switch (action) {
            case ACTION_NEXT:
                BookVoiceProvider.playNext();
                break;
            case ACTION_PRE:
                BookVoiceProvider.playPre();
                break;
            case ACTION_CLOSE:
                BookVoiceProvider.closeNotification();
                break;
            case ACTION_PLAY_PAUSE:
                BookVoiceProvider.playOrPause();
                break;
            default:
                break;
        }
    }
}
