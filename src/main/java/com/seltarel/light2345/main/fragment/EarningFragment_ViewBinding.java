/*
 * Fills EarningFragment's two view fields from the source view after the parent binding has bound
 * the WebViewFragment fields, and clears them again on unbind. The stored target is used by unbind
 * to reach the fragment and to detect a repeated call.
 */
package com.seltarel.light2345.main.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.webview.WebViewFragment_ViewBinding;

/**
 * EarningFragment视图绑定，继承自WebViewFragment_ViewBinding
 * 使用ButterKnife绑定EarningFragment的UI组件
 */
public class EarningFragment_ViewBinding extends WebViewFragment_ViewBinding {
  private EarningFragment target2;

  /**
   * 构造函数
   * @param target2 目标Fragment实例
   * @param source 用于查找视图的源
   */
  @UiThread
  public EarningFragment_ViewBinding(EarningFragment target2, View source) {
    super(target2, source);

    this.target2 = target2;

    // 绑定FrameLayout组件，用于容纳悬浮图片
    target2.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_earning, "field 'mFrameLayout'", FrameLayout.class);
    // 绑定TextView组件，用于显示赚钱课程标题
    target2.mEarzingCourseTitleTv = Utils.findRequiredViewAsType(source, R.id.earzing_course_title_tv, "field 'mEarzingCourseTitleTv'", TextView.class);
  }

  /**
   * 解除视图绑定
   */
  @Override
  public void unbind() {
    EarningFragment target2 = this.target2;
    // A second call finds target2 already null and throws, so unbind succeeds exactly once. The
    // subclass fields are cleared before super.unbind releases the parent's.
    if (target2 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target2 = null;

    target2.mFrameLayout = null;
    target2.mEarzingCourseTitleTv = null;

    super.unbind();
  }
}
