/*
 * Binds InviteFragment's single FrameLayout after the parent binding runs, and on unbind nulls it
 * before the parent clears its own fields.
 */
package com.seltarel.light2345.main.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.webview.WebViewFragment_ViewBinding;

/**
 * InviteFragment视图绑定，继承自WebViewFragment_ViewBinding
 * 使用ButterKnife绑定InviteFragment的UI组件
 */
public class InviteFragment_ViewBinding extends WebViewFragment_ViewBinding {
  private InviteFragment target4;

  /**
   * 构造函数
   * @param target4 目标Fragment实例
   * @param source 用于查找视图的源
   */
  @UiThread
  public InviteFragment_ViewBinding(InviteFragment target4, View source) {
    super(target4, source);

    // The target is kept only so unbind can reach the fragment and detect a repeated call.
    this.target4 = target4;

    // 绑定FrameLayout组件，用于容纳悬浮图片
    target4.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_invite, "field 'mFrameLayout'", FrameLayout.class);
  }

  /**
   * 解除视图绑定
   */
  @Override
  public void unbind() {
    InviteFragment target4 = this.target4;
    // A null target means unbind already ran, so a second call throws instead of clearing twice.
    if (target4 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target4 = null;

    target4.mFrameLayout = null;

    super.unbind();
  }
}
