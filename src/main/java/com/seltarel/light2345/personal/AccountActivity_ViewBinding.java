/*
 * Binds the five views of AccountActivity to its annotated fields. The constructor finds each view
 * by id under the decor view, or under a given root, and fails if a required view is absent or has
 * the wrong type. unbind clears the activity's fields and this object's reference.
 */
package com.seltarel.light2345.personal;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.view.ItemView;

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  @UiThread
  public AccountActivity_ViewBinding(AccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountActivity_ViewBinding(AccountActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolBar'", CommonToolBar.class);
    target.mCurrentAccoutView = Utils.findRequiredViewAsType(source, R.id.iv_current_account, "field 'mCurrentAccoutView'", ItemView.class);
    target.mBindAlipayLayout = Utils.findRequiredViewAsType(source, R.id.bindAlipayLayout, "field 'mBindAlipayLayout'", ItemView.class);
    target.mBindWeChatLayout = Utils.findRequiredViewAsType(source, R.id.bind_we_chat_layout, "field 'mBindWeChatLayout'", ItemView.class);
    target.mAccountManagementLayout = Utils.findRequiredViewAsType(source, R.id.accountManagementLayout, "field 'mAccountManagementLayout'", ItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountActivity target = this.target;
    // A second unbind call throws, because the target reference was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, AccountActivity.updateBindStatus sees a null Alipay row and returns early.
    target.mToolBar = null;
    target.mCurrentAccoutView = null;
    target.mBindAlipayLayout = null;
    target.mBindWeChatLayout = null;
    target.mAccountManagementLayout = null;
  }
}
