/*
 * Extends the web view fragment's binding with UserFragment's two frame layouts: the inner notice
 * container and the float image container. Binding calls the parent first, and unbinding clears
 * this class's fields before handing over to the parent.
 */
package com.seltarel.light2345.main.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.webview.WebViewFragment_ViewBinding;

public class UserFragment_ViewBinding extends WebViewFragment_ViewBinding {
  private UserFragment target;

  @UiThread
  public UserFragment_ViewBinding(UserFragment target, View source) {
    // The parent binds the base web view fields first, so all bindings are in place once
    // construction ends.
    super(target, source);
    this.target = target;

    target.mInnerNoticeContainer = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'mInnerNoticeContainer'", FrameLayout.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_user, "field 'mFrameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    UserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInnerNoticeContainer = null;
    target.mFrameLayout = null;

    // Runs after the local fields are cleared so that the parent's bindings are also released.
    super.unbind();
  }
}
