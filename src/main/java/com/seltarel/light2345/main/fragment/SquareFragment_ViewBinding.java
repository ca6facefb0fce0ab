/*
 * Binds SquareFragment's header bar, pager, tab layout, right-hand layout, and message and task
 * views to the views with matching ids inside a source view, and clears them on unbind. Lookups go
 * through ButterKnife's required finders, which throw if a view is missing or, for typed fields,
 * is not of the expected class.
 */
package com.seltarel.light2345.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.main.tab.TabLayout;
import com.seltarel.light2345.view.ScrollControlViewPager;

public class SquareFragment_ViewBinding implements Unbinder {
  private SquareFragment target;

  @UiThread
  public SquareFragment_ViewBinding(SquareFragment target, View source) {
    this.target = target;

    // The untyped View fields use findRequiredView. The rest are cast by findRequiredViewAsType to
    // the declared widget type.
    target.headerBar = Utils.findRequiredView(source, R.id.square_headerBar, "field 'headerBar'");
    target.squareVp = Utils.findRequiredViewAsType(source, R.id.square_view_pager, "field 'squareVp'", ScrollControlViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.square_tabLayout, "field 'tabLayout'", TabLayout.class);
    target.rightLayout = Utils.findRequiredView(source, R.id.square_right_layout, "field 'rightLayout'");
    target.messageLayout = Utils.findRequiredView(source, R.id.square_message_layout, "field 'messageLayout'");
    target.ivMessage = Utils.findRequiredViewAsType(source, R.id.square_message, "field 'ivMessage'", ImageView.class);
    target.tvMessageCount = Utils.findRequiredViewAsType(source, R.id.square_message_count, "field 'tvMessageCount'", TextView.class);
    target.ivTask = Utils.findRequiredViewAsType(source, R.id.square_task, "field 'ivTask'", ImageView.class);
    target.ivTaskLayout = Utils.findRequiredView(source, R.id.square_task_layout, "field 'ivTaskLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SquareFragment target = this.target;
    // target is nulled on the first unbind, so a repeated unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's null checks on these fields make its posted tasks and listeners
    // skip the views.
    target.headerBar = null;
    target.squareVp = null;
    target.tabLayout = null;
    target.rightLayout = null;
    target.messageLayout = null;
    target.ivMessage = null;
    target.tvMessageCount = null;
    target.ivTask = null;
    target.ivTaskLayout = null;
  }
}
