package com.zenretec.cleansdk.animation;

import android.view.animation.TranslateAnimation;

/**
 * Sweeps a view across the given width, from left of the screen to its right edge.
 */
public class WidthAnimation extends TranslateAnimation {
    public WidthAnimation(int width) {
        super(-width, width, 0, 0);
        setDuration(1500);
    }
}
