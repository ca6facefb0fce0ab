package com.seltarel.light2345.view.tab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;

import com.seltarel.light2345.baseservice.utils.DisplayUtils;

/**
 * 负责签到图标与蛋 / 文字之间切换时的两段动画：
 *
 * <h3>animateIn — 两段式瀑布</h3>
 * <ol>
 *   <li><b>Exit</b>：签到图标 fade + 上移 6dp，消失 100ms</li>
 *   <li><b>Enter</b>：蛋 &amp; 文字 Bounce 上弹（slide up 6dp → 0，OvershootInterpolator(4f)），400ms</li>
 * </ol>
 *
 * <h3>animateOut — Cross-out</h3>
 * <ol>
 *   <li><b>消失</b>：蛋 &amp; 文字同时向下飞出 + fade out 150ms</li>
 *   <li><b>签到入场</b>：签到图标向下淡入，延迟 120ms，300ms</li>
 * </ol>
 */
public class ViewTransitionAnimator {

    // ─────────────────────────────────────────────────────────────
    //  常量
    // ─────────────────────────────────────────────────────────────

    /** 动画位移偏移量（dp） */
    private static final long OFFSET_DP       = 6;
    /** animateOut 蛋 &amp; 文字退出时长 ms */
    private static final long DURATION_FADE_OUT  = 150L;
    /** animateIn 签到图标淡出时长 ms */
    private static final long DURATION_ALPHA_OUT = 100L;
    /** 签到图标入场延迟 ms */
    private static final long START_DELAY        = 120L;
    /** 签到图标入场时长 ms */
    private static final long DURATION_SLIDE_IN  = 300L;
    /** 透明度动画时长 ms */
    private static final long DURATION_MEDIUM    = 200L;
    /** animateIn 入场弹跳动画时长 ms */
    private static final long DURATION_BOUNCE    = 400L;

    // ─────────────────────────────────────────────────────────────
    //  内部动画集合
    // ─────────────────────────────────────────────────────────────

    private AnimatorSet fadeOutSet;    // animateIn：签到淡出
    private AnimatorSet bounceInSet;   // animateIn：蛋 + 文字弹入
    private AnimatorSet crossOutSet;
    private AnimatorSet fadeInSet;

    // ─────────────────────────────────────────────────────────────
    //  公开 API
    // ─────────────────────────────────────────────────────────────

    /**
     * 执行「签到图标退出 → 蛋 + 文字弹入」过渡动画。
     *
     * <h4>时序（弹性风格）</h4>
     * <pre>
     * t=0   : 签到图标开始 fade out + 向上退出 6dp （100ms）
     * t=0   : 蛋 + 文字从底部弹入（slide up 6dp → 0）+ OvershootInterpolator(4f) 弹簧效果（400ms）
     *
     * 注意：签到淡出（fadeOutSet）和蛋 / 文字弹入（bounceInSet）是两个同时并行的动画。
     * </pre>
     *
     * @param iconBox  签到图标+背景方块的父布局（用于 setVisibility）
     * @param checkIn  签到图标 ImageView（向上淡出退出）
     * @param egg      蛋中心（弹入入场，从底部滑入）
     * @param label    蛋右侧文字（弹入入场，从底部滑入，带 OvershootInterpolator 弹簧感）
     */
    public void animateIn(
            Group iconBox,
            ImageView checkIn,
            ImageView egg,
            View label) {

        // Ends, rather than cancels, any running set so every view jumps to its final alpha,
        // translation and visibility before new animators read them. Nulling the fields keeps
        // cancelAll from touching finished sets.
        finishAll();

        // Both directions use the same pixel distance, so the exit of one call and the entry of
        // the other meet at matching offsets.
        final float offsetPx = DisplayUtils.dpToPx(iconBox.getContext(), OFFSET_DP);

        // 蛋和文字恢复为不透明
        egg.setAlpha(1f);
        // A prior animateOut leaves egg and label at alpha 0; without this reset the bounce would
        // move invisible views.
        label.setAlpha(1f);

        // ── 签到图标：fade out + 向上 6dp（DURATION_ALPHA_OUT=100ms）──
        ObjectAnimator checkFadeOut  = ObjectAnimator.ofFloat(checkIn, "alpha", 1f, 0f);
        ObjectAnimator checkSlideOut = ObjectAnimator.ofFloat(checkIn, "translationY", 0f, -offsetPx);
        fadeOutSet = new AnimatorSet();
        fadeOutSet.setDuration(DURATION_ALPHA_OUT);
        fadeOutSet.playTogether(checkFadeOut, checkSlideOut);
        fadeOutSet.addListener(new Animator.AnimatorListener() {
            // The icon is shown at start because finishAll may have left it GONE after an earlier
            // animateIn ended.
            @Override public void onAnimationStart(Animator a)  { checkIn.setVisibility(View.VISIBLE); }
            // Only end hides the icon; a cancel leaves it visible at whatever alpha the fade had
            // reached.
            @Override public void onAnimationEnd(Animator a)    { checkIn.setVisibility(View.GONE); }
            @Override public void onAnimationCancel(Animator a) {}
            @Override public void onAnimationRepeat(Animator a) {}
        });
        fadeOutSet.start();

        // ── 蛋 + 文字：弹入入场（从下方 slide up + OvershootInterpolator 弹簧效果）──
        // 透明度动画只创建，不加入 bounceInSet，也不启动
        ObjectAnimator.ofFloat(egg,   "alpha", 0.5f, 1f).setDuration(DURATION_MEDIUM);
        ObjectAnimator.ofFloat(label, "alpha", 0.5f, 1f).setDuration(DURATION_MEDIUM);
        // egg/label 从下方 slide up（弹性入场）
        ObjectAnimator labelSlideUp = ObjectAnimator.ofFloat(label, "translationY", offsetPx, 0f);
        // Starting at +offsetPx places the views 6dp below rest; the overshoot then carries them
        // slightly above 0 before settling.
        ObjectAnimator eggSlideUp   = ObjectAnimator.ofFloat(egg,   "translationY", offsetPx, 0f);

        // 共用同一个 Overshoot 插值器
        OvershootInterpolator overshoot = new OvershootInterpolator(4f);
        eggSlideUp.setInterpolator(overshoot);
        labelSlideUp.setInterpolator(overshoot);

        bounceInSet = new AnimatorSet();
        // The set duration overrides each child, so both slides run 400ms and finish together,
        // well after the 100ms icon fade.
        bounceInSet.setDuration(DURATION_BOUNCE);
        bounceInSet.playTogether(labelSlideUp, eggSlideUp);
        bounceInSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator a) { iconBox.setVisibility(View.VISIBLE); }
            // Hides the icon again in case it was made visible while the bounce ran, and keeps the
            // group shown for egg and label.
            @Override public void onAnimationEnd(Animator a)   { checkIn.setVisibility(View.GONE); iconBox.setVisibility(View.VISIBLE); }
            @Override public void onAnimationCancel(Animator a) {}
            @Override public void onAnimationRepeat(Animator a) {}
        });
        bounceInSet.start();
    }

    /**
     * 执行「蛋 + 文字退出 → 签到图标入场」过渡动画。
     *
     * <h4>时序（取消式）</h4>
     * <pre>
     * t=0      : 蛋 + 文字同时向下退出 + fade out（150ms）
     * t=120ms  : 签到图标向下位置 fade in（300ms）
     * </pre>
     *
     * @param iconBox  签到图标+背景方块的父布局
     * @param checkIn  签到图标 ImageView（延迟后向下退入）
     * @param egg      蛋中心（向下退出）
     * @param label    蛋右侧文字（向下退出）
     */
    public void animateOut(
            Group iconBox,
            ImageView checkIn,
            ImageView egg,
            View label) {

        // Same reset as in animateIn; a half-run bounce is snapped to rest so the slide out starts
        // from translationY 0.
        finishAll();

        final float offsetPx = DisplayUtils.dpToPx(iconBox.getContext(), OFFSET_DP);

        // ── Phase 1a：蛋 + 文字同时向下退出（translationY 0 → offsetPx）+ fade out ──
        ObjectAnimator eggAlphaOut   = ObjectAnimator.ofFloat(egg,   "alpha", 1f, 0f);
        ObjectAnimator labelAlphaOut = ObjectAnimator.ofFloat(label, "alpha", 1f, 0f);
        ObjectAnimator labelSlideOut = ObjectAnimator.ofFloat(label, "translationY", 0f, offsetPx);
        ObjectAnimator eggSlideOut   = ObjectAnimator.ofFloat(egg,   "translationY", 0f, offsetPx);

        crossOutSet = new AnimatorSet();
        crossOutSet.setDuration(DURATION_FADE_OUT);
        // All four children take the 150ms set duration, so fade and drop end together.
        crossOutSet.playTogether(eggAlphaOut, labelAlphaOut, labelSlideOut, eggSlideOut);
        crossOutSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator a)  { iconBox.setVisibility(View.VISIBLE); }
            // Hides the whole group when egg and label finish at 150ms, even though the icon's
            // fade-in started at 120ms and is still running.
            @Override public void onAnimationEnd(Animator a)    { iconBox.setVisibility(View.GONE); }
            @Override public void onAnimationCancel(Animator a) {}
            @Override public void onAnimationRepeat(Animator a) {}
        });
        crossOutSet.start();

        // ── 签到图标：从偏移位置向下 fade in ──
        ObjectAnimator checkAlphaIn  = ObjectAnimator.ofFloat(checkIn, "alpha", 0f, 1f);
        // The icon enters from 6dp above, the point where animateIn's exit left it, so the motion
        // reads as a reversal.
        ObjectAnimator checkSlideIn  = ObjectAnimator.ofFloat(checkIn, "translationY", -offsetPx, 0f);
        fadeInSet = new AnimatorSet();
        // The 120ms delay overlaps the 150ms exit by 30ms, so the icon begins appearing before egg
        // and label are gone.
        fadeInSet.setStartDelay(START_DELAY);
        fadeInSet.setDuration(DURATION_SLIDE_IN);
        fadeInSet.playTogether(checkAlphaIn, checkSlideIn);
        fadeInSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator a)  { iconBox.setVisibility(View.VISIBLE); checkIn.setVisibility(View.VISIBLE); }
            // At 420ms the group is set GONE while the icon is set VISIBLE; the final result
            // depends on how the layout resolves Group visibility for its members.
            @Override public void onAnimationEnd(Animator a)    { checkIn.setVisibility(View.VISIBLE); iconBox.setVisibility(View.GONE); }
            @Override public void onAnimationCancel(Animator a) {}
            @Override public void onAnimationRepeat(Animator a) {}
        });
        fadeInSet.start();
    }

    /** 取消所有动画 */
    public void cancelAll() {
        // Cancel leaves views at their current values and skips the end listeners, and the fields
        // stay set, so a later finishAll still ends them.
        if (fadeOutSet   != null) fadeOutSet.cancel();
        if (bounceInSet  != null) bounceInSet.cancel();
        if (crossOutSet  != null) crossOutSet.cancel();
        if (fadeInSet    != null) fadeInSet.cancel();
    }

    private void finishAll() {
        if (fadeOutSet   != null) { fadeOutSet.end();  fadeOutSet  = null; }
        if (bounceInSet  != null) { bounceInSet.end(); bounceInSet = null; }
        if (crossOutSet  != null) { crossOutSet.end(); crossOutSet = null; }
        if (fadeInSet    != null) { fadeInSet.end();   fadeInSet   = null; }
    }
}
