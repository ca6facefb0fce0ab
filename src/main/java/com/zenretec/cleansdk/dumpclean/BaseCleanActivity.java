/*
 * Base screen for the cleaning flow that loads colour-transition drawables into protected fields
 * when it is created, so subclasses can use them as backgrounds and run their transitions. Each
 * drawable is loaded through the application context held by AppContextHolder and cast to
 * TransitionDrawable, so every referenced resource must define a transition. In onDestroy all
 * fields are set to null before the parent's teardown runs.
 */
package com.zenretec.cleansdk.dumpclean;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.melrevik.libclean.utils.AppContextHolder;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.base.BaseActivity;

public class BaseCleanActivity extends BaseActivity {

    protected TransitionDrawable orangeToRed;
    protected TransitionDrawable greenToOrange;
    protected TransitionDrawable orangeToRedEnd;
    protected TransitionDrawable blueToGreenGradientAlt;
    protected TransitionDrawable greenToOrangeGradient;
    protected TransitionDrawable blueToGreenGradient;
    protected TransitionDrawable greenToOrangeAlt;
    protected TransitionDrawable blueToGreen;
    protected TransitionDrawable orangeToRedAlt;
    protected TransitionDrawable blueToGreenEnd;
    protected TransitionDrawable orangeToRedGradient;
    protected TransitionDrawable blueToGreenAlt;
    protected TransitionDrawable greenToOrangeEnd;

    /**
     * Each call loads the resource anew and returns its own drawable object, so the plain, Alt and
     * End fields can run their transitions separately even where they share a resource.
     */
    private void loadTransitionDrawables() {
        blueToGreen = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_blue2green);
        blueToGreenGradient = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_blue2green_gradient);
        greenToOrange = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_green2orange);
        greenToOrangeGradient = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_green2orange_gradient);
        orangeToRed = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_oragle2red);
        orangeToRedGradient = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_oragle2red_gradient);

        // These load the same resources as blueToGreen, greenToOrange and orangeToRed, giving
        // second objects that subclasses can drive independently of the first set.
        blueToGreenAlt = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_blue2green);
        greenToOrangeAlt = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_green2orange);
        orangeToRedAlt = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_oragle2red);
        blueToGreenEnd = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_blue2green_end);
        greenToOrangeEnd = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_green2orange_end);
        orangeToRedEnd = (TransitionDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.drawable_oragle2red_end);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so a subclass that calls super first can read every loaded
        // field in the rest of its own onCreate.
        loadTransitionDrawables();
    }

    @Override
    protected void onDestroy() {

        blueToGreen = null;
        greenToOrange = null;
        orangeToRed = null;
        blueToGreenGradient = null;
        greenToOrangeGradient = null;
        orangeToRedGradient = null;

        blueToGreenGradientAlt = null;
        blueToGreenAlt = null;
        greenToOrangeAlt = null;
        orangeToRedAlt = null;

        blueToGreenEnd = null;
        greenToOrangeEnd = null;
        orangeToRedEnd = null;

        // The fields are cleared before the parent's onDestroy, so none of the drawables is still
        // referenced by this activity once teardown continues.
        super.onDestroy();
    }
}
