/*
 * Binds the five GeneralWebViewFragment view fields after the parent binding has handled the
 * WebViewFragment ones, and nulls them on unbind. Every lookup is required, so a layout missing
 * any of these ids makes the constructor throw instead of leaving a null field. refreshBgLayout is
 * bound as a plain View with no type check.
 */
package com.seltarel.light2345.main.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.webview.WebViewFragment_ViewBinding;

/**
 * GeneralWebViewFragment视图绑定，继承自WebViewFragment_ViewBinding
 * 使用ButterKnife绑定GeneralWebViewFragment的UI组件
 */
public class GeneralWebViewFragment_ViewBinding extends WebViewFragment_ViewBinding {
  private GeneralWebViewFragment target3;

  /**
   * 构造函数
   * @param target3 目标Fragment实例
   * @param source 用于查找视图的源
   */
  @UiThread
  public GeneralWebViewFragment_ViewBinding(GeneralWebViewFragment target3, View source) {
    super(target3, source);

    // The target is kept so unbind can reach the fragment's fields and detect a repeated call.
    this.target3 = target3;

    // 绑定FrameLayout组件，用于容纳悬浮图片
    target3.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_main_container, "field 'mFrameLayout'", FrameLayout.class);
    // 绑定RelativeLayout组件，用于显示通用工具栏
    target3.mCommonToolbar = Utils.findRequiredViewAsType(source, R.id.rl_common_toolbar, "field 'mCommonToolbar'", RelativeLayout.class);
    // 绑定TextView组件，用于显示标题
    target3.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // 绑定TextView组件，用于显示右侧按钮
    target3.mTvRightButton = Utils.findRequiredViewAsType(source, R.id.tv_right_button, "field 'mTvRightButton'", TextView.class);
    // 绑定View组件，用于刷新背景布局
    target3.refreshBgLayout = Utils.findRequiredView(source, R.id.webView_refresh_bg, "field 'refreshBgLayout'");
  }

  /**
   * 解除视图绑定
   */
  @Override
  public void unbind() {
    GeneralWebViewFragment target3 = this.target3;
    // target3 serves as the bound flag: a second unbind throws. Subclass fields are cleared before
    // super.unbind, so the parent's release happens last.
    if (target3 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target3 = null;

    target3.mFrameLayout = null;
    target3.mCommonToolbar = null;
    target3.mTvTitle = null;
    target3.mTvRightButton = null;
    target3.refreshBgLayout = null;

    super.unbind();
  }
}
