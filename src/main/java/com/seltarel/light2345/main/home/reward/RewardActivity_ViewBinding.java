/*
 * Fills RewardActivity's seven @BindView fields by looking up ids in a source view, by default the
 * window's decor view, and unbind sets them all back to null. Unbinding a second time throws.
 */
package com.seltarel.light2345.main.home.reward;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;

public class RewardActivity_ViewBinding implements Unbinder {
  private RewardActivity target;

  @UiThread
  public RewardActivity_ViewBinding(RewardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RewardActivity_ViewBinding(RewardActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredView calls throw IllegalStateException when an id is missing from
    // the layout, so every one of these views must exist.
    target.layout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'layout'", LinearLayout.class);
    target.closeView = Utils.findRequiredView(source, R.id.iv_close, "field 'closeView'");
    target.lineView = Utils.findRequiredView(source, R.id.line, "field 'lineView'");
    target.emptyView = Utils.findRequiredView(source, R.id.view_empty, "field 'emptyView'");
    target.btnRead = Utils.findRequiredView(source, R.id.btn_read, "field 'btnRead'");
    target.ivHeaderGold = Utils.findRequiredViewAsType(source, R.id.iv_header_gold, "field 'ivHeaderGold'", ImageView.class);
    target.stub = Utils.findRequiredViewAsType(source, R.id.stub, "field 'stub'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardActivity target = this.target;
    // target is cleared on the first call, so a repeated unbind fails here instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.closeView = null;
    target.lineView = null;
    target.emptyView = null;
    target.btnRead = null;
    target.ivHeaderGold = null;
    target.stub = null;
  }
}
