/*
 * Binds SocialFragment's header bar, menu button, pager and tab layout to the views with matching
 * ids inside a source view, and clears them on unbind. ButterKnife's required lookups throw if a
 * view is missing or has the wrong type.
 */
package com.seltarel.light2345.main.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.main.tab.TabLayout;

public class SocialFragment_ViewBinding implements Unbinder {
  private SocialFragment target;

  @UiThread
  public SocialFragment_ViewBinding(SocialFragment target, View source) {
    this.target = target;

    target.headerBar = Utils.findRequiredView(source, R.id.headerBar, "field 'headerBar'");
    target.menuBtn = Utils.findRequiredViewAsType(source, R.id.menuBtn, "field 'menuBtn'", ImageView.class);
    target.friendVp = Utils.findRequiredViewAsType(source, R.id.friendVp, "field 'friendVp'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialFragment target = this.target;
    // The first unbind nulls target, so any second call fails here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerBar = null;
    target.menuBtn = null;
    target.friendVp = null;
    target.tabLayout = null;
  }
}
