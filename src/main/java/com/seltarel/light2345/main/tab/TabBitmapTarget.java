/*
 * Glide target that puts a loaded bitmap into one tab's ImageView, holding a MainTabsHelper
 * reference alongside it.
 */
package com.seltarel.light2345.main.tab;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class TabBitmapTarget extends SimpleTarget<Bitmap> {

    final ImageView imageView;
    final MainTabsHelper mainTabsHelper;

    TabBitmapTarget(MainTabsHelper mainTabsHelper, ImageView imageView) {
        this.mainTabsHelper = mainTabsHelper;
        this.imageView = imageView;
    }

    /**
     * Runs once Glide has the decoded bitmap; the transition is ignored, so the image is set
     * without animation.
     */
    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        imageView.setImageBitmap(resource);
    }

}
