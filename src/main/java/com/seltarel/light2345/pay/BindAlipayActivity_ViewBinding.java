/*
 * Connects the bind screen's layout views to the activity fields and later releases them. Each
 * constructor looks up the seven views by id under a root view, the decor view by default, and
 * assigns them to the activity's package-visible fields. unbind clears those fields and the stored
 * target.
 */
package com.seltarel.light2345.pay;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.view.CommonToolBar;

public class BindAlipayActivity_ViewBinding implements Unbinder {
  private BindAlipayActivity target;

  @UiThread
  public BindAlipayActivity_ViewBinding(BindAlipayActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindAlipayActivity_ViewBinding(BindAlipayActivity target, View source) {
    this.target = target;

    // Each lookup throws with a message naming the field if the id is missing or the view has
    // another type.
    target.mAlipayNameEt = Utils.findRequiredViewAsType(source, R.id.et_alipay_name, "field 'mAlipayNameEt'", EditText.class);
    target.mAlipayIdEt = Utils.findRequiredViewAsType(source, R.id.et_alipay_id, "field 'mAlipayIdEt'", EditText.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_bind_alipay, "field 'mToolBar'", CommonToolBar.class);
    target.mBindBtn = Utils.findRequiredViewAsType(source, R.id.btn_bind, "field 'mBindBtn'", TextView.class);
    target.mAlipayUnbindLayout = Utils.findRequiredViewAsType(source, R.id.ll_alipay_unbind, "field 'mAlipayUnbindLayout'", LinearLayout.class);
    target.mAlipayBoundLayout = Utils.findRequiredViewAsType(source, R.id.ll_alipay_bound, "field 'mAlipayBoundLayout'", LinearLayout.class);
    target.mBoundAlipayIdTv = Utils.findRequiredViewAsType(source, R.id.tv_bound_alipay_id, "field 'mBoundAlipayIdTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindAlipayActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing, because the first call nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlipayNameEt = null;
    target.mAlipayIdEt = null;
    target.mToolBar = null;
    target.mBindBtn = null;
    target.mAlipayUnbindLayout = null;
    target.mAlipayBoundLayout = null;
    target.mBoundAlipayIdTv = null;
  }
}
