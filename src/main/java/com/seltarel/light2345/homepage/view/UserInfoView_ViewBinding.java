/*
 * ButterKnife-style binder for UserInfoView. The constructor looks up thirteen child views by id
 * in the source view and assigns each to the matching field. findRequiredViewAsType throws when a
 * view is missing or of the wrong type, with the description string in the message. unbind nulls
 * the same thirteen fields and allows only one call.
 */
package com.seltarel.light2345.homepage.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;

public class UserInfoView_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as cleared.
     */
    private UserInfoView target;

    @UiThread
    public UserInfoView_ViewBinding(UserInfoView target) {
        // Uses the view as both the field owner and the root searched for children.
        this(target, target);
    }

    @UiThread
    public UserInfoView_ViewBinding(UserInfoView target, View source) {
        this.target = target;

        // Looks up ids from R, while the field annotations in UserInfoView use R2.
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
        target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
        target.ivCity = Utils.findRequiredViewAsType(source, R.id.iv_city, "field 'ivCity'", ImageView.class);
        target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
        target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
        target.ivSwitch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
        target.rvMark = Utils.findRequiredViewAsType(source, R.id.rv_mark, "field 'rvMark'", RecyclerView.class);
        target.ivLevel = Utils.findRequiredViewAsType(source, R.id.iv_level, "field 'ivLevel'", ImageView.class);
        target.llEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'llEdit'", LinearLayout.class);
        target.llAddMark = Utils.findRequiredViewAsType(source, R.id.ll_add_mark, "field 'llAddMark'", LinearLayout.class);
        target.space = Utils.findRequiredViewAsType(source, R.id.space, "field 'space'", Space.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserInfoView target = this.target;
        // A second unbind throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so this binder no longer refers to the view while
        // its fields are reset.
        this.target = null;

        target.ivAvatar = null;
        target.tvName = null;
        target.ivGender = null;
        target.tvAge = null;
        target.ivCity = null;
        target.tvCity = null;
        target.tvDistance = null;
        target.ivSwitch = null;
        target.rvMark = null;
        target.ivLevel = null;
        target.llEdit = null;
        target.llAddMark = null;
        target.space = null;
    }
}
