/*
 * Shows small text bubbles in a FrameLayout over the nav icons and runs one shared AnimatorSet
 * that wiggles them. addBubble adds a TextView tagged with its sid and, if asked, queues an
 * endlessly repeating animator; playBubbleAnimations then starts every queued animator together
 * after a one-second delay. The set and list exist only after resetAnimators (reached through
 * clearBubbles), so before that no animator is queued and playBubbleAnimations does nothing.
 * Pause, resume and cancel pass view lifecycle events on to the current set.
 */
package com.seltarel.light2345.main.home.menu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SortNavBubbleController {
    private final Context         context;
    // 气泡容器
    private final FrameLayout     container;
    /**
     * Replaced, not reused, on each reset; only the current set is started, paused or canceled.
     */
    private       AnimatorSet     animatorSet;
    /**
     * Animators waiting to join the set; null until the first reset.
     */
    private       List<Animator>  animators;
    /**
     * 启动延迟，播放动画延迟一秒
     */
    private static final int START_DELAY_MS = 1000;
    /**
     * 每次动画播放后的等待时长
     */
    private static final int BUBBLE_DELAY_MS = 1500;


    public SortNavBubbleController(@NonNull Context context, @NonNull FrameLayout container) {
        this.context = context;
        this.container = container;
    }

    public void clearBubbles() {
        container.removeAllViews();
        resetAnimators();
    }

    public void resetAnimators() {
        // Cancel the old set first so its infinite animators stop before it is dropped.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();

        if (animators == null) {
            animators = new ArrayList<>();
        }
        animators.clear();
    }

    /**
     * Restarts the current set as it is, for example after cancelAnimations on detach.
     */
    public void startAnimations() {
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    public void resumeAnimations() {
        if (animatorSet != null && animatorSet.isPaused()) {
            animatorSet.resume();
        }
    }

    public void playBubbleAnimations() {
        // Nothing to play if no reset has happened or no bubble asked for animation.
        if (animatorSet == null || ListUtils.isNullOrEmpty(animators)) {
            return;
        }
        animatorSet.setStartDelay(START_DELAY_MS);
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    /**
     * Only children whose tag equals sid are removed; each child is cast to TextView because
     * addBubble adds nothing else here.
     */
    public void removeBubbles(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView childView = (TextView) container.getChildAt(i);
            if (childView != null) {
                if (TextUtils.equals(sid, (String) childView.getTag())) {
                    container.removeView(childView);
                }
            }
        }
    }

    public void pauseAnimations() {
        if (animatorSet != null) {
            animatorSet.pause();
        }
    }

    /**
     * left is a pixel margin from the container's left edge; a bubble without title or sid is
     * skipped. The height is fixed at 14dp, overriding WRAP_CONTENT, and that height becomes the
     * pivot.
     */
    void addBubble(int left, String title, boolean showState, String sid) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(sid)) {
            return;
        }
        TextView bubbleView = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = left;
        layoutParams.height = DisplayUtils.dpToPx(context,14);
        bubbleView.setTextColor(Color.WHITE);
        bubbleView.setBackgroundResource(R.drawable.main_nav_bubble_bg);
        int paddingH = DisplayUtils.dpToPx(context,4);
        bubbleView.setPadding(paddingH, 0, paddingH, 0);
        bubbleView.setIncludeFontPadding(false);
        bubbleView.setGravity(Gravity.CENTER);
        bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        bubbleView.setText(title);
        bubbleView.setLayoutParams(layoutParams);
        bubbleView.setTag(sid);

        container.addView(bubbleView);
        // With showState false the bubble is shown still.
        if (showState) {
            startBubbleAnimator(bubbleView, layoutParams.height);
        }
    }

    /**
     * Pivot (0, height) makes the bubble scale and rotate about its bottom-left corner.
     */
    private void startBubbleAnimator(TextView bubbleText, int pivotY) {
        bubbleText.setPivotX(0);
        bubbleText.setPivotY(pivotY);

        // One cycle lasts 1000 + 1500 = 2500 ms, so waitPercent = 0.4: motion fills the first 1000
        // ms, then it rests 1500 ms.
        int totalDuration = BUBBLE_DELAY_MS + START_DELAY_MS;
        float waitPercent = START_DELAY_MS * 1.0f / totalDuration;
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(bubbleText,
                scaleKeyframes("scaleX", waitPercent),
                scaleKeyframes("scaleY", waitPercent),
                rotationKeyframes(waitPercent));
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setDuration(totalDuration);
        // Without a prior reset the animator is built but never played.
        if (animators != null) {
            animators.add(animator);
        }
    }

    /**
     * With waitPercent 0.4: scale drops to 0.7 at fraction 0.16, holds to 0.24, returns to 1.0 at
     * 0.4 and stays there.
     */
    private PropertyValuesHolder scaleKeyframes(String propertyName, float waitPercent) {
        return PropertyValuesHolder.ofKeyframe(
                propertyName,
                Keyframe.ofFloat(0f, 1.0f),
                Keyframe.ofFloat(0.4f * waitPercent, 0.7f),
                Keyframe.ofFloat(0.6f * waitPercent, 0.7f),
                Keyframe.ofFloat(1.0f * waitPercent, 1.0f),
                Keyframe.ofFloat(1.0f, 1.0f)
        );
    }

    /**
     * With waitPercent 0.4: still until 0.16, tilts to -20 degrees at 0.24, swings to 8 at 0.364,
     * back to 0 at 0.4.
     */
    private PropertyValuesHolder rotationKeyframes(float waitPercent) {
        return PropertyValuesHolder.ofKeyframe(
                "rotation",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.4f * waitPercent, 0f),
                Keyframe.ofFloat(0.6f * waitPercent, -20f),
                Keyframe.ofFloat(0.91f * waitPercent, 8f),
                Keyframe.ofFloat(1.0f * waitPercent, 0f),
                Keyframe.ofFloat(1.0f, 0f)
        );
    }

    /**
     * The set is kept, so startAnimations can restart it when the view is attached again.
     */
    public void cancelAnimations() {
        //界面移除的时候停止动画
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

}
