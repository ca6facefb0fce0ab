/*
 * Maps time ratio t to 1 + 2^(-10t)·sin((t − period/4)·2π/period), which starts at 0, overshoots 1
 * and settles toward 1 in decaying swings.
 */
package com.seltarel.light2345.main.home.dynamic.bubblearea;

import android.view.animation.Interpolator;

/**
 * 弹性插值器，先越过终点，再以衰减振荡的方式回到终点
 */
public class ElasticOutInterpolator implements Interpolator {

    /**
     * 弹簧周期
     */
    private float period = 0.6f;

    public ElasticOutInterpolator() {
    }

    /**
     * @param period 弹簧周期
     */
    public ElasticOutInterpolator(float period) {
        this.period = period;
    }

    /**
     * @param elapsedRatio 经过时间/动画时间
     * @return 变化比例系数
     */
    @Override
    public float getInterpolation(float elapsedRatio) {
        float elapsedPeriodFraction = (elapsedRatio - period / 4f);
        // 振幅按2的负指数衰减
        double weaken = Math.pow(2, -10f * elapsedRatio);
        // With the default period 0.6 and t=0.3, the angle is π/2 and the decay factor is 0.125,
        // giving 1.125.
        double perRad = elapsedPeriodFraction * (2d * Math.PI) / period;
        return (float) (weaken * Math.sin(perRad) + 1f);
    }
}
