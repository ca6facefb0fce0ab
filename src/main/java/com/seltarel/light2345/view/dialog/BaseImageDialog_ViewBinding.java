/*
 * Connects BaseImageDialog's image and close views to their layout ids and releases them on
 * unbind. findRequiredViewAsType throws if a view is missing or has another type, so the layout
 * must contain both ids.
 */
package com.seltarel.light2345.view.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;

public class BaseImageDialog_ViewBinding implements Unbinder {
    private BaseImageDialog target;

    @UiThread
    public BaseImageDialog_ViewBinding(BaseImageDialog target) {
        // Looks the views up under the dialog window's decor view, so the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseImageDialog_ViewBinding(BaseImageDialog target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'imageView'", ImageView.class);
        target.closeView = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'closeView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseImageDialog target = this.target;
        // Unbinding twice throws; the target reference is cleared first so the dialog is no longer
        // held.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.closeView = null;
    }
}
