/*
 * Assigns each @BindView field of DebugInfoActivity from a root view by resource id, and clears
 * them again in unbind. The one-argument constructor uses the activity window's decor view as that
 * root. Each lookup goes through ButterKnife's required-view helpers, which throw if no view has
 * the id; the typed variant also casts to the given class. The quoted field name appears only in
 * the error message. unbind works once per binding, and a second call throws because target is
 * already null.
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

/**
 * @描述: 渠道、md5、版本等信息 View binding.
 */
public class DebugInfoActivity_ViewBinding implements Unbinder {
    private DebugInfoActivity target;

    @UiThread
    public DebugInfoActivity_ViewBinding(DebugInfoActivity target) {
        // The decor view is the root of the whole window, so every id in the activity layout can
        // be found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DebugInfoActivity_ViewBinding(DebugInfoActivity target, View source) {
        this.target = target;
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", CommonToolBar.class);
        target.channelText = Utils.findRequiredViewAsType(source, R.id.channelText, "field 'channelText'", TextView.class);
        // The id spelling differs from the field name; the id must match the layout and the field
        // must match the activity.
        target.originalChannelText = Utils.findRequiredViewAsType(source, R.id.originalhannelText, "field 'originalChannelText'", TextView.class);
        target.buildText = Utils.findRequiredViewAsType(source, R.id.buildText, "field 'buildText'", TextView.class);
        target.md5Text = Utils.findRequiredViewAsType(source, R.id.md5Text, "field 'md5Text'", TextView.class);
        target.versionNameText = Utils.findRequiredViewAsType(source, R.id.versionNameText, "field 'versionNameText'", TextView.class);
        target.versionCodeText = Utils.findRequiredViewAsType(source, R.id.versionCodeText, "field 'versionCodeText'", TextView.class);
        target.patchVersionNameText = Utils.findRequiredViewAsType(source, R.id.patchVersionNameText, "field 'patchVersionNameText'", TextView.class);
        target.patchVersionCodeText = Utils.findRequiredViewAsType(source, R.id.patchVersionCodeText, "field 'patchVersionCodeText'", TextView.class);
        // Rows used only for visibility and clicks are bound as plain View, with no type cast.
        target.debugWebView = Utils.findRequiredView(source, R.id.debugWebView, "field 'debugWebView'");
        target.patchInfoLayout = Utils.findRequiredView(source, R.id.patchInfoLayout, "field 'patchInfoLayout'");
        target.pushInfoLayout = Utils.findRequiredView(source, R.id.ll_pushInfo, "field 'pushInfoLayout'");
        target.stepInfoLayout = Utils.findRequiredView(source, R.id.ll_step, "field 'stepInfoLayout'");
        target.envSwitchLayout = Utils.findRequiredView(source, R.id.ll_env, "field 'envSwitchLayout'");
        target.jPushIdText = Utils.findRequiredViewAsType(source, R.id.jPushIdText, "field 'jPushIdText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DebugInfoActivity target = this.target;
        // A null target means unbind already ran, so a second call fails loudly instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes the check above catch a repeated unbind.
        this.target = null;
        target.toolBar = null;
        target.channelText = null;
        target.originalChannelText = null;
        target.buildText = null;
        target.md5Text = null;
        target.versionNameText = null;
        target.versionCodeText = null;
        target.patchVersionNameText = null;
        target.patchVersionCodeText = null;
        target.debugWebView = null;
        target.patchInfoLayout = null;
        target.pushInfoLayout = null;
        target.stepInfoLayout = null;
        target.envSwitchLayout = null;
        target.jPushIdText = null;
    }
}
