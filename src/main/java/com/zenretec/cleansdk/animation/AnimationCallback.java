package com.zenretec.cleansdk.animation;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks; subclasses override only what they need.
 */
public class AnimationCallback implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
