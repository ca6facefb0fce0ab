package com.common.interactive.tool.glide;

import android.graphics.drawable.Drawable;

/**
 * Image load result handed back to a plugin; returning true means the listener handled it.
 */
public interface IRequestListener {
    boolean onResourceReady(Drawable resource, Object model, boolean isFirstResource);

    boolean onLoadFailed(Exception e, Object model, boolean isFirstResource);
}
