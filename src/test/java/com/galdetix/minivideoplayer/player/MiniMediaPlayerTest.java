package com.galdetix.minivideoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdetix.minivideoplayer.player.bean.TimedText;
import com.galdetix.minivideoplayer.player.callback.PlayerCallback;
import com.galdetix.minivideoplayer.player.interfaces.IPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The mini video player driven as the app's player view drives it: each state change of the
 * engine reaches the PlayerCallback, and a call the engine refuses is reported as -2345 with the
 * call's number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MiniMediaPlayerTest {

    private static final String URL = "http://127.0.0.1/video.mp4";

    private final List<String> events = new ArrayList<>();

    private final PlayerCallback callback = new PlayerCallback() {
        @Override
        public void onPrepared(IPlayer mp) {
            events.add("prepared");
        }

        @Override
        public void onCompletion(IPlayer mp) {
            events.add("completion");
        }

        @Override
        public void onBufferingUpdate(IPlayer mp, int percent) {
        }

        @Override
        public void onSeekComplete(IPlayer mp) {
            events.add("seek");
        }

        @Override
        public void onVideoSizeChanged(IPlayer mp, int width, int height, int sarNum, int sarDen) {
        }

        @Override
        public boolean onError(IPlayer mp, int what, int extra) {
            events.add("error " + what + "/" + extra);
            return true;
        }

        @Override
        public boolean onInfo(IPlayer mp, int what, int extra) {
            return false;
        }

        @Override
        public void onTimedText(IPlayer mp, TimedText text) {
        }
    };

    @Test
    public void playsThroughItsStatesAndReportsRefusedCalls() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(3000, 100));
        MiniMediaPlayer player = new MiniMediaPlayer();
        player.setPlayerCallback(callback);

        player.start();
        assertEquals("start before a data source is refused", "error -2345/8", events.remove(0));

        player.setDataSource(URL);
        assertEquals(URL, player.getDataSource());
        player.prepareAsync();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("prepared", events.remove(0));
        assertEquals(3000, player.getDuration());

        player.start();
        assertTrue(player.isPlaying());
        player.pause();
        assertFalse(player.isPlaying());
        player.seekTo(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("seek", events.remove(0));

        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("completion", events.remove(0));
        assertFalse(player.isPlaying());

        player.release();
        assertTrue(events.isEmpty());
    }
}
