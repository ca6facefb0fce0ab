/*
 * Binds the four child views of InnerNoticeView by id into its public fields, and clears them
 * again on unbind. The one-argument constructor uses the view itself as the source, matching
 * ButterKnife.bind(rootView) in initView.
 */
package com.seltarel.light2345.main.innernotice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;

public class InnerNoticeView_ViewBinding implements Unbinder {
  private InnerNoticeView target;

  @UiThread
  public InnerNoticeView_ViewBinding(InnerNoticeView target) {
    this(target, target);
  }

  @UiThread
  public InnerNoticeView_ViewBinding(InnerNoticeView target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is missing or has another
    // type.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mContentView'", TextView.class);
    target.mIconView = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIconView'", ImageView.class);
    target.mCloseView = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mCloseView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InnerNoticeView target = this.target;
    // A second unbind fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mContentView = null;
    target.mIconView = null;
    target.mCloseView = null;
  }
}
