/*
 * Relays the outcome of a Glide request to an ImageCallback and passes back the callback's
 * boolean. Under the RequestListener contract, returning true tells Glide the event was handled,
 * so Glide does not update the target itself.
 */
package com.galdetix.gamezonesdk.util;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galdetix.gamezonesdk.presenter.ImageCallback;

public final class ImageLoadListener implements RequestListener {

    public final ImageCallback callback;

    public ImageLoadListener(ImageCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        // The callback is dereferenced without a null check, so it must be non-null.
        return callback.onLoadFailed();
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The cast assumes a Drawable request, as in DrawableTarget.
        Drawable d = (Drawable) resource;
        return callback.onResourceReady(d);
    }
}
