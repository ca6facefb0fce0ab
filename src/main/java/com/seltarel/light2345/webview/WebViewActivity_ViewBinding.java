/*
 * Binds the two fullscreen back icons of WebViewActivity from its layout and clears them again.
 * The one-argument constructor searches the activity's decor view. Each lookup throws if a view is
 * missing or has the wrong type. unbind nulls both fields and may run once per binding: a second
 * call throws IllegalStateException.
 */
package com.seltarel.light2345.webview;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.mFullscreenBackLeftIv = Utils.findRequiredViewAsType(source, R.id.webView_fullscreen_back_left_iv, "field 'mFullscreenBackLeftIv'", ImageView.class);
    target.mFullscreenBackRightIv = Utils.findRequiredViewAsType(source, R.id.webView_fullscreen_back_right_iv, "field 'mFullscreenBackRightIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFullscreenBackLeftIv = null;
    target.mFullscreenBackRightIv = null;
  }
}
