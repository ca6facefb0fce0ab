/*
 * Binds the toolbar and the write-off row of AccountManagementActivity by id, under the decor view
 * or a given root. A missing view or a wrong type fails at construction. unbind nulls both fields
 * and throws if called a second time.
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

public class AccountManagementActivity_ViewBinding implements Unbinder {
  private AccountManagementActivity target;

  @UiThread
  public AccountManagementActivity_ViewBinding(AccountManagementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountManagementActivity_ViewBinding(AccountManagementActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolBar'", CommonToolBar.class);
    target.mAccountManageMentCancelLayout = Utils.findRequiredViewAsType(source, R.id.accountManagementCancelLayout, "field 'mAccountManageMentCancelLayout'", ItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountManagementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling releases the views; the activity's click comparison then no longer matches any view.
    target.mToolBar = null;
    target.mAccountManageMentCancelLayout = null;
  }
}
