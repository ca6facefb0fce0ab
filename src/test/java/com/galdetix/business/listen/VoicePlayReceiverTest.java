package com.galdetix.business.listen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.galdetix.business.task.protocol.voicebook.VoiceBookApi;
import com.galdetix.host.library.PluginInfo;
import com.galdetix.host.library.PluginHostState;
import com.galdetix.host.library.PluginInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The voice-book player's notification buttons: each broadcast reaches VoicePlayReceiver (declared
 * in the manifest) and is passed through BookVoiceProvider to the task plugin's VoiceBookApi
 * bridge. The plugin APK is outside this tree, so the test installs a plugin record whose bridge
 * provider hands out a recording VoiceBookApi, as an installed plugin would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VoicePlayReceiverTest {

    private final List<String> calls = new ArrayList<>();

    @Test
    @SuppressWarnings("unchecked")
    public void notificationButtonsDriveThePluginPlayer() throws Exception {
        // A new process: no plugin client or bridge kept from another test of this JVM.
        PluginHostState.reset();
        PluginHostState.set(BookVoiceProvider.class, "mProvider", null);
        PluginInfo info = new PluginInfo();
        info.pluginBridgeProvider = new com.galdetix.plugin.api.IBridgeProvider() {
            @Override
            public <T> T getBridge(String key, Class<T> type) {
                return VoiceBookApi.KEY.equals(key) ? type.cast(new RecordingPlayer()) : null;
            }
        };
        Field plugins = PluginInstaller.class.getDeclaredField("plugins");
        plugins.setAccessible(true);
        ((Map<String, PluginInfo>) plugins.get(null)).put("com.galdetix.business.task", info);

        Application app = RuntimeEnvironment.getApplication();
        BookVoiceProvider.init(app, "app-key", "app-secret");
        for (String action : new String[]{VoicePlayReceiver.ACTION_PLAY_PAUSE, VoicePlayReceiver.ACTION_NEXT,
                VoicePlayReceiver.ACTION_PRE, "unknown", VoicePlayReceiver.ACTION_CLOSE}) {
            app.sendBroadcast(new Intent(action).setClass(app, VoicePlayReceiver.class));
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[playOrPause, playNext, playPre, closeNotification]", calls.toString());
    }

    private class RecordingPlayer implements VoiceBookApi {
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
        public void closeNotification() {
            calls.add("closeNotification");
        }

        @Override
        public void playNext() {
            calls.add("playNext");
        }

        @Override
        public void playPre() {
            calls.add("playPre");
        }

        @Override
        public void playOrPause() {
            calls.add("playOrPause");
        }

        @Override
        public void release() {
            calls.add("release");
        }

        @Override
        public void startVoicePlayActivity() {
        }
    }
}
