package com.seltarel.light2345.baseservice.utils;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener for callers that only override onAnimationEnd.
 */
public abstract class AnimationEndListener extends AnimatorListenerAdapter {
}
