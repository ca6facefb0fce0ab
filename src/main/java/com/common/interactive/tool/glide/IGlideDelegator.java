package com.common.interactive.tool.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Image loading that the host performs for its plugins.
 */
public interface IGlideDelegator {
    void displayCornerImageViewWithListener(ImageView view, String url, int cornerRadius, IRequestListener listener);

    void displayGifImageView(int gifImageRes, ImageView gifImageView);

    void displayImageViewWithListener(ImageView view, String url, IRequestListener listener);

    void displayircleCropTransform(ImageView view, String url, Drawable defaultImageId);

    void load(ImageView imageView, Drawable url);

    void load(ImageView imageView, Drawable url, Drawable errDrawable);

    void load(ImageView imageView, Drawable url, Drawable errDrawable, IRequestListener listener);

    void load(ImageView imageView, String url);

    void load(ImageView imageView, String url, int errId);

    void load(ImageView imageView, String url, Drawable errDrawable);

    void load(ImageView imageView, String url, Drawable errDrawable, IRequestListener listener);

    void loadNoHolder(ImageView imageView, Drawable url);

    void loadWithRGB565(ImageView imageView, String url, Drawable errDrawable);
}
