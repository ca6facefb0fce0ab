package com.seltarel.light2345.player;

import static com.seltarel.light2345.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.seltarel.light2345.player.page.SimpleVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * The reward video as a task page opens it (/player/playVideo with its uri, which the player can
 * read): while the video plays, the seconds left to the reward count down; at its end the reward
 * is shown and leaving returns extra=true. Leaving earlier asks first: 继续观看 plays on and the countdown
 * with it, as after a return to the app; 放弃奖励 leaves with extra=false.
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

    @Test
    public void countdownGoesOnAfterContinuingAndAfterTheBackgroundAndLeavingReportsItWatched() {
        ActivityController<SimpleVideoActivity> controller = playSixSeconds();
        SimpleVideoActivity video = controller.get();
        TextView remain = video.findViewById(R.id.rewardRemain);

        waitForText(remain, video.getString(R.string.player_reward_remain_time, 5));
        video.findViewById(R.id.closeBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(video.getString(R.string.player_exit_dialog_content),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // the countdown's loop sees the paused player and ends before the user answers (and the app returns)
        runFor(600);
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitForText(remain, video.getString(R.string.player_reward_remain_time, 3));

        controller.pause().stop();
        runFor(600);
        controller.restart().resume();
        waitForText(remain, video.getString(R.string.player_reword_finish));

        video.findViewById(R.id.closeBtn).performClick();
        assertTrue(video.isFinishing());
        assertTrue(shadowOf(video).getResultIntent().getBooleanExtra("extra", false));
        controller.pause().stop().destroy();
    }

    @Test
    public void givingUpMidVideoReportsItNotWatched() {
        ActivityController<SimpleVideoActivity> controller = playSixSeconds();
        SimpleVideoActivity video = controller.get();
        waitForText(video.findViewById(R.id.rewardRemain), video.getString(R.string.player_reward_remain_time, 5));

        video.findViewById(R.id.closeBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(video.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        assertFalse(shadowOf(video).getResultIntent().getBooleanExtra("extra", true));
        controller.pause().stop().destroy();
    }

    private static ActivityController<SimpleVideoActivity> playSixSeconds() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(6000, 0));
        return Robolectric.buildActivity(SimpleVideoActivity.class, new Intent().putExtra("uri", VIDEO)).setup();
    }

    private static void waitForText(TextView view, String text) {
        waitFor(() -> text.equals(view.getText().toString()));
        assertEquals(text, view.getText().toString());
    }

    private static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }
}
