/*
 * Overlays small text bubbles on a page of banner items and drives their looping keyframe
 * animation. The owner calls resetAndClear, then addBubble once per item, then playAnimators.
 * addBubble puts a TextView tagged with the item's sid into the shared FrameLayout, and for
 * dynamic bubbles animateBubble queues an infinitely repeating ObjectAnimator in the animators
 * list. playAnimators hands that list to a single AnimatorSet, which pause, resume, start and
 * cancel then control, while removeBubbles drops each bubble whose tag matches a clicked sid.
 */
package com.seltarel.light2345.main.home.operatebanner;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class OperateBannerBubble {
    /**
     * Delay before the set begins once playAnimators starts it.
     */
    private static final int START_DELAY_MS = 1000;
    /**
     * Rest time at the end of each loop; one loop lasts LOOP_DELAY_MS + 1000 = 2500 ms, with all
     * motion in the first 1000 ms.
     */
    private static final int LOOP_DELAY_MS = 1500;

    private FrameLayout container;
    private AnimatorSet animatorSet;
    /**
     * Filled by animateBubble, handed to animatorSet in playAnimators, and emptied on every reset.
     */
    private List<Animator> animators;

    public OperateBannerBubble(FrameLayout views) {
        this.container = views;
    }

    //清场
    public void resetAndClear() {
        // Clears the bubble views first, then the queued animators, so the next round of addBubble
        // calls starts from nothing.
        container.removeAllViews();
        resetAnimators();
    }

    //重置动画
    public void resetAnimators() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // The set is cancelled and replaced, so earlier animators do not stay in it; pause,
        // resume and cancel act on the current instance.
        animatorSet = new AnimatorSet();

        if (animators == null) {
            animators = new ArrayList<>();
        }
        animators.clear();
    }

    //开始
    public void start() {
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    //恢复
    public void resume() {
        if (animatorSet != null && animatorSet.isPaused()) {
            animatorSet.resume();
        }
    }

    //播放动画集合
    public void playAnimators() {
        // Nothing to play when no dynamic bubble has been added since the last reset.
        if (animatorSet == null || ListUtils.isNullOrEmpty(animators)) {
            return;
        }

        //动画默认重复
        animatorSet.setStartDelay(START_DELAY_MS);
        // Each child animator repeats forever on its own, so the set never finishes by itself;
        // only pause or cancel stops it.
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    /**
     * 添加气泡
     */
    public void addBubble(Context context, int leftMargin, String content, boolean dynamic, String sid) {
        // A sid already recorded by OperateBannerHelper is skipped, so a bubble does not return
        // after its item was tapped; an empty sid is rejected because removeBubbles matches
        // bubbles by it.
        if (!AppContextHolder.isContextSafe(context)
                || container == null
                || TextUtils.isEmpty(content)
                || TextUtils.isEmpty(sid)
                || OperateBannerHelper.isClicked(sid)) {
            return;
        }

        TextView bubble = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = leftMargin;
        // Fixed 14 dp height; the same value is passed to animateBubble as the vertical pivot.
        params.height = DisplayUtils.dpToPx(context, 14);
        bubble.setTextColor(Color.WHITE);
        bubble.setBackgroundResource(R.drawable.main_nav_bubble_bg);
        int padding = DisplayUtils.dpToPx(context, 4);
        bubble.setPadding(padding, 0, padding, 0);
        bubble.setIncludeFontPadding(false);
        bubble.setGravity(Gravity.CENTER);
        bubble.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        bubble.setText(content);
        bubble.setLayoutParams(params);

        //塞一个标识进去,后续点击移除的时候,可以移除这一类
        bubble.setTag(sid);
        bubble.setMaxLines(1);

        container.addView(bubble);

        //动态气泡添加K帧动画
        if (dynamic) {
            // This only queues the animator; it runs once playAnimators is called.
            animateBubble(bubble, params.height);
        }
    }

    /**
     * 暂停气泡动画
     */
    public void pause() {
        if (animatorSet != null) {
            animatorSet.pause();
        }
    }

    /**
     * 移除气泡
     *
     * @param sid 运营位的sid,气泡的tag也是这个值
     */
    public void removeBubbles(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return;
        }

        // The children here are the TextViews added by addBubble, which the cast below relies on.
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView view = (TextView) container.getChildAt(i);
            if (view == null) {
                continue;
            }

            String tag = (String) view.getTag();
            if (TextUtils.equals(sid, tag)) {
                //移除一样Tag的View,对应的气泡也移除了
                container.removeView(view);
            }
        }
    }

    /**
     * 执行view的K帧动画
     */
    public void animateBubble(View view, int yHeight) {
        if (view == null) {
            return;
        }

        // Pivot at the bottom-left corner, so the bubble shrinks and swings around the point where
        // it sits on the item instead of around its centre.
        view.setPivotX(0f);
        view.setPivotY(yHeight);

        // 1000 / 2500 = 0.4, the share of each loop spent moving; the other 60 percent is the
        // rest.
        float fraction = 1000f / (LOOP_DELAY_MS + 1000);
        PropertyValuesHolder scaleXEasing = scaleKeyframes("scaleX", fraction);
        PropertyValuesHolder scaleYEasing = scaleKeyframes("scaleY", fraction);
        PropertyValuesHolder rotationEasing = rotationKeyframes(fraction);

        //缩小到0.7并摆动→恢复→停留→循环
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleXEasing, scaleYEasing,
                rotationEasing);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setDuration(LOOP_DELAY_MS + 1000);

        if (animators != null) {
            animators.add(objectAnimator);
        }
    }

    /**
     * K帧缩放
     * 在fraction比例的时间内缩小到0.7再恢复到1,之后保持不变
     */
    private PropertyValuesHolder scaleKeyframes(String animateType, float fraction) {
        //1.0 → 0.7 → 0.7 → 1.0 → 1.0
        Keyframe keyframe1 = Keyframe.ofFloat(0, 1);
        // With fraction 0.4: shrinks to 0.7 by 0.16 (400 ms), holds until 0.24 (600 ms), is back
        // at 1 by 0.4 (1000 ms), then stays at 1 until 2500 ms.
        Keyframe keyframe2 = Keyframe.ofFloat(0.4f * fraction, 0.7f);
        Keyframe keyframe3 = Keyframe.ofFloat(fraction * 0.6f, 0.7f);
        Keyframe keyframe4 = Keyframe.ofFloat(1f * fraction, 1f);
        Keyframe keyframe5 = Keyframe.ofFloat(1, 1f);
        return PropertyValuesHolder.ofKeyframe(animateType, keyframe1, keyframe2, keyframe3, keyframe4, keyframe5);
    }

    /**
     * 旋转
     * 在fraction比例的时间内先转到-20度,再转到8度,最后回到0度
     */
    private PropertyValuesHolder rotationKeyframes(float fraction) {
        //0 → 0 → -20 → 8 → 0 → 0
        Keyframe keyframe1 = Keyframe.ofFloat(0, 0);
        // With fraction 0.4: level until 0.16 (400 ms), tilts to -20 degrees by 0.24 (600 ms),
        // swings to 8 degrees at 0.364 (910 ms), and is level again at 0.4 (1000 ms), so the swing
        // starts once the scale-down is complete.
        Keyframe keyframe2 = Keyframe.ofFloat(0.4f * fraction, 0);
        Keyframe keyframe3 = Keyframe.ofFloat(fraction * 0.6f, -20f);
        Keyframe keyframe4 = Keyframe.ofFloat(0.91f * fraction, 8f);
        Keyframe keyframe5 = Keyframe.ofFloat(1f * fraction, 0f);
        Keyframe keyframe6 = Keyframe.ofFloat(1, 0);
        return PropertyValuesHolder.ofKeyframe("rotation", keyframe1, keyframe2, keyframe3, keyframe4, keyframe5, keyframe6);
    }

    /**
     * Stops the set but keeps the animators list and the bubble views; a later start plays the
     * same set again.
     */
    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
