/*
 * Fills ItemView's four view fields by looking up their ids in a source view, and clears them
 * again on unbind, following ButterKnife's Unbinder contract.
 */
package com.seltarel.light2345.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;

public class ItemView_ViewBinding implements Unbinder {
  private ItemView target;

  @UiThread
  public ItemView_ViewBinding(ItemView target) {
    // The target view itself is the view searched for the ids.
    this(target, target);
  }

  @UiThread
  public ItemView_ViewBinding(ItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvExtra = Utils.findRequiredViewAsType(source, R.id.tv_extra, "field 'tvExtra'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemView target = this.target;
    // A second unbind throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so the binding no longer holds the view.
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvExtra = null;
    target.ivArrow = null;
  }
}
