/*
 * Connects the views of a ShareImageActivity layout to the activity's fields and routes clicks on
 * six of them to the activity's single onViewClicked(View) method. The constructor looks up each
 * required view under a source view (the window's decor view by default) and assigns it to the
 * activity. It also keeps its own reference to every clickable view so that unbind can detach
 * those listeners later. unbind clears both the activity's fields and these references, and it may
 * run only once per binding.
 */
package com.seltarel.light2345.share.business.imagepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.telnelor.ui.emptyview.UIEmptyView;

public class ShareImageActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binding as already cleared.
   */
  private ShareImageActivity target;

  private View viewNetworkDisableLayout;

  private View viewShareCheckLayout;

  private View viewSave;

  private View viewWechatCircle;

  private View viewWechat;

  private View viewQq;

  @UiThread
  public ShareImageActivity_ViewBinding(ShareImageActivity target) {
    // The decor view is the root of the whole window, so each id is searched across the entire
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareImageActivity_ViewBinding(final ShareImageActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at once when the id is absent or has the wrong type, and the quoted
    // description names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_share_pic, "field 'mRecyclerView'", RecyclerView.class);
    target.mCommonToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mCommonToolBar'", CommonToolBar.class);
    view = Utils.findRequiredView(source, R.id.network_disable_layout, "field 'mNetworkDisableLayout' and method 'onViewClicked'");
    target.mNetworkDisableLayout = Utils.castView(view, R.id.network_disable_layout, "field 'mNetworkDisableLayout'", UIEmptyView.class);
    // Kept so unbind can remove this listener even after the activity's field has been set to
    // null.
    viewNetworkDisableLayout = view;
    // The debouncing listener filters rapid repeated clicks. Every clickable view shares the same
    // target method, so onViewClicked must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only looked up and assigned; no listener is attached to this view, so unbind has nothing to
    // detach for it.
    target.mMainContent = Utils.findRequiredView(source, R.id.root_view, "field 'mMainContent'");
    view = Utils.findRequiredView(source, R.id.share_check_layout, "field 'mCheckSaveLayout' and method 'onViewClicked'");
    target.mCheckSaveLayout = view;
    viewShareCheckLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCheckView = Utils.findRequiredViewAsType(source, R.id.share_check_box, "field 'mCheckView'", ImageView.class);
    target.mShareItemContainer = Utils.findRequiredViewAsType(source, R.id.ll_share_item_container, "field 'mShareItemContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.save_view, "field 'mSaveView' and method 'onViewClicked'");
    target.mSaveView = view;
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq_view, "field 'mQqView' and method 'onViewClicked'");
    target.mQqView = view;
    viewQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_view, "field 'mWechatView' and method 'onViewClicked'");
    target.mWechatView = view;
    viewWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_circle_view, "field 'mWechatCircleView' and method 'onViewClicked'");
    target.mWechatCircleView = view;
    viewWechatCircle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareImageActivity target = this.target;
    // A second call finds target already null and throws, so the owner must call unbind exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields leaves no view references behind once the views are destroyed.
    target.mRecyclerView = null;
    target.mCommonToolBar = null;
    target.mNetworkDisableLayout = null;
    target.mMainContent = null;
    target.mCheckSaveLayout = null;
    target.mCheckView = null;
    target.mShareItemContainer = null;
    target.mSaveView = null;
    target.mQqView = null;
    target.mWechatView = null;
    target.mWechatCircleView = null;

    // Removing each listener drops the anonymous listener's hold on the activity, then the stored
    // view reference is cleared.
    viewNetworkDisableLayout.setOnClickListener(null);
    viewNetworkDisableLayout = null;
    viewShareCheckLayout.setOnClickListener(null);
    viewShareCheckLayout = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewQq.setOnClickListener(null);
    viewQq = null;
    viewWechat.setOnClickListener(null);
    viewWechat = null;
    viewWechatCircle.setOnClickListener(null);
    viewWechatCircle = null;
  }
}
