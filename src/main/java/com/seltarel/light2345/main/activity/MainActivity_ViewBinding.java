/*
 * Binds MainActivity's view fields to views found by id under a source view, using ButterKnife's
 * Unbinder contract so they can be cleared later. The one-argument constructor uses the window's
 * decor view as the source. unbind nulls the same five fields and can run only once.
 */
package com.seltarel.light2345.main.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.view.DraggableFrameLayout;
import com.seltarel.light2345.view.tab.UiTabLayout;
import com.telnelor.ui.emptyview.UIEmptyView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an exception if the id is absent or the view has another
    // type, so the layout must hold all five ids.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.bottom_tab_layout, "field 'mTabLayout'", UiTabLayout.class);
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.main_content_container, "field 'mContentContainer'", DraggableFrameLayout.class);
    target.mNetworkErrorLayout = Utils.findRequiredViewAsType(source, R.id.main_network_error_layout, "field 'mNetworkErrorLayout'", UIEmptyView.class);
    target.mContentLayout = Utils.findRequiredView(source, R.id.main_activity_content_layout, "field 'mContentLayout'");
    target.mPlachHolderView = Utils.findRequiredView(source, R.id.v_place_holder, "field 'mPlachHolderView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mContentContainer = null;
    target.mNetworkErrorLayout = null;
    target.mContentLayout = null;
    target.mPlachHolderView = null;
  }
}
