/*
 * A Dialog base that reports show and dismiss to a popup manager listener and guards both against
 * an unusable context. Subclasses inflate their own content and can use createLayoutParams for a
 * width with side margins.
 */
package com.seltarel.light2345.baseservice.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.taltelix.popup.manager.interfaces.IPopupViewProxy;
import com.taltelix.popup.manager.interfaces.IPopupViewRealizer;
import com.taltelix.popup.manager.interfaces.OnPopViewListener;

public class PopupDialog extends Dialog implements IPopupViewRealizer {

    protected Context context;
    private IPopupViewProxy popupViewProxy;
    private OnPopViewListener popViewListener;

    public PopupDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void dismiss() {
        try {
            // A dialog is dismissed only when it is showing and its context is usable, and only
            // then is the listener told. Otherwise the call does nothing.
            if (this.isShowing() && AppContextHolder.isContextSafe(context)) {
                super.dismiss();
                if (popViewListener != null) {
                    popViewListener.onPopViewDismiss(popupViewProxy);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPopViewListener(OnPopViewListener popViewListener) {
        this.popViewListener = popViewListener;
    }

    @Override
    public void setPopupViewProxy(IPopupViewProxy popupViewProxy) {
        this.popupViewProxy = popupViewProxy;
    }

    @Override
    public void show() {
        try {
            // With an unusable context nothing is shown and onPopViewShow is not called.
            // Exceptions from show or from the listener are printed.
            if (AppContextHolder.isContextSafe(context)) {
                super.show();
                if (popViewListener != null) {
                    popViewListener.onPopViewShow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected ViewGroup.LayoutParams createLayoutParams() {
        // Width is the screen width minus 80 dp. For example, a 1080 px screen at 3x density gives
        // 1080 - 240 = 840 px.
        int maxWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(getContext(), 80f);
        return new ViewGroup.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
