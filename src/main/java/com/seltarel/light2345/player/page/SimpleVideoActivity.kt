/*
 * Plays one video full screen from the routed "uri" value and places a countdown in front of
 * leaving the screen. The player is created and prepared during view setup, and a coroutine then
 * polls it to update the remaining-seconds label until playback stops. The back key and the close
 * button share one path: leave directly once the countdown has reached zero, otherwise pause and
 * ask through a dialog. The result extra reports whether the countdown finished. Pause, resume and
 * the dialog's choices stop or restart playback and polling together.
 */
package com.seltarel.light2345.player.page

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.orhanobut.logger.Logger
import com.seltarel.light2345.baseservice.base.BaseActivity
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil
import com.seltarel.light2345.baseservice.view.TwoButtonDialog
import com.seltarel.light2345.player.R
import com.seltarel.light2345.player.proxy.PlayerProxy
import com.seltarel.light2345.player.view.TexturePlayerView

import kotlin.jvm.JvmField

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 全屏播放界面
 *
 * 使用自定义的播放ui加上TexturePlayerView，使其支持全屏播放
 */
@Route(path = "/player/playVideo", extras = 1)
class SimpleVideoActivity : BaseActivity() {

    @JvmField
    @Autowired(name = "uri")
    var playUrl: String?= null
    /**
     * Assigned in initPlayer; read both on the main thread and from the polling coroutine.
     */
    private lateinit var player: PlayerProxy
    /**
     * Becomes true the first time polling sees more than zero seconds left, so it marks that the
     * countdown has started, not that it has ended.
     */
    private var rewardCompleted = false
    /**
     * Holds -1 while the duration is unknown, otherwise the whole seconds left, never below 0. It
     * is written on an IO thread and read on the main thread.
     */
    private var rewardRemainSeconds = -1
    /**
     * Holds the current polling job; onDestroy cancels it.
     */
    private var rewardTask : Job? = null
    /**
     * Each access looks the view up again, and !! throws if the layout lacks the id.
     */
    private val playerView get() = findViewById<TexturePlayerView>(R.id.playerView)!!
    private val closeBtn get() = findViewById<View>(R.id.closeBtn)!!
    private val videoLoading get() = findViewById<View>(R.id.videoLoading)!!
    private val rewardRemain get() = findViewById<TextView>(R.id.rewardRemain)!!

    override fun getLayoutId(): Int {
        return R.layout.player_activity_simple_video
    }

    override fun initViews(savedInstanceState: Bundle?) {
        configureWindow()
        initCloseButton()
    }

    private fun configureWindow() {
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        StatusBarUtil.applyStatusBar(this,
                false, true,
                Color.BLACK)
        initPlayer()
    }

    private fun initPlayer() {
        val mediaPlayer = PlayerProxy()
        playerView.setPlayer(mediaPlayer)
        playerView.setPlayerOptions()

        mediaPlayer.setDataSource(playUrl)
        // Preparation is asynchronous, so the duration may still be unknown when the timer starts;
        // the timer covers this case with the -1 state.
        mediaPlayer.prepareAsync()

        player = mediaPlayer
        startRewardTimer()
    }

    private fun initCloseButton() {
        closeBtn.setOnClickListener {
            onBackRequested()
        }
    }

    private fun onBackRequested() {
        // Direct exit happens only when the countdown has been seen running and has reached zero;
        // in any other case the user is asked first.
        if (rewardCompleted && rewardRemainSeconds <= 0) {
            finishWithResult()
        } else {
            showExitDialog()
        }
    }

    private fun showExitDialog() {
        // Playback and the countdown are paused while the dialog is shown and resume only if the
        // user chooses to continue.
        player.pause()
        TwoButtonDialog.create(this)
                .setTitleText(R.string.player_exit_dialog_content)
                .setCancelText(getString(R.string.player_exit_dialog_give_up))
                .setConfirmText(getString(R.string.player_exit_dialog_continue))
                .setClickListener(object : TwoButtonDialog.ClickListener {
                    override fun onCancel(dialog: TwoButtonDialog) {
                        dialog.dismiss()
                        finishWithResult()
                    }

                    override fun onConfirm(dialog: TwoButtonDialog) {
                        dialog.dismiss()
                        player.start()
                        startRewardTimer()
                    }
                })
                .show()
    }

    // the result extra tells whether the video was watched to the end
    private fun finishWithResult() {
        val intent = Intent()
        // True only when the countdown both started and ran down to 0; leaving early, or before
        // playback began, reports false.
        intent.putExtra("extra", rewardCompleted && rewardRemainSeconds == 0)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // polls the player every 250 ms and shows the remaining seconds until the reward
    private fun startRewardTimer() {
        // Both the dialog's continue button and onResume call this, and the check keeps a second
        // loop from running alongside a live one.
        if (rewardTask?.isActive == true) {
            return
        }
        rewardTask = GlobalScope.launch(Dispatchers.IO) {
            var localRewardCompleted = false
            // Loops while the remaining time is still unknown (-1), the end has been reached, or
            // the video is playing; a pause ends the loop, which is started again with playback
            // (继续观看, onResume).
            while (rewardRemainSeconds == -1 || localRewardCompleted || player.isPlaying ){
                // Until the duration exceeds one second the value stays -1, so the loop keeps
                // polling and the loading view stays visible.
                if (player.duration > 1000) {
                    // For example, a duration of 15400 ms at position 3200 ms gives 12200 / 1000f
                    // = 12.2, which is truncated to 12 seconds.
                    rewardRemainSeconds = ((player.duration - player.currentPosition) / 1000f).toInt()
                    // Once this is true it keeps the loop running even though the player is no
                    // longer playing.
                    localRewardCompleted = player.duration == player.currentPosition && player.currentPosition > 0
                    if (rewardRemainSeconds < 0) rewardRemainSeconds = 0
                }
                // Views are changed only on the main thread.
                withContext(Dispatchers.Main) {
                    if (rewardRemainSeconds > 0) {
                        videoLoading.visibility = View.GONE
                        if (player.currentPosition > 0) {
                            rewardRemain.text = getString(R.string.player_reward_remain_time, rewardRemainSeconds)
                            rewardRemain.visibility = View.VISIBLE
                        }
                        if (!rewardCompleted) {
                            rewardCompleted = true
                        }
                    } else if (rewardRemainSeconds == 0) {
                        rewardRemain.text = getString(R.string.player_reword_finish)
                    } else {
                        rewardRemain.visibility = View.GONE
                    }
                }
                delay(250)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        player.pause()
    }

    override fun onResume() {
        super.onResume()
        Logger.t("player").i(">>onResume isPlaying:${player.isPlaying}  playUrl:$playUrl duration:${player.duration} !")
        // Playback restarts only when the player is prepared (duration above 0) and seconds
        // remain, so a finished video is not replayed on return.
        if (player.duration > 0 && rewardRemainSeconds > 0) {
            player.start()
            startRewardTimer()
        }
    }

    override fun onDestroy() {
        // The job is cancelled before release, so polling stops at its next suspension point
        // instead of reading a released player.
        rewardTask?.cancel()
        player.release()
        super.onDestroy()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back goes through the same exit path as the close button and is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackRequested()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
