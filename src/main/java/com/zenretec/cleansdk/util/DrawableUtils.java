package com.zenretec.cleansdk.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Builds the pressed / disabled / normal backgrounds of the capsule buttons.
 */
public final class DrawableUtils {
    private static final int[] PRESSED = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    private static final int[] DISABLED = {-android.R.attr.state_enabled};
    private static final int[] NORMAL = {};

    private DrawableUtils() {
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static class StateDrawableBuilder {
        private float radius;
        private int strokeWidth;
        private int[] solidColors;
        private int[] strokeColors;
        private int[] gradientColors;

        public StateDrawableBuilder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        /** Stroke width in pixels. */
        public StateDrawableBuilder setStrokeColorRes(int width) {
            this.strokeWidth = width;
            return this;
        }

        /** Stroke width in pixels. */
        public StateDrawableBuilder setStrokeColor(int width) {
            this.strokeWidth = width;
            return this;
        }

        /** normal, pressed, disabled fill colours. */
        public StateDrawableBuilder setSolidColors(int... colors) {
            this.solidColors = colors;
            return this;
        }

        /** (stroke, fill) pairs for normal, pressed and disabled. */
        public StateDrawableBuilder setStrokeColors(int... colors) {
            this.strokeColors = colors;
            return this;
        }

        /** normal start/end, pressed start/end, disabled. */
        public StateDrawableBuilder setGradientColors(int... colors) {
            this.gradientColors = colors;
            return this;
        }

        private GradientDrawable shape() {
            GradientDrawable d = new GradientDrawable();
            d.setCornerRadius(radius);
            return d;
        }

        private static int at(int[] colors, int i, int fallback) {
            return colors != null && i < colors.length ? colors[i] : fallback;
        }

        public StateListDrawable build() {
            GradientDrawable[] states = new GradientDrawable[3];
            for (int i = 0; i < 3; i++) {
                GradientDrawable d = shape();
                if (gradientColors != null) {
                    if (i < 2) {
                        d.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        d.setColors(new int[]{at(gradientColors, i * 2, 0), at(gradientColors, i * 2 + 1, 0)});
                    } else {
                        d.setColor(at(gradientColors, 4, 0));
                    }
                } else if (strokeColors != null) {
                    int stroke = at(strokeColors, i * 2, at(strokeColors, 0, 0));
                    d.setStroke(strokeWidth, stroke);
                    d.setColor(at(strokeColors, i * 2 + 1, at(strokeColors, 1, 0)));
                } else {
                    d.setColor(at(solidColors, i, at(solidColors, 0, 0)));
                }
                states[i] = d;
            }
            StateListDrawable list = new StateListDrawable();
            list.addState(PRESSED, states[1]);
            list.addState(DISABLED, states[2]);
            list.addState(NORMAL, states[0]);
            return list;
        }
    }
}
