package com.zenretec.cleansdk.animation;

import android.animation.TypeEvaluator;

/**
 * Interpolates a view height between two values.
 */
public class HeightEvaluator implements TypeEvaluator<Integer> {
    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        return (int) (startValue + fraction * (endValue - startValue));
    }
}
