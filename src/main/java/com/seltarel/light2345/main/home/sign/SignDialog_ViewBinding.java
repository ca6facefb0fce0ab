/*
 * Looks up each view field of a SignDialog by id, assigns it, and clears the fields again on
 * unbind. Lookups start from the dialog window's decor view unless another root is passed, so the
 * content view must already be set at construction.
 */
package com.seltarel.light2345.main.home.sign;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;

public class SignDialog_ViewBinding implements Unbinder {
  private SignDialog target;

  @UiThread
  public SignDialog_ViewBinding(SignDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignDialog_ViewBinding(SignDialog target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type, so the layout must contain all nine views.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'headerView'", ImageView.class);
    target.todayCoinView = Utils.findRequiredViewAsType(source, R.id.tv_today_coin, "field 'todayCoinView'", TextView.class);
    target.tomorrowCoinView = Utils.findRequiredViewAsType(source, R.id.tv_tomorrow_coin, "field 'tomorrowCoinView'", TextView.class);
    target.signSuccessLayout = Utils.findRequiredViewAsType(source, R.id.ll_sign_success, "field 'signSuccessLayout'", LinearLayout.class);
    target.signedTomorrowCoinView = Utils.findRequiredViewAsType(source, R.id.tv_signed_tomorrow_coin, "field 'signedTomorrowCoinView'", TextView.class);
    target.signedLayout = Utils.findRequiredViewAsType(source, R.id.ll_signed, "field 'signedLayout'", LinearLayout.class);
    target.closeView = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'closeView'", ImageView.class);
    target.knowView = Utils.findRequiredViewAsType(source, R.id.tv_know, "field 'knowView'", TextView.class);
    target.operationView = Utils.findRequiredViewAsType(source, R.id.iv_operation, "field 'operationView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignDialog target = this.target;
    // A second unbind throws. After the first, target and every field are null, so SignDialog code
    // that touches them must check for null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.todayCoinView = null;
    target.tomorrowCoinView = null;
    target.signSuccessLayout = null;
    target.signedTomorrowCoinView = null;
    target.signedLayout = null;
    target.closeView = null;
    target.knowView = null;
    target.operationView = null;
  }
}
