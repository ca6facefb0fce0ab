/*
 * Animates a floating-image container between fully shown and docked at the right edge, where only
 * 20 dp stays visible at half opacity. The current state is stored in the view's R.id.float_status
 * tag. The running AnimatorSet, the pending delayed callback and currentView are instance fields
 * shared by all methods. setFloatState records currentView and routes to hide, show or dock. The
 * delayed callback always animates currentView, not the view it was posted on, sliding it back
 * from the docked offset to 0 one second after a show request.
 */
package com.seltarel.light2345.main.floatimage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.seltarel.light2345.R;

import permission.dialog.DrawableUtils;

public class FloatImageAnimator {

    private static final int ANIMATION_DURATION_MS = 300;
    /**
     * setFloatState acts only on SHOWN, DOCKING and HIDDEN. DOCKED and EXPANDING are written
     * internally, by the animation listeners and by dockViewInstant.
     */
    public static final int STATE_SHOWN = 0;
    public static final int STATE_DOCKING = 1;
    private static final int STATE_DOCKED = 2;
    private static final int STATE_EXPANDING = 3;
    public static final int STATE_HIDDEN = 4;

    private static final int DOCK_DELAY_MS = 1000;
    private static final float DIMMED_ALPHA = 0.5f;

    private AnimatorSet animatorSet;
    private View currentView;
    /**
     * Set from scheduling the delayed callback until it is removed or its animation ends.
     * expandView refuses to reschedule while this is set.
     */
    private boolean isDockPending = false;

    private void dockToEdge(View view) {
        // Removing the pending callback first stops a queued slide-back from undoing this dock.
        cancelDockCallback(view);

        Object statusObj = view.getTag(R.id.float_status);
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        // The view has already been made visible before this early return, so a docked but
        // invisible view reappears in place.
        if (statusObj != null && ((int) statusObj) == STATE_DOCKED) {
            return;
        }

        // Icon clicks stay disabled while docked. They are re-enabled only when the slide-back
        // animation ends.
        setIconClickable(view, false);

        if (animatorSet != null && animatorSet.isRunning()) {
            // Ending a running set jumps it to its end values and fires its end listener. That
            // listener's status write therefore lands before the DOCKING status set below.
            animatorSet.end();
        }

        // Always starts from translationX 0 and alpha 1, whatever the current values are. For
        // example, a 200 px wide view on a 3x density screen keeps 20 dp = 60 px visible, so it
        // moves 140 px right.
        ObjectAnimator dockAnim = ObjectAnimator.ofFloat(view, "translationX", 0f, getDockTranslationX(view))
                .setDuration(ANIMATION_DURATION_MS);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, DIMMED_ALPHA)
                .setDuration(ANIMATION_DURATION_MS);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(dockAnim, alphaAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setViewStatus(view, STATE_DOCKED);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
        // Written after start(). The listener replaces it with DOCKED when the 300 ms animation
        // ends.
        setViewStatus(view, STATE_DOCKING);
    }

    /**
     * 获取悬浮图靠边时的最终 X 轴偏移量。
     * 计算公式：View 实际宽度 - 露出的 20dp 宽度。
     * 这样 View 就会向右平移，只露出 20dp 宽度。
     *
     * @param view 悬浮图容器
     * @return 需要平移的距离
     */
    private float getDockTranslationX(View view) {
        // 露出的 20dp 宽度
        float edgeWidth = DrawableUtils.dp2px(view.getContext(), 20.0F);
        // 平移距离 = View 实际宽度 - 露出宽度
        return view.getWidth() - edgeWidth;
    }

    private void cancelDockCallback(View view) {
        // Removes only expandRunnable. An animation that is already running is not touched.
        view.removeCallbacks(expandRunnable);
        isDockPending = false;
    }

    private void scheduleDock(View view) {
        view.postDelayed(expandRunnable, DOCK_DELAY_MS);
        isDockPending = true;
    }

    /**
     * 展开/重置悬浮图状态。
     *
     * @param view 目标视图
     */
    private void expandView(View view) {
        Object statusObj = view.getTag(R.id.float_status);
        // SHOWN means there is nothing to do. Any other status, including a missing tag, goes on.
        if (statusObj != null && ((int) statusObj) == STATE_SHOWN) {
            return;
        }

        if (isDockPending) {
            return;
        }

        cancelDockCallback(view);
        view.setVisibility(View.VISIBLE);
        // After DOCK_DELAY_MS (1000 ms), expandRunnable animates currentView from the docked
        // offset back to 0.
        scheduleDock(view);
    }

    /**
     * 手动设置悬浮图的展开/收起状态。
     *
     * @param view  悬浮图容器
     * @param state 目标状态 (STATE_SHOWN, STATE_DOCKING, STATE_HIDDEN)
     */
    public void setFloatState(View view, int state) {
        if (view == null) {
            return;
        }
        currentView = view;
        // Any other state value does nothing, but currentView is still updated.
        if (state == STATE_HIDDEN) {
            hideView(view);
        } else if (state == STATE_SHOWN) {
            expandView(view);
        } else if (state == STATE_DOCKING) {
            dockToEdge(view);
        }
    }

    private void setViewStatus(View view, int state) {
        view.setTag(R.id.float_status, state);
    }

    private void setIconClickable(View view, boolean isClickable) {
        View ivIcon = view.findViewById(R.id.iv_float);
        if (ivIcon != null) {
            ivIcon.setClickable(isClickable);
        }
    }

    private void hideView(View view) {
        cancelDockCallback(view);
        // Ending the animation first makes its end listener run before HIDDEN is written, so
        // HIDDEN is the final status.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
        view.setVisibility(View.INVISIBLE);
        setViewStatus(view, STATE_HIDDEN);
    }

    /**
     * 只有当图标处于靠边状态 (DOCKED) 时，才按系数调整透明度。
     *
     * @param view       悬浮图容器
     * @param alphaValue 透明度系数，与靠边透明度相乘
     */
    public void setDockedAlpha(View view, float alphaValue) {
        if (view == null) {
            return;
        }

        Object statusObj = view.getTag(R.id.float_status);
        if (statusObj != null && ((int) statusObj) == STATE_DOCKED) {
            cancelDockCallback(view);
            // Scales the docked alpha; for example, alphaValue 0.4 gives 0.5 × 0.4 = 0.2. Views in
            // any other status keep both their alpha and their pending callback.
            view.setAlpha(DIMMED_ALPHA * alphaValue);
        }
    }

    /**
     * 立即将图标停靠在边缘，无动画。
     *
     * @param view        悬浮图容器
     * @param dockedAlpha 是否设置靠边时的透明度
     */
    public void dockViewInstant(View view, boolean dockedAlpha) {
        if (view == null) {
            return;
        }

        cancelDockCallback(view);
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }

        // When dockedAlpha is false, the current alpha is kept, so a view shown at 1.0 stays
        // opaque while docked.
        if (dockedAlpha) {
            view.setAlpha(DIMMED_ALPHA);
        }

        // Jumps straight to the docked offset, with no animation and no DOCKING phase.
        view.setTranslationX(getDockTranslationX(view));
        view.setVisibility(View.VISIBLE);
        setViewStatus(view, STATE_DOCKED);
        setIconClickable(view, false);
    }

    /**
     * Slides currentView from the docked offset to 0 and from alpha 0.5 to 1 over 300 ms, always
     * starting from those values. The view is marked EXPANDING until the end listener sets SHOWN,
     * re-enables the icon and clears isDockPending.
     */
    private Runnable expandRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentView != null) {
                currentView.setVisibility(View.VISIBLE);
                if (animatorSet != null && animatorSet.isRunning()) {
                    animatorSet.end();
                }
                ObjectAnimator showAnim = ObjectAnimator.ofFloat(currentView, "translationX", getDockTranslationX(currentView), 0f)
                        .setDuration(ANIMATION_DURATION_MS);
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(currentView, "alpha", DIMMED_ALPHA, 1f)
                        .setDuration(ANIMATION_DURATION_MS);
                animatorSet = new AnimatorSet();
                animatorSet.playTogether(showAnim, alphaAnim);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // currentView is read when the animation ends, so a setFloatState call
                        // made meanwhile redirects this status write to the newer view.
                        if (currentView != null) {
                            setViewStatus(currentView, STATE_SHOWN);
                            setIconClickable(currentView, true);
                            isDockPending = false;
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animatorSet.start();
                setViewStatus(currentView, STATE_EXPANDING);
            }
        }
    };
}
