package com.zenretec.cleansdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that spins while something is loading.
 */
public class LoadingAnimImageView extends AppCompatImageView {
    private boolean loading;

    public LoadingAnimImageView(Context context) {
        super(context);
    }

    public LoadingAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        if (loading) {
            return;
        }
        loading = true;
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopLoading() {
        loading = false;
        clearAnimation();
    }

    public boolean isLoading() {
        return loading;
    }
}
