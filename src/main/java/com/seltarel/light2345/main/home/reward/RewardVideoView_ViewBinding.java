/*
 * Binds RewardVideoView's shimmer layout, background image and amount text from its view tree into
 * the matching fields, and unbind sets them back to null, which RewardVideoView.onDestroy triggers
 * through its Unbinder.
 */
package com.seltarel.light2345.main.home.reward;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.view.ShimmerLayout;

public class RewardVideoView_ViewBinding implements Unbinder {
  private RewardVideoView target;

  @UiThread
  public RewardVideoView_ViewBinding(RewardVideoView target) {
    // The target doubles as the root searched for the three child views.
    this(target, target);
  }

  @UiThread
  public RewardVideoView_ViewBinding(RewardVideoView target, View source) {
    this.target = target;

    // A missing id or a view of another type makes findRequiredViewAsType throw, so the layout
    // must contain all three with these types.
    target.mShimmerLayout = Utils.findRequiredViewAsType(source, R.id.view_reward_shimmerLayout, "field 'mShimmerLayout'", ShimmerLayout.class);
    target.mIvRewardImg = Utils.findRequiredViewAsType(source, R.id.iv_reward_bg, "field 'mIvRewardImg'", ImageView.class);
    target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_reward_amount, "field 'mTvAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardVideoView target = this.target;
    // A second unbind throws because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShimmerLayout = null;
    target.mIvRewardImg = null;
    target.mTvAmount = null;
  }
}
