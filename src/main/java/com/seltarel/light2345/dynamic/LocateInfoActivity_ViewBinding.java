/*
 * Butter Knife Unbinder for LocateInfoActivity. The constructor looks up the toolbar and list
 * views and assigns them to the activity's fields, and unbind() clears both and may run only once.
 */
package com.seltarel.light2345.dynamic;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.view.CommonToolBar;

public class LocateInfoActivity_ViewBinding implements Unbinder {
  private LocateInfoActivity target;

  @UiThread
  public LocateInfoActivity_ViewBinding(LocateInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocateInfoActivity_ViewBinding(LocateInfoActivity target, View source) {
    this.target = target;

    // Throws at bind time if either id is missing from the layout or belongs to a view of another
    // type.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", CommonToolBar.class);
    target.rvLocate = Utils.findRequiredViewAsType(source, R.id.rv_locate, "field 'rvLocate'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocateInfoActivity target = this.target;
    // A second unbind() throws because the target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.rvLocate = null;
  }
}
