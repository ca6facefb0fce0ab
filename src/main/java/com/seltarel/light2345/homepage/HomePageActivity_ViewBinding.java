/*
 * Looks up each view of HomePageActivity by id in the given root, assigning it to the matching
 * field. unbind nulls those fields again.
 */
package com.seltarel.light2345.homepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.homepage.view.UserInfoView;

public class HomePageActivity_ViewBinding implements Unbinder {
  private HomePageActivity activity;

  @UiThread
  public HomePageActivity_ViewBinding(HomePageActivity activity) {
    // Uses the window's decor view as the root, so it must run after the activity's layout has
    // been set.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public HomePageActivity_ViewBinding(HomePageActivity activity, View source) {
    this.activity = activity;
    // Each lookup fails, with the quoted field name in the message, if the id is missing or the
    // view has the wrong type.
    activity.cvPersoninfo = Utils.findRequiredViewAsType(source, R.id.cv_personinfo, "field 'cvPersoninfo'", UserInfoView.class);
    activity.titleBar = Utils.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    activity.titleDivider = Utils.findRequiredView(source, R.id.titleDivider, "field 'titleDivider'");
    activity.titleLeftIv = Utils.findRequiredViewAsType(source, R.id.titleLeftIv, "field 'titleLeftIv'", ImageView.class);
    activity.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv, "field 'avatarIv'", ImageView.class);
    activity.nickNameTv = Utils.findRequiredViewAsType(source, R.id.nickNameTv, "field 'nickNameTv'", TextView.class);
    activity.headerPart = Utils.findRequiredView(source, R.id.headerPart, "field 'headerPart'");
    activity.homepageRv = Utils.findRequiredViewAsType(source, R.id.homepageRv, "field 'homepageRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageActivity target = this.activity;
    // A second unbind throws, because the first one clears the activity reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.cvPersoninfo = null;
    target.titleBar = null;
    target.titleDivider = null;
    target.titleLeftIv = null;
    target.avatarIv = null;
    target.nickNameTv = null;
    target.headerPart = null;
    target.homepageRv = null;
  }
}
