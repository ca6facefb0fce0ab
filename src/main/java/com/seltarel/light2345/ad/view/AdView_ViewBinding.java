/*
 * Links AdView's annotated fields to views in its inflated layout and clears those links again.
 * The constructor looks up each id under the source view and assigns the result, and the lookup
 * fails if a view is missing or has the wrong type. unbind sets every field back to null. This is
 * why AdView's timer and helpers test the views for null before using them.
 */
package com.seltarel.light2345.ad.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;

public class AdView_ViewBinding implements Unbinder {
    private AdView target;

    @UiThread
    public AdView_ViewBinding(AdView target) {
        // Uses the AdView itself as the root for the lookups.
        this(target, target);
    }

    @UiThread
    public AdView_ViewBinding(AdView target, View source) {
        this.target = target;

        target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.id_ad_container, "field 'mAdContainer'", FrameLayout.class);
        target.mImageAd = Utils.findRequiredViewAsType(source, R.id.iv_ad, "field 'mImageAd'", ImageView.class);
        target.mImageLogo = Utils.findRequiredViewAsType(source, R.id.iv_ad_logo, "field 'mImageLogo'", ImageView.class);
        target.mTvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'mTvSkip'", TextView.class);
        target.mLogoContainer = Utils.findRequiredView(source, R.id.ll_logo, "field 'mLogoContainer'");
        target.mTvCanNotSkip = Utils.findRequiredViewAsType(source, R.id.tv_can_not_skip, "field 'mTvCanNotSkip'", TextView.class);
        target.mHolderView = Utils.findRequiredViewAsType(source, R.id.tv_placeholder, "field 'mHolderView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdView target = this.target;
        // The target is cleared before the fields, so a second unbind throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAdContainer = null;
        target.mImageAd = null;
        target.mImageLogo = null;
        target.mTvSkip = null;
        target.mLogoContainer = null;
        target.mTvCanNotSkip = null;
        target.mHolderView = null;
    }
}
