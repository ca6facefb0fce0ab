/*
 * Binds the views in DynamicActivity's layout to its fields and later clears them, following
 * Butter Knife's Unbinder contract. A binding is created against the activity or an explicit root
 * view. It looks up each view id once, casts it to the field's type, and keeps the activity until
 * unbind() nulls every field and its own reference. unbind() can succeed only once per binding.
 */
package com.seltarel.light2345.dynamic;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.telnelor.ui.emptyview.UIEmptyView;

public class DynamicActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); null means the bindings have been cleared.
   */
  private DynamicActivity target;

  @UiThread
  public DynamicActivity_ViewBinding(DynamicActivity target) {
    // Uses the window's decor view as the search root, so each id may sit anywhere in the
    // activity's view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DynamicActivity_ViewBinding(DynamicActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or the view has
    // another type. A layout change that drops or retypes one of these views therefore fails at
    // bind time rather than at first use.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolBar'", CommonToolBar.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
    target.mOverText = Utils.findRequiredViewAsType(source, R.id.overText, "field 'mOverText'", TextView.class);
    target.mLeftText = Utils.findRequiredViewAsType(source, R.id.leftText, "field 'mLeftText'", TextView.class);
    // The quoted string is only the field label used in error messages; here the id
    // networkErrorLayout goes to the field mNetworkErrorLayout.
    target.mNetworkErrorLayout = Utils.findRequiredViewAsType(source, R.id.networkErrorLayout, "field 'mNetworkErrorLayout'", UIEmptyView.class);
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'mViewFlipper'", ViewFlipper.class);
    target.tvTopic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tvTopic'", TextView.class);
    target.ivTopicOperate = Utils.findRequiredViewAsType(source, R.id.iv_topic_operate, "field 'ivTopicOperate'", ImageView.class);
    target.llTopic = Utils.findRequiredViewAsType(source, R.id.ll_topic, "field 'llTopic'", LinearLayout.class);
    target.tvRecommendTopic1 = Utils.findRequiredViewAsType(source, R.id.tv_recommend_topic1, "field 'tvRecommendTopic1'", TextView.class);
    target.tvRecommendTopic2 = Utils.findRequiredViewAsType(source, R.id.tv_recommend_topic2, "field 'tvRecommendTopic2'", TextView.class);
    target.llRecommendTopic = Utils.findRequiredViewAsType(source, R.id.ll_recommend_topic, "field 'llRecommendTopic'", LinearLayout.class);
    target.tvLocate = Utils.findRequiredViewAsType(source, R.id.tv_locate, "field 'tvLocate'", TextView.class);
    target.ivLocateOperate = Utils.findRequiredViewAsType(source, R.id.iv_locate_operate, "field 'ivLocateOperate'", ImageView.class);
    target.llLocate = Utils.findRequiredViewAsType(source, R.id.ll_locate, "field 'llLocate'", LinearLayout.class);
    target.llTopicOperate = Utils.findRequiredViewAsType(source, R.id.ll_topic_operate, "field 'llTopicOperate'", LinearLayout.class);
    target.llLocateOperate = Utils.findRequiredViewAsType(source, R.id.ll_locate_operate, "field 'llLocateOperate'", LinearLayout.class);
    // A new view field in DynamicActivity needs a matching lookup here and a matching clear in
    // unbind().
    target.rvImage = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'rvImage'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the target to a local before nulling the field lets the clears below proceed, while
    // a repeated call finds null and throws.
    DynamicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field removes the activity's references to these views after unbinding.
    target.mToolBar = null;
    target.mEditText = null;
    target.mOverText = null;
    target.mLeftText = null;
    target.mNetworkErrorLayout = null;
    target.mViewFlipper = null;
    target.tvTopic = null;
    target.ivTopicOperate = null;
    target.llTopic = null;
    target.tvRecommendTopic1 = null;
    target.tvRecommendTopic2 = null;
    target.llRecommendTopic = null;
    target.tvLocate = null;
    target.ivLocateOperate = null;
    target.llLocate = null;
    target.llTopicOperate = null;
    target.llLocateOperate = null;
    target.rvImage = null;
  }
}
