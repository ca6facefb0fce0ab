/*
 * Looks up each of the dialog's views by id and assigns it to the matching bound field, then
 * clears those fields on unbind. The one-argument constructor searches the dialog window's decor
 * view, so the content view must already be set. A view that is missing or of the wrong type makes
 * the lookup throw.
 */
package com.seltarel.light2345.main.home.coat;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.telnelor.ui.roundwidget.UIRoundButton;

public class CoatUpgradeDialog_ViewBinding implements Unbinder {
  private CoatUpgradeDialog target;

  @UiThread
  public CoatUpgradeDialog_ViewBinding(CoatUpgradeDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CoatUpgradeDialog_ViewBinding(CoatUpgradeDialog target, View source) {
    this.target = target;

    target.mUpgradeTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mUpgradeTitle'", TextView.class);
    target.mUpgradDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mUpgradDesc'", TextView.class);
    target.mUpgradeOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mUpgradeOk'", UIRoundButton.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.rl_progress_layout, "field 'mProgressLayout'", RelativeLayout.class);
    target.mDownloadProgressText = Utils.findRequiredViewAsType(source, R.id.tv_progres_text, "field 'mDownloadProgressText'", UIRoundButton.class);
    target.mDownloadProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mDownloadProgress'", ProgressBar.class);
    target.mUpgradIgnore = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_ignore, "field 'mUpgradIgnore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoatUpgradeDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a second unbind throw instead of running again.
    this.target = null;

    // Nulls each field so the dialog no longer holds references to its views.
    target.mUpgradeTitle = null;
    target.mUpgradDesc = null;
    target.mUpgradeOk = null;
    target.mProgressLayout = null;
    target.mDownloadProgressText = null;
    target.mDownloadProgress = null;
    target.mUpgradIgnore = null;
  }
}
