/*
 * Shows a floating chest widget whose icon and caption reflect the current welfare task, and which
 * opens a welfare dialog when tapped. On construction it inflates its layout, becomes its own
 * click listener and observes the shared welfare view model, using the hosting context as the
 * LifecycleOwner. Each emission either hides the view or refreshes the reward caption and bottom
 * icon, restarts the chest bounce animation and may open the dialog once per day. A tap is
 * throttled and then queues the dialog in the activity's popup manager under a fixed key.
 * Detaching removes the observers and cancels any running or pending animation.
 */
package com.seltarel.light2345.main.newwelfare

import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.seltarel.light2345.R
import com.seltarel.light2345.baseservice.base.BaseActivity
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper
import com.seltarel.light2345.baseservice.utils.AppContextHolder
import com.seltarel.light2345.baseservice.utils.CacheUtil
import com.seltarel.light2345.baseservice.utils.DisplayUtils
import com.seltarel.light2345.baseservice.utils.RateLimiter
import com.seltarel.light2345.baseservice.utils.ResourceUtils
import com.seltarel.light2345.main.activity.MainActivity
import com.seltarel.light2345.main.home.windowqueue.WindowQueue
import com.seltarel.light2345.main.newwelfare.data.NewWelfareEntity
import com.seltarel.light2345.main.newwelfare.data.NewWelfareViewModel
import com.taltelix.popup.manager.interfaces.CheckConditionCallback
import popup.manager.core.PopupView
import popup.manager.core.PopupViewManager
import java.util.Calendar

/**
 * The context must implement LifecycleOwner, because initView and onDetachedFromWindow cast it;
 * popups are only queued when it is a BaseActivity.
 */
class NewWelfareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var viewModel: NewWelfareViewModel? = null
    /**
     * Set only by a non-null emission in the observer; updateRewardView and onClick read it.
     */
    private lateinit var welfareEntity: NewWelfareEntity
    private lateinit var rootView: View
    /**
     * Popup key used to remove duplicates and to check whether the dialog is already queued.
     */
    private val windowTag = "welfareWindowTag"
    /**
     * Created on the first click and reused by later clicks.
     */
    private var fragmentDialog: NewWelfareFragmentDialog? = null
    private var chestAnimator: AnimatorSet? = null
    /**
     * Kept so stopChestAnimation can remove the delayed start before it runs.
     */
    private var chestRunnable: Runnable? = null

    init {
        initView()
    }

    /**
     * 主弹窗管理器
     */
    private fun getPopupViewManager(): PopupViewManager? {
        // Returns null for any other host, and then onClick queues nothing.
        if (context != null && context is BaseActivity) {
            return (context as BaseActivity?)!!.popupViewManager
        }
        return null
    }

    private fun updateRewardView() {
        val ctx = context
        // rewardType 2 picks the red-packet icon and 3 picks the water icon; null or any other
        // value falls back to the coin icon.
        val shownTask = welfareEntity.shownTaskInfo()
        val drawable = ResourceUtils.getDrawable(
            ctx, when (shownTask?.rewardType) {
                2 -> R.drawable.main_home_assets_icon_redpacket
                3 -> R.drawable.main_home_assets_icon_water
                else -> R.drawable.main_home_assets_icon_coin
            }
        )
        // setCompoundDrawables draws using the drawable's own bounds, so the icon is sized here to
        // a 12dp square.
        val size = DisplayUtils.dpToPx(ctx, 12f)
        drawable?.setBounds(0, 0, size, size)
        findViewById<TextView>(R.id.chestTopTv)?.setCompoundDrawables(drawable, null, null, null)
        // A null or empty reward hides the caption instead of showing a formatted string with no
        // amount.
        if (TextUtils.isEmpty(welfareEntity.shownTaskInfo()?.reward)) {
            findViewById<TextView>(R.id.chestTopTv)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.chestTopTv)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.chestTopTv)?.text =
                resources.getString(R.string.main_bubble_sign_add, welfareEntity.shownTaskInfo()?.reward)
        }
        findViewById<ImageView>(R.id.chestBottomTag)?.setImageResource(welfareEntity.welfareBottomIcon())
    }

    /**
     * 弹窗队列空闲且今日未展示时自动弹窗
     */
    private fun autoClickIfNotShown() {
        val windowQueue = WindowQueue.from(context)
        if (windowQueue != null && windowQueue.isAvailable) {
            // Only the day of month is compared, so a stored 5 matches today on the 5th of any
            // month. The default 0 never equals a real day (1 to 31), so a missing value counts as
            // not shown.
            val today = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
            val showed = CacheUtil.getInt(
                CacheUtil.getUserRemoveMmkv(),
                "key_seven_welfare_daily_show",
                0
            )
            if (showed != today) {
                // Goes through the listener set in initView, so the same throttle and popup checks
                // as a user tap apply.
                performClick()
            }
        }
    }

    override fun onClick(v: View?) {
        // A true result from the limiter's 500 ms check drops this click.
        if (RateLimiter.recordAndCheckStatic(500)) {
            return
        }
        if (fragmentDialog == null) {
            fragmentDialog = NewWelfareFragmentDialog()
        }

        val manager = getPopupViewManager()
        // Duplicates are cleared and the queue is rechecked before the containment test, so
        // repeated clicks do not stack a second dialog.
        manager?.removeDuplicatePopups(windowTag)
        manager?.forceCheckQueue()
        if (manager != null && !manager.containsPopup(windowTag)) {
            fragmentDialog?.setContext(context)
            manager.addPopup(
                PopupView.PopupViewBuilder()
                    .setKey(windowTag)
                    .setLayer(fragmentDialog)
                    .setPriority(3000)
                    .setOverlay(false)
                    .setCondition(MainTabCondition)
                    .build()
            )
            // The click event and its tags differ for new users and returning users.
            if (welfareEntity.isNewer) {
                WlbStatisticsHelper.sendPropEvent(
                    AppContextHolder.getApplication2(),
                    "xsbx7.2",
                    "sy",
                    "dj",
                    "xsbx"
                )
            } else {
                WlbStatisticsHelper.sendPropEvent(
                    AppContextHolder.getApplication2(),
                    "30hgbx7.2",
                    "sy",
                    "dj",
                    "hgbx"
                )
            }
        }
    }

    override fun onDetachedFromWindow() {
        viewModel?.welfareLiveData?.removeObservers((context as LifecycleOwner))
        // Cancels the animator and the pending start runnable so neither keeps running after
        // detach.
        stopChestAnimation()
        super.onDetachedFromWindow()
    }

    private fun initView() {
        rootView = inflate(context, R.layout.main_view_new_welfare_view, this)
        this.setOnClickListener(this)
        viewModel = NewWelfareViewModel.getInstance(context)
        viewModel?.observeWelfare(context as LifecycleOwner) { it: NewWelfareEntity? ->
            if (it == null) {
                this@NewWelfareView.visibility = View.GONE
            } else {
                welfareEntity = it
                // The exposure event is sent only when the view goes from hidden to visible, so
                // later emissions while visible do not report it again.
                if (this@NewWelfareView.visibility != View.VISIBLE) {
                    if (welfareEntity.isNewer) {
                        WlbStatisticsHelper.sendPropEvent(
                            AppContextHolder.getApplication2(),
                            "xsbx7.2",
                            "sy",
                            "bg",
                            "xsbx"
                        )
                    } else {
                        WlbStatisticsHelper.sendPropEvent(
                            AppContextHolder.getApplication2(),
                            "30hgbx7.2",
                            "sy",
                            "bg",
                            "hgbx"
                        )
                    }
                }
                this@NewWelfareView.visibility = View.VISIBLE
                updateRewardView()
                val sevenDaysAct = it.sevenDaysAct
                // Animates unless the seven-day activity reports all tasks finished; a missing
                // activity still animates.
                val shouldAnim = sevenDaysAct?.isAllFinish != true
                startChestAnimation(shouldAnim)
                autoClickIfNotShown()
            }
        }
    }

    private fun stopChestAnimation() {
        // Only a running animator is cancelled; removeCallbacks also drops a start that is still
        // waiting.
        if (chestAnimator?.isRunning == true) {
            chestAnimator?.cancel()
        }
        findViewById<ImageView>(R.id.chestView)?.removeCallbacks(chestRunnable)
    }

    private fun startChestAnimation(shouldAnim: Boolean) {
        // Clearing first leaves at most one pending runnable and one animator after repeated
        // emissions.
        stopChestAnimation()
        if (!shouldAnim) {
            return
        }
        val chestView = findViewById<ImageView>(R.id.chestView)
        chestRunnable = Runnable {
            // Builds a new animator only when none is running, so a delayed run cannot start a
            // second set on the same views.
            if (chestAnimator == null || !(chestAnimator?.isRunning == true)) {
                // The pivot is set when the runnable runs, after the 500 ms delay, so it uses the
                // measured size and the chest scales about its centre.
                findViewById<ImageView>(R.id.chestView)?.pivotX =
                    findViewById<ImageView>(R.id.chestView)?.width?.div(2f) ?: 0f
                findViewById<ImageView>(R.id.chestView)?.pivotY =
                    findViewById<ImageView>(R.id.chestView)?.height?.div(2f) ?: 0f

                // Over the 1800 ms cycle the chest scales to 1.15 at about 202 ms, returns to 1 at
                // 400 ms, pulses again at 600 ms and 800 ms, then rests for about 1 s before
                // restarting.
                val scaleX = PropertyValuesHolder.ofKeyframe(
                    "ScaleX",
                    Keyframe.ofFloat(0f, 1f),
                    Keyframe.ofFloat(0.112f, 1.15f),
                    Keyframe.ofFloat(0.222f, 1f),
                    Keyframe.ofFloat(0.333f, 1.15f),
                    Keyframe.ofFloat(0.444f, 1f),
                    Keyframe.ofFloat(1.0f, 1f)
                )
                val scaleY = PropertyValuesHolder.ofKeyframe(
                    "ScaleY",
                    Keyframe.ofFloat(0f, 1f),
                    Keyframe.ofFloat(0.112f, 1.15f),
                    Keyframe.ofFloat(0.222f, 1f),
                    Keyframe.ofFloat(0.333f, 1.15f),
                    Keyframe.ofFloat(0.444f, 1f),
                    Keyframe.ofFloat(1.0f, 1f)
                )
                val icAnim = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.chestView), scaleX, scaleY)
                icAnim.repeatCount = ValueAnimator.INFINITE
                icAnim.repeatMode = ValueAnimator.RESTART

                // The caption rises 5dp on the same keyframe fractions, so it bobs in step with
                // each chest pulse.
                val textPx = DisplayUtils.dpToPx(context, 5f)
                val topTextAnim = ObjectAnimator.ofPropertyValuesHolder(
                    findViewById<TextView>(R.id.chestTopTv),
                    PropertyValuesHolder.ofKeyframe(
                        "TranslationY",
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(0.112f, -textPx.toFloat()),
                        Keyframe.ofFloat(0.222f, 0f),
                        Keyframe.ofFloat(0.333f, -textPx.toFloat()),
                        Keyframe.ofFloat(0.444f, 0f),
                        Keyframe.ofFloat(1f, 0f)
                    )
                )
                topTextAnim.repeatCount = ValueAnimator.INFINITE
                topTextAnim.repeatMode = ValueAnimator.RESTART

                chestAnimator = AnimatorSet()
                chestAnimator?.play(icAnim)?.with(topTextAnim)
                // The duration set on the AnimatorSet is applied to both child animators.
                chestAnimator?.setDuration(1800)?.start()
            }
        }
        chestView?.postDelayed(chestRunnable, 500)
    }

    private object MainTabCondition : CheckConditionCallback {
        override fun checkCondition(): Boolean {
            // The popup may show only while the main activity's current tab type is 0.
            return MainActivity.currentTabType == 0
        }
    }
}
