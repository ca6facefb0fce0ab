/*
 * A stateful drawable that paints a filled translucent circle with a fixed 20dp radius at the
 * centre of its bounds while pressed. onStateChange sets the pressed flag and starts a 50ms linear
 * animator. The animator grows radiusRatio from 0 to 1 through the reflective setter, and each
 * step invalidates the drawable. draw multiplies the radius by that ratio and paints only while
 * pressed, or while the animator's listener reports it is still running.
 */
package com.zenretec.cleansdk.widget.drawable;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.DensityUtils;
import com.zenretec.cleansdk.R;

public class PressedRippleDrawable extends Drawable {

    private static final String PROPERTY_RADIUS_RATIO = "radiusRatio";
    private static final int ANIM_DURATION = 50;
    /**
     * Converted once when the class loads, so the circle size ignores the bounds.
     */
    private static final float RADIUS_PX = DensityUtils.dp2px(20.0F);

    private boolean animationEnabled;
    private boolean pressed;
    private boolean isAnimating;
    private float centerX;
    private float centerY;
    private float radius;
    private float radiusRatio;
    private Paint paint;
    private ObjectAnimator rippleAnimator;


    public PressedRippleDrawable() {
        super();
        initialize();
    }

    @Keep
    private void setRadiusRatio(float f) {
        if (radiusRatio != f) {
            radiusRatio = f;
            invalidateSelf();
        }
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        // After release, pressed is false, but a running grow animation still draws until
        // onAnimationEnd clears isAnimating.
        if (pressed || isAnimating) {
            canvas.drawCircle(centerX, centerY, radius * radiusRatio, paint);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean shouldStartAnim = false;
        // Any state set that contains state_pressed counts as pressed; all other states are
        // ignored.
        for (int i : stateSet) {
            if (i == android.R.attr.state_pressed) {
                shouldStartAnim = true;
                break;
            }
        }

        if (shouldStartAnim) {
            pressed = true;
            if (animationEnabled) {
                // Each pressed state change starts the animator again, which restarts the growth
                // from ratio 0.
                rippleAnimator.start();
            } else {
                // Without animation, the circle appears at full radius at once.
                radiusRatio = 1.0F;
                invalidateSelf();
            }
        } else {
            pressed = false;
            // Release only requests a redraw; draw then paints nothing unless the animator is
            // still running.
            invalidateSelf();
        }

        return super.onStateChange(stateSet);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The centre is half the width and half the height: bounds 0,0,80,40 give (40, 20).
        centerX = ((float) (right - left)) / 2;
        centerY = ((float) (bottom - top)) / 2;
        radius = RADIUS_PX;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @SuppressLint("NewApi")
    private void initialize() {
        animationEnabled = true;
        rippleAnimator = ObjectAnimator.ofFloat(this, PROPERTY_RADIUS_RATIO, 0.0F, 1.0F);
        rippleAnimator.setDuration(ANIM_DURATION);
        rippleAnimator.setInterpolator(new LinearInterpolator());
        rippleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.pressed_ripple));
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
