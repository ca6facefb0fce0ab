package com.galdetix.business.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galdetix.business.task.CloudAtlasTask;
import com.galdetix.host.library.PluginHostState;
import com.galdetix.host.library.PluginManager;
import com.seltarel.light2345.AppTestSupport;
import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.sdk.TrialTaskSdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The voice-book player's notification buttons: the task plugin, installed by the plugin host as
 * the app does at start, posts its player's notification; each button's broadcast reaches
 * VoicePlayReceiver (declared in the manifest) and goes through BookVoiceProvider to the plugin's
 * player, which plays another item or pauses, and shows it in the notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VoicePlayReceiverTest {

    @Test
    public void notificationButtonsDriveThePluginPlayer() throws Exception {
        // A new process: no plugin client or bridge kept from another test of this JVM.
        PluginHostState.reset();
        PluginHostState.set(BookVoiceProvider.class, "mProvider", null);
        AppBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        TrialTaskSdkHelper.init(app);
        AppTestSupport.waitFor(() -> PluginManager.obtainPlugin(CloudAtlasTask.PLUGIN_PACKAGE).isPluginInstalled());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        app.sendBroadcast(new Intent(VoicePlayReceiver.ACTION_PLAY_PAUSE).setClass(app, VoicePlayReceiver.class));
        AppTestSupport.waitFor(() -> notifications.size() == 1);
        assertEquals("西游记 第一回 灵根孕育源流出 播放中", shown(notifications));

        press(notifications, VoicePlayReceiver.ACTION_NEXT);
        AppTestSupport.waitFor(() -> shown(notifications).startsWith("西游记 第二回"));
        assertEquals("西游记 第二回 悟彻菩提真妙理 播放中", shown(notifications));

        press(notifications, VoicePlayReceiver.ACTION_PLAY_PAUSE);
        AppTestSupport.waitFor(() -> shown(notifications).endsWith("已暂停"));
        assertEquals("西游记 第二回 悟彻菩提真妙理 已暂停", shown(notifications));

        press(notifications, VoicePlayReceiver.ACTION_CLOSE);
        AppTestSupport.waitFor(() -> notifications.size() == 0);
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    /** The player's notification: its title and text. */
    private static String shown(ShadowNotificationManager notifications) {
        Notification notification = notifications.getAllNotifications().get(0);
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** Presses the notification's button that sends the action. */
    private static void press(ShadowNotificationManager notifications, String action) throws Exception {
        for (Notification.Action button : notifications.getAllNotifications().get(0).actions) {
            if (action.equals(shadowOf(button.actionIntent).getSavedIntent().getAction())) {
                button.actionIntent.send();
                return;
            }
        }
        throw new AssertionError("no button for " + action);
    }
}
