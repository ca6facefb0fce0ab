/*
 * Wires RewardAdView to its layout: the constructors look up the reward image, progress bar and
 * countdown text by id and store them in the target's fields, and unbind clears those fields
 * again.
 */
package com.seltarel.light2345.main.home.reward;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;

public class RewardAdView_ViewBinding implements Unbinder {
  private RewardAdView target;

  @UiThread
  public RewardAdView_ViewBinding(RewardAdView target) {
    // With only a target given, the target itself is the root searched for the child views.
    this(target, target);
  }

  @UiThread
  public RewardAdView_ViewBinding(RewardAdView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or has another type, so the layout must
    // hold all three views.
    target.mIvRewardImg = Utils.findRequiredViewAsType(source, R.id.iv_reward_ad, "field 'mIvRewardImg'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_reward, "field 'mProgressBar'", ProgressBar.class);
    target.mTvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'mTvCountDown'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardAdView target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvRewardImg = null;
    target.mProgressBar = null;
    target.mTvCountDown = null;
  }
}
