/*
 * Connects ManorPropertyView's fields to the child views of its inflated layout and later releases
 * them. The constructor looks up each view by id in source, checks its type and assigns it to the
 * matching field. findRequiredViewAsType fails with a message naming the field when a view is
 * missing or of the wrong type. unbind sets every field to null so the view no longer holds its
 * children, and it may run only once.
 */
package com.seltarel.light2345.main.home.property;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;

public class ManorPropertyView_ViewBinding implements Unbinder {
  private ManorPropertyView target;

  @UiThread
  public ManorPropertyView_ViewBinding(ManorPropertyView target) {
    // The target view itself is the root searched for its children.
    this(target, target);
  }

  @UiThread
  public ManorPropertyView_ViewBinding(ManorPropertyView target, View source) {
    this.target = target;

    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvNick = Utils.findRequiredViewAsType(source, R.id.tv_home_assets_nick, "field 'mTvNick'", TextView.class);
    target.mTvLevel = Utils.findRequiredViewAsType(source, R.id.tv_home_assets_level, "field 'mTvLevel'", TextView.class);
    // mLeftView is declared as a plain View, so it is looked up without a type check.
    target.mLeftView = Utils.findRequiredView(source, R.id.view_home_assets_left, "field 'mLeftView'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_home_assets_jy, "field 'mProgressBar'", ProgressBar.class);
    target.mTvJy = Utils.findRequiredViewAsType(source, R.id.tv_home_assets_jy, "field 'mTvJy'", TextView.class);
    target.mIvGold = Utils.findRequiredViewAsType(source, R.id.iv_home_assets_gold, "field 'mIvGold'", ImageView.class);
    target.mTvTx = Utils.findRequiredViewAsType(source, R.id.tv_home_assets_tx, "field 'mTvTx'", TextView.class);
    target.mTvGoldBt = Utils.findRequiredViewAsType(source, R.id.tv_home_assets_gold_bt, "field 'mTvGoldBt'", TextView.class);
    target.mGroupRight0 = Utils.findRequiredViewAsType(source, R.id.right_group0, "field 'mGroupRight0'", Group.class);
    target.mIvFruit = Utils.findRequiredViewAsType(source, R.id.iv_home_assets_fruit, "field 'mIvFruit'", ImageView.class);
    target.mTvFruit = Utils.findRequiredViewAsType(source, R.id.tv_home_assets_fruit, "field 'mTvFruit'", TextView.class);
    target.mTvFruitBt = Utils.findRequiredViewAsType(source, R.id.tv_home_assets_bt, "field 'mTvFruitBt'", TextView.class);
    target.mGroupRight1 = Utils.findRequiredViewAsType(source, R.id.right_group1, "field 'mGroupRight1'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManorPropertyView target = this.target;
    // A second unbind call throws, because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mTvNick = null;
    target.mTvLevel = null;
    target.mLeftView = null;
    target.mProgressBar = null;
    target.mTvJy = null;
    target.mIvGold = null;
    target.mTvTx = null;
    target.mTvGoldBt = null;
    target.mGroupRight0 = null;
    target.mIvFruit = null;
    target.mTvFruit = null;
    target.mTvFruitBt = null;
    target.mGroupRight1 = null;
  }
}
