/*
 * Static helpers that build and start property animations on guide views, plus thin wrappers that
 * send statistics events and a digit-only string check. The one-shot animations (pop in, pop out,
 * staggered fade) report completion only through an optional listener's onAnimationEnd. The
 * looping ones (wobble, pulse, shake) repeat forever and return the running animator so the caller
 * can cancel it, or null when given a null view. The tracking methods all end in sendStat, which
 * fills one StatisticsBuilderImpl and sends it.
 */
package com.seltarel.light2345.main.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GuideAnimations {

    /**
     * Distance in dp that each staggered view rises through; it is converted to pixels with that
     * view's own context.
     */
    private static final int ANIM_OFFSET_DP = 20;

    /**
     * 由远及近的进入动画
     */
    public static void popIn(View view, final AnimatorListenerAdapter listener) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("ScaleX", 0, 1),
                PropertyValuesHolder.ofFloat("ScaleY", 0, 1),
                PropertyValuesHolder.ofFloat("Alpha", 0, 1)).setDuration(600);
        if (listener != null) {
            // The wrapper forwards only the end event, so the caller's other callbacks never fire;
            // on Android a cancel also triggers onAnimationEnd, so the listener runs on
            // cancellation too.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    listener.onAnimationEnd(animation);
                }
            });
        }
        animator.start();
    }


    /**
     * 由近及远的出场动画
     */
    public static void popOut(View view, final AnimatorListenerAdapter listener) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("ScaleX", 1, 0),
                PropertyValuesHolder.ofFloat("ScaleY", 1, 0),
                PropertyValuesHolder.ofFloat("Alpha", 1, 0)).setDuration(600);
        if (listener != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    listener.onAnimationEnd(animation);
                }
            });
        }
        animator.start();
    }


    /**
     * 由下至上的依次进入动画
     */
    public static void fadeInStagger(final AnimatorListenerAdapter listener, View... views) {
        // Only a null array is guarded; every element must be non-null or setAlpha throws.
        if (views == null) {
            return;
        }
        int count = views.length;
        for (int i = 0; i < count; i++) {
            final View view = views[i];
            // Alpha is zeroed at once, so views still waiting out their start delay stay hidden
            // instead of showing before they animate.
            view.setAlpha(0);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat("TranslationY", DisplayUtils.dpToPx(view.getContext(), ANIM_OFFSET_DP), 0),
                    PropertyValuesHolder.ofFloat("Alpha", 0, 1));
            // Only the last view gets the listener, because it has the largest delay and all
            // durations are equal, so it ends last. With three views the delays are 0, 400 and 800
            // ms, and the listener fires at about 1200 ms. With an empty array the loop never runs
            // and the listener is never called.
            if (i == count - 1) {
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }
                });
            }
            objectAnimator.setDuration(400);
            // The delay equals the duration, so each view starts just as the previous one
            // finishes.
            objectAnimator.setStartDelay(400 * i);
            objectAnimator.start();
        }

    }

    /**
     * 斜向重复轻微晃动的动画
     */
    public static ObjectAnimator wobble(View view) {
        if (view == null) {
            return null;
        }
        final int offset = DisplayUtils.dpToPx(view.getContext(), 10f);
        // Keyframes 0 → offset → 0 on both axes move the view down-right along a diagonal and back
        // within each 500 ms cycle.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("TranslationX", 0.0f, offset, 0.0f),
                PropertyValuesHolder.ofFloat("TranslationY", 0.0f, offset, 0.0f));
        objectAnimator.setDuration(500);
        // With infinite repeats the animation runs until the caller cancels the returned animator.
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
        return objectAnimator;
    }

    /**
     * 重复跳动
     */
    public static ObjectAnimator pulse(View view) {
        if (view == null) {
            return null;
        }
        // The scale peaks at 1.08 (8% larger) halfway through each 600 ms cycle, then returns to
        // 1.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("ScaleX", 1f, 1.08f, 1f),
                PropertyValuesHolder.ofFloat("ScaleY", 1f, 1.08f, 1f));
        objectAnimator.setDuration(600);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
        return objectAnimator;
    }

    /**
     * 重复斜向摇晃效果
     */
    public static ObjectAnimator shake(View view) {
        if (view == null) {
            return null;
        }
        final int offset = DisplayUtils.dpToPx(view.getContext(), 10f);
        // The negative Y keyframe makes this diagonal run up-right, the mirror of wobble's
        // down-right motion.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("TranslationX", 0.0f, offset, 0.0f),
                PropertyValuesHolder.ofFloat("TranslationY", 0.0f, -offset, 0.0f));
        objectAnimator.setDuration(500);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
        return objectAnimator;
    }

    public static void trackEventSimple(String page, String location, String event) {
        // Sends an empty sid.
        trackEvent(page, location, "", event);
    }

    public static void trackEvent(String page, String location, String sid, String event) {
        // Every guide event goes under this one fixed module string.
        sendStat("xsyd2", page, location, sid, event);
    }

    public static void sendStat(String module, String page, String location, String sid, String event) {
        StatisticsBuilderImpl statisticsBuilder = StatisticsBuilderImpl.create();
        statisticsBuilder.module(module)
                .page(page)
                .location(location)
                .sid(sid)
                .event(event)
                .send();
    }

    public static boolean isNumeric(String str) {
        // matches() requires the whole string to be digits, so "123" gives true and "12a" gives
        // false. The empty string also gives true. Signs and decimal points are rejected, and a
        // null argument throws from matcher().
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }
}
