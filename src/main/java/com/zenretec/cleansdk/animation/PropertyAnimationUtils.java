/*
 * Animates a view's layout height, or reports progress to a callback, by running a ValueAnimator
 * over the integers 1 to 100 and dividing each frame's value by 100 into a fraction. For height,
 * each update passes that fraction with from and to into a HeightEvaluator, writes the int result
 * into the view's LayoutParams.height, and calls requestLayout. animateHeightDefault,
 * animateHeightWithDuration and animateHeightWithListener all funnel into animateHeightFull.
 * animateHeight repeats the same update logic with a fixed 200 ms duration, and
 * createHeightAnimator repeats it but returns the animator unstarted.
 */
package com.zenretec.cleansdk.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.View;

public class PropertyAnimationUtils {

    /**
     * Receives the progress fraction from CallbackUpdateListener on each animation frame.
     */
    public interface UpdateCallBack {
        void call(float ratio);
    }

    /**
     * 通过属性动画实现view的高度动态渐变
     *
     * @param view 动画view
     * @param from 起始高度
     * @param to   结束高度
     */
    @TargetApi(11)
    public static void animateHeight(final View view, final int from, final int to) {
        // Nothing is animated when the view or its LayoutParams is missing, since every frame
        // writes into LayoutParams.height.
        if (view == null || view.getLayoutParams() == null) return;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // One evaluator per animation, created with the listener and reused on every frame.
            private HeightEvaluator mEvaluator = new HeightEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Example: an animated value of 50 gives 0.5, and the first frame's value of 1
                // gives 0.01 rather than 0.
                float fractionAnim = (Integer) animator.getAnimatedValue() / 100f;
                view.getLayoutParams().height = mEvaluator.evaluate(fractionAnim, from, to);
                // Changing LayoutParams alone does not resize the view; requestLayout makes the
                // new height take effect on the next layout pass.
                view.requestLayout();
            }
        });
        valueAnimator.setDuration(200).start();
    }

    /**
     * 通过属性动画实现view的高度动态渐变
     *
     * @param view     动画view
     * @param from     起始高度
     * @param to       结束高度
     * @param duration 动画时长
     */
    @TargetApi(11)
    public static void animateHeightWithDuration(final View view, final int from, final int to, long duration) {
        animateHeightFull(view, from, to, duration, null);
    }

    /**
     * 通过属性动画实现view的高度动态渐变(动画主要时长为900毫秒)
     *
     * @param view 动画view
     * @param from 起始高度
     * @param to   结束高度
     */
    @TargetApi(11)
    public static void animateHeightDefault(final View view, final int from, final int to) {
        animateHeightWithDuration(view, from, to, 900L);
    }

    @TargetApi(11)
    public static void animateHeightWithListener(final View view, final int from, final int to, Animator.AnimatorListener listener) {
        animateHeightFull(view, from, to, 900L, listener);
    }

    @TargetApi(11)
    public static void animateHeightFull(final View view, final int from, final int to, long duration, Animator.AnimatorListener listener) {
        if (view == null || view.getLayoutParams() == null) return;
        ValueAnimator heightAnimator = ValueAnimator.ofInt(1, 100);

        // A pivot Y of 0 places the scale and rotation pivot at the view's top edge; the pivot
        // does not affect the height change itself.
        view.setPivotX(0.5f);
        view.setPivotY(0f);

        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private HeightEvaluator mEvaluator = new HeightEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float fractionAnim = (Integer) animator.getAnimatedValue() / 100f;
                view.getLayoutParams().height = mEvaluator.evaluate(fractionAnim, from, to);
                view.requestLayout();
            }
        });
        heightAnimator.setDuration(duration).start();
        // The listener is optional; with null, only the height updates run.
        if (listener != null) {
            heightAnimator.addListener(listener);
        }
    }

    @TargetApi(11)
    public static Animator createHeightAnimator(final View view, final int from, final int to) {
        // Returns null instead of an animator when the view or its LayoutParams is missing, so
        // callers must check before starting it.
        if (view == null || view.getLayoutParams() == null) return null;
        ValueAnimator heightAnimator = ValueAnimator.ofInt(1, 100);

        view.setPivotX(0.5f);
        view.setPivotY(0f);

        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private HeightEvaluator mEvaluator = new HeightEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float fractionAnim = (Integer) animator.getAnimatedValue() / 100f;
                view.getLayoutParams().height = mEvaluator.evaluate(fractionAnim, from, to);
                view.requestLayout();
            }
        });

        // Returned with no duration set and not started; the caller configures and starts it.
        return heightAnimator;
    }

    /**
     * 创建一个启动后渐变到1的float回调动画（未启动）
     *
     * @return ValueAnimator
     */
    @TargetApi(11)
    public static ValueAnimator createUpdateAnimator(CallbackUpdateListener listener) {
        // Uses the same 1 to 100 range as the height animators. No duration is set, so the
        // ValueAnimator default applies unless the caller sets one before starting.
        ValueAnimator animator = ValueAnimator.ofInt(1, 100);
        animator.addUpdateListener(listener);
        return animator;
    }

    /**
     * 在构造中注入数值回调接口，动画每次更新时回调 0~1 的进度
     */
    @TargetApi(11)
    public static class CallbackUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private UpdateCallBack callback;

        public CallbackUpdateListener(UpdateCallBack callback) {
            this.callback = callback;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // callback must be non-null, because it is called on every frame without a check.
            float fractionAnim = (Integer) animator.getAnimatedValue() / 100f;
            callback.call(fractionAnim);
        }

    }
}
