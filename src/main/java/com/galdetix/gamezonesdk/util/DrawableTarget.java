/*
 * Adapts a Glide target to ImageCallback. When Glide delivers the loaded image, onResourceReady
 * casts it to a Drawable and forwards it, and does nothing if no callback was given.
 */
package com.galdetix.gamezonesdk.util;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galdetix.gamezonesdk.presenter.ImageCallback;

public final class DrawableTarget extends SimpleTarget {

    public final ImageCallback callback;

    public DrawableTarget(ImageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // The raw SimpleTarget type receives Object, so this cast assumes the request was built to
        // load Drawables.
        Drawable drawable = (Drawable) resource;
        if (callback != null) {
            callback.onResourceReady(drawable);
        }
    }
}
