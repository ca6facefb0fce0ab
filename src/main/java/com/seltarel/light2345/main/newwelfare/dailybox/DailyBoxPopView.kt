/*
 * Shows a short-lived reward card over the activity's content view. create builds the popup from a
 * DailyBoxEntity and queues it with the PopupViewManager. showContent starts a chain of
 * animations: the card fades in, then the icon and shine appear. It also starts a 4000 ms timer
 * that fades the card out and removes it. The started flag and timerDisposable are shared: started
 * blocks a second show until dismissView clears it, and the timer is disposed both on re-show and
 * on dismissal.
 */
package com.seltarel.light2345.main.newwelfare.dailybox

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.seltarel.light2345.R
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper
import com.seltarel.light2345.baseservice.utils.AppContextHolder
import com.seltarel.light2345.baseservice.utils.DisplayUtils
import com.seltarel.light2345.baseservice.utils.ResourceUtils
import com.seltarel.light2345.main.guide.bubble.BubblePopupBase
import com.seltarel.light2345.main.guide.bubble.OnToastListener
import com.seltarel.light2345.main.home.dynamic.bubblearea.ElasticOutInterpolator
import com.seltarel.light2345.main.newwelfare.data.NewWelfareViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import popup.manager.core.PopupView
import popup.manager.core.PopupViewManager
import popup.manager.core.base.view.BubbleGuidePopup

/**
 * 福利任务弹框
 */
class DailyBoxPopView(
    activity: Activity?, parent: ViewGroup?
) : BubblePopupBase(activity, parent) {

    companion object {
        @JvmStatic
        fun create(
            activity: Activity?, manager: PopupViewManager?, entity: DailyBoxEntity?, toastListener: OnToastListener?
        ): DailyBoxPopView? {

            // Any missing argument yields null, and nothing is queued.
            if (entity == null || activity == null || manager == null) {
                return null
            }

            val rootView = activity.window.decorView.findViewById<View>(android.R.id.content)
            // If the window's content view is not a ViewGroup, no popup is built and null is
            // returned.
            if (rootView is ViewGroup) {
                val popView = DailyBoxPopView(activity, rootView)
                popView.setEntity(entity)
                if (toastListener != null) {
                    popView.setToastListener(toastListener)
                }
                // The view is wrapped as the show condition of a non-overlay model with priority
                // 2000; the manager decides when it is displayed.
                val show = BubbleGuidePopup(activity, popView)
                val model = PopupView.PopupViewBuilder()
                    .setCondition(show)
                    .setOverlay(false)
                    .setPriority(2000)
                    .build()
                manager.addPopup(model)

                return popView
            }
            return null
        }
    }

    private var rootView: View? = null
    private var shineLightView: View? = null
    private var welfareImageView: View? = null
    /**
     * Lifetime measured from showContent, not from the end of the enter animation.
     */
    private var delayMillis: Long = 4000
    /**
     * Set in showContent and cleared in dismissView, so the animations and timer cannot start
     * twice for one showing.
     */
    private var started = false
    private var timerDisposable: Disposable? = null

    private var entity: DailyBoxEntity? = null

    private var toastListener: OnToastListener? = null

    init {
        showOnAttach = true
    }

    /**
     * Card, icon and shine start hidden at scale 0. After 800 ms the card scales and fades in over
     * 200 ms, and the shine animation follows, so the icon starts growing about 1000 ms after the
     * call.
     */
    private fun playEnterAnimation() {
        // in
        rootView?.setAlpha(0f)
        rootView?.setScaleX(0f)
        rootView?.setScaleY(0f)
        welfareImageView?.setScaleX(0f)
        welfareImageView?.setScaleY(0f)
        shineLightView?.setScaleX(0f)
        shineLightView?.setScaleY(0f)
        shineLightView?.setRotation(0f)
        rootView?.postDelayed({
            // The delay also lets layout run first, so width and height are measured; at 0 the
            // pivot would be the top-left corner and the card would grow from there.
            rootView?.setPivotX((rootView?.width?.toFloat() ?: 0F) / 2)
            rootView?.setPivotY((rootView?.height?.toFloat() ?: 0F) / 2)
            val scaleXValueHolder = PropertyValuesHolder.ofFloat("ScaleX", 0f, 1f)
            val scaleYValueHolder = PropertyValuesHolder.ofFloat("ScaleY", 0f, 1f)
            val alphaValueHolder = PropertyValuesHolder.ofFloat("Alpha", 0f, 1f)
            val enterAnimator = ObjectAnimator.ofPropertyValuesHolder(
                rootView, scaleXValueHolder, scaleYValueHolder, alphaValueHolder
            )
            enterAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    playShineAnimation()
                }
            })
            enterAnimator.setDuration(200).start()
        }, 800)
    }

    /**
     * Fades from the current alpha to 0 over 200 ms, then dismisses. If the card is not attached
     * to a window, it dismisses at once, so both paths end in dismissView.
     */
    private fun playExitAnimation() {
        if (rootView != null && rootView?.isAttachedToWindow == true) {
            // out
            val alpha = rootView?.alpha ?: 0.5f
            val exitAnimator = ObjectAnimator.ofFloat(rootView, "Alpha", alpha, 0f)
            exitAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    dismissView()
                }
            })
            exitAnimator.setDuration(200).start()
        } else {
            dismissView()
        }
    }

    /**
     * Notifies the popup listener, detaches the content, stops the timer and clears started so
     * that showContent can run again.
     */
    private fun dismissView() {
        popViewListener?.onPopViewDismiss(popView)
        if (parentView != null && contentView != null) {
            parentView!!.removeView(contentView)
        }
        timerDisposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
        started = false
    }

    /**
     * The icon scales from 0 to 1 over 400 ms with an elastic overshoot. The shine grows from half
     * size over 180 ms and turns once, over 3000 ms after a 200 ms delay.
     */
    private fun playShineAnimation() {
        // in
        val scaleXValueHolder = PropertyValuesHolder.ofFloat("ScaleX", 0f, 1f)
        val scaleYValueHolder = PropertyValuesHolder.ofFloat("ScaleY", 0f, 1f)
        val welfareImgEnterAnimator = ObjectAnimator.ofPropertyValuesHolder(
            welfareImageView, scaleXValueHolder, scaleYValueHolder
        )
        welfareImgEnterAnimator.setInterpolator(ElasticOutInterpolator(0.48f))
        welfareImgEnterAnimator.setDuration(400).start()
        if (shineLightView != null) {
            val shineXValueHolder = PropertyValuesHolder.ofFloat("ScaleX", 0.5f, 1f)
            val shineYValueHolder = PropertyValuesHolder.ofFloat("ScaleY", 0.5f, 1f)
            val shineLightEnterAnimator = ObjectAnimator.ofPropertyValuesHolder(
                shineLightView, shineXValueHolder, shineYValueHolder
            )
            shineLightEnterAnimator.setDuration(180).start()
            val shineLightRotationAnimator = ObjectAnimator.ofFloat(shineLightView, "rotation", 0f, 360f)
            shineLightRotationAnimator.setDuration(3000)
            shineLightRotationAnimator.setStartDelay(200)
            // Started about 1200 ms after showContent, this turn ends near 4200 ms, while the
            // fade-out begins at 4000 ms.
            shineLightRotationAnimator.start()
        }
    }

    override fun addViewToParent() {
        val parent = parentView
        val contentView = contentView
        // Content is added only under a FrameLayout parent, filling it so the centred card sits in
        // the middle; under any other parent nothing is added.
        if (parent is FrameLayout && contentView != null) {
            val marginLayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            parent.addView(contentView, marginLayoutParams)
        }
    }

    override fun showContent() {
        // A repeated call while the card is showing is ignored.
        if (started) return

        super.showContent()

        val newWelfareModel = NewWelfareViewModel.getInstance(activity)
        // Marks the shared welfare model as loaded; a null model is skipped.
        newWelfareModel?.firstLoad = true

        started = true
        // Clears any earlier timer so only one dismissal is scheduled.
        if (timerDisposable != null && !timerDisposable!!.isDisposed) {
            timerDisposable!!.dispose()
        }

        playEnterAnimation()

        // 4s后，消失
        timerDisposable = Observable.timer(delayMillis, TimeUnit.MILLISECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                playExitAnimation()
            }, Consumer {
                playExitAnimation()
            })

        // 埋点
        val welfareEntity = newWelfareModel?.welfareLiveData?.value
        // When the welfare model has no value or no day string, only the event without it is sent.
        val dayStr = welfareEntity?.dayStr

        // New users (userType 1) report one set of event codes and everyone else another; each
        // sends a plain event plus, when dayStr exists, one carrying it.
        if (entity?.isNewer() == true) {
            WlbStatisticsHelper.sendPropEvent(
                AppContextHolder.getApplication2(),
                "xsbxkq",
                "xsbxkqts",
                "bg"
            )
            if (dayStr != null) {
                WlbStatisticsHelper.sendPropEvent(
                    AppContextHolder.getApplication2(),
                    "xsbxkq",
                    "xsbxkqts",
                    "bg",
                    null,
                    dayStr
                )
            }
        } else {
            WlbStatisticsHelper.sendPropEvent(
                AppContextHolder.getApplication2(), "30hgbxkq",
                "hgbxkqts",
                "bg"
            )
            if (dayStr != null) {
                WlbStatisticsHelper.sendPropEvent(
                    AppContextHolder.getApplication2(), "30hgbxkq",
                    "hgbxkqts",
                    "bg",
                    null,
                    dayStr
                )
            }
        }
    }

    override fun reportEvent(week: String?) {
    }

    override fun createContentView(): View {
        // Builds a full-size FrameLayout holding the inflated card, centred, with wrap-content
        // width and a height of 160 dp.
        val rootFrameLayout = FrameLayout(activity)

        rootView = View.inflate(activity, R.layout.main_view_daily_box, null)
        //光圈
        shineLightView = rootView?.findViewById<ImageView>(R.id.shineLightIv)
        //福利图片图标
        val welfareImg = rootView?.findViewById<ImageView>(R.id.welfareImg)
        // rewardType 2 picks the red-packet icon and 3 the water icon; 1, any other value or a
        // null entity fall back to the coin.
        when (entity?.rewardType) {
            2 -> welfareImg?.setImageResource(R.drawable.main_guide_redpacket)
            3 -> welfareImg?.setImageResource(R.drawable.main_guide_water)
            else -> welfareImg?.setImageResource(R.drawable.main_guide_coin)
        }
        welfareImageView = welfareImg

        val welfareContentTv = rootView?.findViewById<TextView>(R.id.welfareContentTv)
        if (welfareContentTv != null) {
            if (entity?.isNewer() == true) {
                welfareContentTv.text = ResourceUtils.getString(activity, R.string.dialog_newer_box_title)
            } else {
                welfareContentTv.text = ResourceUtils.getString(activity, R.string.dialog_older_box_title)
            }
        }

        val welfareRewardTv = rootView?.findViewById<TextView>(R.id.welfareRewardTv)
        // At most one decimal digit is kept: 2.0f shows as 2, 12.36f as 12.4, and a null entity as
        // 0.
        val df = DecimalFormat("#.#")
        val rewardValue = df.format(entity?.reward ?: 0F)
        welfareRewardTv?.text = ResourceUtils.getStringWithArgs(activity, R.string.main_bubble_sign_add, rewardValue)

        val welfareRewardUnit = rootView?.findViewById<TextView>(R.id.welfareRewardUnit)
        if (welfareRewardUnit != null) {
            // The unit follows the same type mapping as the icon, with coin as the default.
            when (entity?.rewardType) {
                2 -> welfareRewardUnit.text = ResourceUtils.getString(activity, R.string.dialog_unit_red_packet)
                3 -> welfareRewardUnit.text = ResourceUtils.getString(activity, R.string.dialog_unit_water)
                else -> welfareRewardUnit.text = ResourceUtils.getString(activity, R.string.sign_dialog_coin)
            }
        }

        val rootFrameLayoutLayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DisplayUtils.dpToPx(activity, 160f)
        )
        rootFrameLayoutLayoutParams.gravity = Gravity.CENTER

        rootFrameLayout.addView(rootView, rootFrameLayoutLayoutParams)

        return rootFrameLayout
    }

    /**
     * createContentView reads this; if the entity is still null there, the coin icon, the
     * returning-user title and a reward of 0 are shown.
     */
    fun setEntity(entity: DailyBoxEntity) {
        this.entity = entity
    }

    fun setToastListener(toastListener: OnToastListener?) {
        this.toastListener = toastListener
    }
}
