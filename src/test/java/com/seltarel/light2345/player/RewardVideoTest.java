package com.seltarel.light2345.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.seltarel.light2345.player.page.SimpleVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

/**
 * The reward video as a task page opens it (/player/playVideo with its uri, which the player can
 * read): while the video plays, the seconds left to the reward count down; at its end the reward
 * is shown and leaving returns extra=true.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    private static final String VIDEO = "http://127.0.0.1:18345/files/reward.mp4";

    @Test
    public void countdownRunsToTheRewardAndLeavingReportsItWatched() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<SimpleVideoActivity> controller = Robolectric.buildActivity(SimpleVideoActivity.class,
                new Intent().putExtra("uri", VIDEO)).setup();
        SimpleVideoActivity video = controller.get();
        TextView remain = video.findViewById(R.id.rewardRemain);
        String rewarded = video.getString(R.string.player_reword_finish);
        List<String> shown = new ArrayList<>();

        waitFor(() -> {
            String text = remain.getText().toString();
            if (!shown.contains(text)) shown.add(text);
            return rewarded.equals(text);
        });
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> IntStream.rangeClosed(1, 3)
                .anyMatch(n -> t.equals(video.getString(R.string.player_reward_remain_time, n)))));
        assertEquals(rewarded, remain.getText().toString());

        video.findViewById(R.id.closeBtn).performClick();
        assertTrue(video.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        assertTrue(shadowOf(video).getResultIntent().getBooleanExtra("extra", false));
        controller.pause().stop().destroy();
    }

    /** The video's clock (the main looper's) runs no faster than real time, in which the countdown polls. */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
