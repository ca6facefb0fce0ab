/*
 * Starts view animations: either an endlessly repeating WidthAnimation built from the screen's
 * pixel width, optionally with a listener, or a one-shot animation loaded from a resource. Each
 * start method returns silently when the view is null, and the two loop methods share
 * getScreenWidth to size the animation.
 */
package com.zenretec.cleansdk.animation;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ViewAnimationHelper {

    public static void startLoopAnimation(Context context, View view) {
        if (view == null) {
            return;
        }

        // 获取屏幕像素宽度
        int width = getScreenWidth(context);
        // With a null context the width is 0, and that 0 is still passed to WidthAnimation.
        Animation animation = new WidthAnimation(width);
        // 设置动画播放次数
        animation.setRepeatCount(Animation.INFINITE);
        // 触发动画
        view.startAnimation(animation);
    }

    /**
     * Returns 0 for a null context; a non-null context that is not an Activity uses the
     * display metrics of its resources.
     */
    private static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        if (!(context instanceof Activity)) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        // For an Activity, the width comes from the default display of its window manager rather
        // than from its resources.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static void startResAnimation(Context context, View view,
                                         int animationRes, AnimationCallback callback) {
        if (view == null) {
            return;
        }
        // loadAnimation needs a valid context and resource id; unlike the view, the context is not
        // checked here.
        Animation animation = AnimationUtils.loadAnimation(context, animationRes);
        if (callback != null) {
            // AnimationCallback is passed to setAnimationListener, so it is an
            // Animation.AnimationListener; a null callback leaves the animation without a
            // listener.
            animation.setAnimationListener(callback);
        }
        view.startAnimation(animation);
    }

    public static void startLoopAnimationWithListener(Context context, View view,
                                                      Animation.AnimationListener animationListener) {
        if (view == null) {
            return;
        }
        int width = getScreenWidth(context);
        Animation animation = new WidthAnimation(width);
        // 设置动画播放次数
        animation.setRepeatCount(Animation.INFINITE);
        // Set even when null, in which case the loop runs without a listener.
        animation.setAnimationListener(animationListener);
        // 触发动画
        view.startAnimation(animation);
    }
}
