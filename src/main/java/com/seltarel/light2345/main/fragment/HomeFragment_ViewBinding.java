/*
 * Connects seven HomeFragment view fields to views found in the given source and releases them on
 * unbind. Unlike the web-view bindings, it implements Unbinder directly, so there is no parent
 * binding to chain to, and unbind ends once its own fields are cleared. Every lookup is required,
 * so a layout lacking any of these ids makes the constructor throw.
 */
package com.seltarel.light2345.main.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.view.DefaultRefreshLayout;
import com.seltarel.light2345.main.newwelfare.NewWelfareView;
import com.seltarel.light2345.view.SafeRecyclerView;

public class HomeFragment_ViewBinding implements Unbinder {
  /** HomeFragment实例 */
  private HomeFragment target;

  /**
   * 构造函数
   * @param target HomeFragment实例
   * @param source 视图源
   */
  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // 查找必需的视图
    target.mInnerNoticeContainer = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'mInnerNoticeContainer'", FrameLayout.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout_home, "field 'mSmartRefreshLayout'", DefaultRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_recycler_list, "field 'mRecyclerView'", SafeRecyclerView.class);
    target.mFloatFrameLayout = Utils.findRequiredViewAsType(source, R.id.home_float_image, "field 'mFloatFrameLayout'", FrameLayout.class);
    target.newWelfareView = Utils.findRequiredViewAsType(source, R.id.newWelfareView, "field 'newWelfareView'", NewWelfareView.class);
    target.mLlHomeNewsTitle = Utils.findRequiredViewAsType(source, R.id.rl_home_news_title, "field 'mLlHomeNewsTitle'", RelativeLayout.class);
    // mLlHomeNewsBack is bound as a plain View without a type check; the other six views are
    // checked against their declared field types.
    target.mLlHomeNewsBack = Utils.findRequiredView(source, R.id.ll_home_news_back, "field 'mLlHomeNewsBack'");
  }

  /**
   * 解除绑定方法
   */
  @CallSuper
  @Override
  public void unbind() {
    HomeFragment target = this.target;

    // A null target marks a finished unbind, so a second call throws rather than clearing the
    // fields again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // 清理视图引用
    target.mInnerNoticeContainer = null;
    target.mSmartRefreshLayout = null;
    target.mRecyclerView = null;
    target.mFloatFrameLayout = null;
    target.newWelfareView = null;
    target.mLlHomeNewsTitle = null;
    target.mLlHomeNewsBack = null;
  }
}
