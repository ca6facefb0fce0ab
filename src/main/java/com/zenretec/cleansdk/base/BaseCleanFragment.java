/*
 * Fragment base that, in onCreate, loads a set of TransitionDrawable backgrounds for
 * blue-to-green, green-to-orange and orange-to-red colour changes, and drops them in onDestroy.
 * Each colour pair has a base drawable, a Second one loaded from the same resource by a separate
 * call, an End variant and a Gradient variant. pendingTransition is not loaded here; it starts
 * null and is cleared with the rest.
 */
package com.zenretec.cleansdk.base;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.melrevik.libclean.utils.AppContextHolder;
import com.zenretec.cleansdk.R;

public class BaseCleanFragment extends BaseFragment {

    /**
     * 基础渐变背景，蓝色渐变到绿色
     */
    protected TransitionDrawable blueToGreen;

    /**
     * 基础渐变背景，蓝色渐变到绿色
     */
    protected TransitionDrawable blueToGreenSecond;

    /**
     * 基础渐变背景，蓝色渐变到绿色
     */
    protected TransitionDrawable blueToGreenEnd;

    /**
     * 渐变背景（gradient），蓝色渐变到绿色
     */
    protected TransitionDrawable blueToGreenGradient;

    /**
     * 基础渐变背景，绿色渐变到橙色
     */
    protected TransitionDrawable greenToOrange;

    /**
     * 基础渐变背景，绿色渐变到橙色
     */
    protected TransitionDrawable greenToOrangeSecond;

    /**
     * 基础渐变背景，绿色渐变到橙色
     */
    protected TransitionDrawable greenToOrangeEnd;

    /**
     * 渐变背景（gradient），绿色渐变到橙色
     */
    protected TransitionDrawable greenToOrangeGradient;

    /**
     * 基础渐变背景，橙色渐变到红色
     */
    protected TransitionDrawable orangeToRed;

    /**
     * 基础渐变背景，橙色渐变到红色
     */
    protected TransitionDrawable orangeToRedSecond;

    /**
     * 基础渐变背景，橙色渐变到红色
     */
    protected TransitionDrawable orangeToRedEnd;

    /**
     * 渐变背景（gradient），橙色渐变到红色
     */
    protected TransitionDrawable orangeToRedGradient;

    /**
     * 待定 渐变背景
     */
    protected TransitionDrawable pendingTransition;

    /**
     * Each resource is cast to TransitionDrawable, so a resource of another drawable type throws
     * ClassCastException here, during onCreate. All of them are loaded through
     * AppContextHolder.getContext() rather than the fragment's own context.
     */
    private void initDrawables() {
        blueToGreen = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_blue2green);
        blueToGreenGradient = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_blue2green_gradient);

        greenToOrange = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_green2orange);
        greenToOrangeGradient = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_green2orange_gradient);

        orangeToRed = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_oragle2red);
        orangeToRedGradient = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_oragle2red_gradient);

        // Each Second field comes from its own getDrawable call on the same resource as its base
        // field, not from a reference to that field.
        blueToGreenSecond = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_blue2green);
        greenToOrangeSecond = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_green2orange);
        orangeToRedSecond = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_oragle2red);

        blueToGreenEnd = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_blue2green_end);
        greenToOrangeEnd = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_green2orange_end);
        orangeToRedEnd = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_oragle2red_end);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the drawables exist before the fragment's view is created.
        initDrawables();
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy(); reading any of these fields after onDestroy yields
        // null.
        blueToGreen = null;
        greenToOrange = null;
        orangeToRed = null;
        blueToGreenGradient = null;
        greenToOrangeGradient = null;
        orangeToRedGradient = null;
        pendingTransition = null;

        blueToGreenSecond = null;
        greenToOrangeSecond = null;
        orangeToRedSecond = null;

        blueToGreenEnd = null;
        greenToOrangeEnd = null;
        orangeToRedEnd = null;
        super.onDestroy();
    }
}
