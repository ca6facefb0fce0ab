/*
 * Finds the settings screen's views by resource id and stores them in the matching package-visible
 * fields of the target activity, then sets those fields back to null on unbind. The one-argument
 * constructor searches the activity window's decor view, so the layout must already be set when it
 * runs. The two-argument constructor can search any root view that holds these ids. A binding can
 * be unbound once; a second unbind throws.
 */
package com.seltarel.light2345.personal;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.view.CustomCheckBox;
import com.seltarel.light2345.view.ItemView;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind, which sets it to null; null therefore marks the binding
   * as cleared.
   */
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is missing under
    // source or the view is not of the given class, so every one of these nine views must exist in
    // the layout.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", CommonToolBar.class);
    target.checkUpdate = Utils.findRequiredViewAsType(source, R.id.checkUpdate, "field 'checkUpdate'", ItemView.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", TextView.class);
    target.accountSafe = Utils.findRequiredViewAsType(source, R.id.accountSafe, "field 'accountSafe'", ItemView.class);
    target.about = Utils.findRequiredViewAsType(source, R.id.about, "field 'about'", ItemView.class);
    target.adSettingIv = Utils.findRequiredViewAsType(source, R.id.adSettingIv, "field 'adSettingIv'", ItemView.class);
    target.mRlCalendarReminderContainer = Utils.findRequiredViewAsType(source, R.id.rl_calendar_reminder_container, "field 'mRlCalendarReminderContainer'", RelativeLayout.class);
    target.mCbSignRemind = Utils.findRequiredViewAsType(source, R.id.cb_sign_remind, "field 'mCbSignRemind'", CustomCheckBox.class);
    target.clean = Utils.findRequiredViewAsType(source, R.id.clean, "field 'clean'", ItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Reading target before clearing it is what lets a repeated unbind throw instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block the activity's view fields are all null, so any later activity code that
    // touches them must check for null.
    target.toolBar = null;
    target.checkUpdate = null;
    target.logout = null;
    target.accountSafe = null;
    target.about = null;
    target.adSettingIv = null;
    target.mRlCalendarReminderContainer = null;
    target.mCbSignRemind = null;
    target.clean = null;
  }
}
