/*
 * Static helpers that start or stop an ImageView's frame animation and fade a view in or out over
 * 200 ms.
 */
package com.seltarel.light2345.main.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

public class ViewAnimHelper {

    /**
     * Stops the drawable only when it is an AnimationDrawable, but hides the view in every case; a
     * null imgView does nothing.
     */
    public static void hideFrameAnimation(ImageView imgView) {
        if (imgView != null) {
            if (imgView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) imgView.getDrawable()).stop();
            }
            imgView.setVisibility(View.GONE);
        }
    }
    /**
     * Unlike hideFrameAnimation, there is no null check here, so imgView must not be null.
     */
    public static void startFrameAnimation(ImageView imgView) {
        if (imgView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) imgView.getDrawable()).start();
        }
    }

    public static void fadeView(final View view, final boolean appear) {
        if (view == null) {
            return;
        }

        float realTranslationY = appear ? 0 : view.getHeight();
        view.setTranslationY(0);
        // Alpha is set to the animation's start value and the view is made visible before
        // animating, so a fade-in starts from invisible and a fade-out starts from fully shown,
        // with no flash.
        view.setAlpha(appear ? 0F : 1F);
        view.setVisibility(View.VISIBLE);
        ObjectAnimator fadeView = ObjectAnimator.ofFloat(view, "Alpha", appear ? 0F : 1F, appear ? 1F : 0F);
        fadeView.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a fade-out ends with GONE. onAnimationEnd also runs when the animator is
                // cancelled.
                if (!appear) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        fadeView.setDuration(200);
        fadeView.start();
    }
}
