/*
 * Binds the toolbar, four text views and the login check view of DebugImConfigActivity by id,
 * under the decor view or a given root. The constructor fails if any required view is absent.
 * unbind nulls every bound field and throws on a second call.
 */
package com.seltarel.light2345.personal;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.view.CommonToolBar;

public class DebugImConfigActivity_ViewBinding implements Unbinder {
  private DebugImConfigActivity target;

  @UiThread
  public DebugImConfigActivity_ViewBinding(DebugImConfigActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DebugImConfigActivity_ViewBinding(DebugImConfigActivity target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", CommonToolBar.class);
    target.versionText = Utils.findRequiredViewAsType(source, R.id.versionText, "field 'versionText'", TextView.class);
    target.uidText = Utils.findRequiredViewAsType(source, R.id.uidText, "field 'uidText'", TextView.class);
    target.signText = Utils.findRequiredViewAsType(source, R.id.signText, "field 'signText'", TextView.class);
    target.loginResultText = Utils.findRequiredViewAsType(source, R.id.loginResultText, "field 'loginResultText'", TextView.class);
    // findRequiredView is used instead of the typed lookup because the loginCheck field is a plain
    // View and needs no cast.
    target.loginCheck = Utils.findRequiredView(source, R.id.loginCheck, "field 'loginCheck'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DebugImConfigActivity target = this.target;
    // Guards against double unbinding: the first call clears target, and any later call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.versionText = null;
    target.uidText = null;
    target.signText = null;
    target.loginResultText = null;
    target.loginCheck = null;
  }
}
