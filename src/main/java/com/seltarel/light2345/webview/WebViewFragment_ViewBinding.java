/*
 * Finds seven views of WebViewFragment in a given root view and stores them in its fields: the
 * refresh layout, the web view container, the loading layout and image, and the blank-page layout
 * with its retry and tips texts. Every lookup is required, so a layout missing any of these ids
 * stops binding with an exception. unbind clears the target reference before nulling the fields,
 * so a second call finds it null and throws IllegalStateException.
 */
package com.seltarel.light2345.webview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.view.DefaultRefreshLayout;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  /**
   * source is whatever root view the caller passes; unlike the activity binding, there is no
   * decor-view constructor.
   */
  @UiThread
  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSmartRefreshLayout'", DefaultRefreshLayout.class);
    target.mWebViewLayout = Utils.findRequiredViewAsType(source, R.id.web_view_layout, "field 'mWebViewLayout'", FrameLayout.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LinearLayout.class);
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loading_image, "field 'mLoadingImage'", ImageView.class);
    // Bound as a plain View with no type check, unlike the other six fields.
    target.mBlankLayout = Utils.findRequiredView(source, R.id.blank_fault_tolerant_layout, "field 'mBlankLayout'");
    target.mBlankRetry = Utils.findRequiredViewAsType(source, R.id.blank_retry, "field 'mBlankRetry'", TextView.class);
    target.mBlankTips = Utils.findRequiredViewAsType(source, R.id.blank_tips, "field 'mBlankTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSmartRefreshLayout = null;
    target.mWebViewLayout = null;
    target.mLoadingLayout = null;
    target.mLoadingImage = null;
    target.mBlankLayout = null;
    target.mBlankRetry = null;
    target.mBlankTips = null;
  }
}
