/*
 * An image view that repeats a short wobble while it is attached to a window. The wobble rotates
 * through 0, 15, -15, 15 and 0 degrees while moving down by a dimension resource and back. Both
 * parts run for 360 ms after a 1 s delay. The end listener restarts the set, and the detached
 * flag, set by attach and detach, decides whether it does.
 */
package com.seltarel.light2345.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.seltarel.light2345.R;

public class GiftPacketImageView extends AppCompatImageView {
    private static final float maxRotation = 15;
    private static final float minRotation = -15;

    private static final long animDuration = 360;
    private static final long startDelay = 1000;

    private AnimatorSet animatorSet;
    /**
     * Starts true so the end listener cannot restart the set before the view is first attached.
     */
    private boolean detached = true;

    public GiftPacketImageView(Context context) {
        super(context);
        setupAnimation();
    }

    public GiftPacketImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAnimation();
    }

    public GiftPacketImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animatorSet != null) {
            detached = false;
            // Clears any pose left from an earlier run before the set starts again.
            setRotation(0);
            setTranslationY(0);
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSet != null) {
            // This must be set before cancel, because cancelling calls onAnimationEnd, which would
            // otherwise restart the set.
            detached = true;
            animatorSet.cancel();
            setRotation(0);
            setTranslationY(0);
        }
    }

    private void setupAnimation() {
        animatorSet = new AnimatorSet();

        // With no Resources the offset stays 0, so only the rotation is visible.
        float translationY = 0;
        Resources resources = getResources();
        if (resources != null) {
            translationY = resources.getDimension(R.dimen.main_gift_packet_animation_translationY);
        }

        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, maxRotation, minRotation, maxRotation, 0);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, translationY, 0);
        translationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.playTogether(rotationAnimator, translationAnimator);
        // Duration on the set applies to each child, so rotation and movement both last 360 ms.
        animatorSet.setDuration(animDuration);
        // The delay applies on every start, including restarts from the listener, leaving a 1 s
        // pause between wobbles.
        animatorSet.setStartDelay(startDelay);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarting from the end callback makes the loop; it stops once detach has set
                // the flag.
                if (!detached && animation != null) {
                    animation.start();
                }
                setRotation(0);
                setTranslationY(0);
            }
        });
    }
}
