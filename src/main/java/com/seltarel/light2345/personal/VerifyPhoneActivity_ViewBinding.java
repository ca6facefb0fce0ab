/*
 * Finds the phone-verification screen's views by resource id and stores them in the activity's
 * fields, then sets them back to null on unbind. Construction with only the activity searches its
 * window's decor view, so the layout must already be set. unbind can run once per binding; a
 * second call throws.
 */
package com.seltarel.light2345.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.view.CommonToolBar;

public class VerifyPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind sets it to null, which marks the binding as cleared.
   */
  private VerifyPhoneActivity target;

  @UiThread
  public VerifyPhoneActivity_ViewBinding(VerifyPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyPhoneActivity_ViewBinding(VerifyPhoneActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw with the quoted field name,
    // so the layout must hold all seven views.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.cert_verify_tool_bar, "field 'mToolBar'", CommonToolBar.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTipTv'", TextView.class);
    target.mCertPhoneTv = Utils.findRequiredViewAsType(source, R.id.tv_cert_verify_phone, "field 'mCertPhoneTv'", TextView.class);
    target.mVerifyCodeEt = Utils.findRequiredViewAsType(source, R.id.ev_cert_verify_code, "field 'mVerifyCodeEt'", EditText.class);
    target.mGetVerifyTv = Utils.findRequiredViewAsType(source, R.id.tv_cert_get_verify, "field 'mGetVerifyTv'", TextView.class);
    target.mVerifyWaitTv = Utils.findRequiredViewAsType(source, R.id.tv_cert_verify_wait, "field 'mVerifyWaitTv'", TextView.class);
    target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.btn_cert_verify_submit, "field 'mSubmitBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyPhoneActivity target = this.target;
    // Reading target before clearing it is what makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, the activity's countdown callbacks skip their view updates because of
    // their null checks.
    target.mToolBar = null;
    target.mTipTv = null;
    target.mCertPhoneTv = null;
    target.mVerifyCodeEt = null;
    target.mGetVerifyTv = null;
    target.mVerifyWaitTv = null;
    target.mSubmitBtn = null;
  }
}
