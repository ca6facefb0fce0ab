/*
 * A stateful drawable that plays a one-shot fading ripple. When a state is both pressed and
 * enabled, it runs a 250ms linear animator that drives radiusRatio from 0 to 1. draw paints a
 * circle whose radius grows with that ratio while its alpha falls from 128 to 0. Releasing does
 * not stop it; the animation runs out and leaves the circle fully transparent.
 */
package com.zenretec.cleansdk.widget.drawable;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melrevik.libclean.utils.AppContextHolder;
import com.zenretec.cleansdk.R;

public class TabRippleDrawable extends Drawable {

    private static final String PROPERTY_RADIUS_RATIO = "radiusRatio";
    private static final int MAX_ALPHA = 128;
    private static final int ANIM_DURATION = 250;

    private float centerX;
    private float centerY;
    private float radius;
    private float radiusRatio;
    private Paint paint;
    private ObjectAnimator rippleAnimator;
    private boolean supportsAnimation;

    public TabRippleDrawable() {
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

    private void initialize() {
        // ObjectAnimator exists from API 11. Below that, supportsAnimation stays false,
        // rippleAnimator stays null, and onStateChange never starts it.
        if (Build.VERSION.SDK_INT >= 11) {
            supportsAnimation = true;
            rippleAnimator = ObjectAnimator.ofFloat(this, PROPERTY_RADIUS_RATIO, 0, 1);
            rippleAnimator.setDuration(ANIM_DURATION);
            rippleAnimator.setInterpolator(new LinearInterpolator());
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.main_blue));
        // draw recomputes alpha on every frame, so this initial value and any later setAlpha call
        // are overwritten on the next draw.
        setAlpha(0);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Alpha falls in step with growth: ratio 0.5 gives 128 × 0.5 = 64, and ratio 1 gives 0, so
        // the last frame is invisible. At the starting ratio 0 the radius is also 0, so nothing
        // shows before the first press.
        paint.setAlpha((int) (MAX_ALPHA * (1 - radiusRatio)));
        canvas.drawCircle(centerX, centerY, radius * radiusRatio, paint);
    }

    @SuppressLint("NewApi")
    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean pressed = false;
        boolean enabled = false;
        for (int i : stateSet) {
            if (i == android.R.attr.state_pressed) {
                pressed = true;
            }
            if (i == android.R.attr.state_enabled) {
                enabled = true;
            }
        }

        // Both flags are required, so a disabled view shows no ripple when pressed.
        if (supportsAnimation && pressed && enabled) {
            rippleAnimator.start();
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
        centerX = ((float) (right - left)) / 2;
        centerY = ((float) (bottom - top)) / 2;
        // Using the larger half reaches the midpoints of the farther edges: bounds 0,0,100,60 give
        // centre (50, 30) and radius 50.
        radius = Math.max(centerX, centerY);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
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
