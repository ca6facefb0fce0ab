/*
 * Lets pop-ups that are not real dialogs follow the show/dismiss contract that a popup manager
 * drives through IPopupViewRealizer. Subclasses supply showView, dismissView and removed. show and
 * dismiss wrap those calls with a context check, a shown flag and listener callbacks, and they
 * print exceptions instead of throwing them.
 */
package com.seltarel.light2345.baseservice.view;

import android.content.Context;

import com.seltarel.light2345.baseservice.interfaces.IBaseFakeDialog;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.taltelix.popup.manager.interfaces.IPopupViewProxy;
import com.taltelix.popup.manager.interfaces.IPopupViewRealizer;
import com.taltelix.popup.manager.interfaces.OnPopViewListener;

/**
 * 适应于伪弹框情形（悬浮窗、toast）等
 */

public abstract class BaseFakeDialog implements IBaseFakeDialog, IPopupViewRealizer {

    protected Context context;
    /**
     * Set only after showView reports success. dismiss reads it to skip dismissView for a view
     * that never appeared.
     */
    protected boolean shown = false;
    private IPopupViewProxy popupViewProxy;
    private OnPopViewListener popViewListener;


    public BaseFakeDialog(Context context) {
        this.context = context;
    }


    /**
     * 具体弹窗部分
     *
     * @return 弹窗是否生效
     */
    @Override
    public abstract boolean showView();

    /**
     * 弹窗隐藏
     */
    @Override
    public abstract void dismissView();

    /**
     * 弹窗真正移除页面，释放资源（中期调用dismiss()，后期调用removed()）
     */
    @Override
    public abstract void removed();

    @Override
    public void dismiss() {
        try {
            if (shown && AppContextHolder.isContextSafe(context)) {
                dismissView();
            }
            // The listener is told of the dismissal even when dismissView was skipped. It receives
            // whatever proxy was set, which may be null.
            if (popViewListener != null) {
                popViewListener.onPopViewDismiss(popupViewProxy);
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
            // showView runs only when the context passes the check. If showView returns false or
            // throws, shown stays false and onPopViewShow is not called.
            if (AppContextHolder.isContextSafe(context) && showView()) {
                shown = true;
                if (popViewListener != null) {
                    popViewListener.onPopViewShow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
