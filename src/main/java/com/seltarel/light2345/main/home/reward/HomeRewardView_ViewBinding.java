/*
 * Binds HomeRewardView's five layout views by id for ButterKnife. The two-argument constructor
 * looks up each required view in the source view and assigns it to the matching field. The
 * one-argument form uses the target itself as the source. unbind clears the target and nulls all
 * five fields, so code that runs later has to check them for null.
 */
package com.seltarel.light2345.main.home.reward;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.view.ShimmerLayout;

public class HomeRewardView_ViewBinding implements Unbinder {
  private HomeRewardView target;

  @UiThread
  public HomeRewardView_ViewBinding(HomeRewardView target) {
    this(target, target);
  }

  @UiThread
  public HomeRewardView_ViewBinding(HomeRewardView target, View source) {
    this.target = target;

    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout_reward, "field 'mFrameLayout'", FrameLayout.class);
    target.ivRewardBg = Utils.findRequiredViewAsType(source, R.id.iv_reward_bg, "field 'ivRewardBg'", ImageView.class);
    target.tvRewardAmount = Utils.findRequiredViewAsType(source, R.id.tv_reward_amount, "field 'tvRewardAmount'", TextView.class);
    target.tvRewardReceiveTime = Utils.findRequiredViewAsType(source, R.id.tv_reward_receive_time, "field 'tvRewardReceiveTime'", TextView.class);
    target.mShimmerLayout = Utils.findRequiredViewAsType(source, R.id.view_reward_shimmerLayout, "field 'mShimmerLayout'", ShimmerLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeRewardView target = this.target;
    // A second call throws IllegalStateException because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameLayout = null;
    target.ivRewardBg = null;
    target.tvRewardAmount = null;
    target.tvRewardReceiveTime = null;
    target.mShimmerLayout = null;
  }
}
