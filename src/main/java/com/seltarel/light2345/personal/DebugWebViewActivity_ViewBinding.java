/*
 * Binds the toolbar, URL field, clear icon and confirm button of DebugWebViewActivity by id from a
 * root view, and nulls them in unbind. ButterKnife's required lookups throw if a view is missing
 * or cannot be cast, and a second unbind throws because target is already cleared.
 */
package com.seltarel.light2345.personal;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.view.CommonToolBar;

/**
 * @描述: web调试页 View binding.
 */
public class DebugWebViewActivity_ViewBinding implements Unbinder {
    private DebugWebViewActivity target;

    @UiThread
    public DebugWebViewActivity_ViewBinding(DebugWebViewActivity target) {
        // Uses the window's decor view as the search root, so any id in the activity layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DebugWebViewActivity_ViewBinding(DebugWebViewActivity target, View source) {
        this.target = target;

        target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", CommonToolBar.class);
        target.etDebug = Utils.findRequiredViewAsType(source, R.id.et_url, "field 'etDebug'", EditText.class);
        target.clear = Utils.findRequiredView(source, R.id.iv_clear, "field 'clear'");
        target.btConfirm = Utils.findRequiredViewAsType(source, R.id.bt_confirm, "field 'btConfirm'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DebugWebViewActivity target = this.target;
        // Guards against unbinding the same binding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolBar = null;
        target.etDebug = null;
        target.clear = null;
        target.btConfirm = null;
    }
}
