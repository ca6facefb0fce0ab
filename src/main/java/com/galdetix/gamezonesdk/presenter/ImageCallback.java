/*
 * Two image-load outcomes, each returning a boolean: a ready Drawable, or failure.
 */
package com.galdetix.gamezonesdk.presenter;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
    boolean onResourceReady(Drawable drawable);

    boolean onLoadFailed();
}
