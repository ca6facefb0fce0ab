/*
 * Wraps a BaseFakeDialog as an ILayerLifecycle so popup-manager code can show it, dismiss it and
 * read its context through one interface. The listener and proxy setters forward straight to the
 * dialog, and each forwarding call is skipped while the dialog is null. Once recycleLayer has run,
 * show, dismiss and the setters do nothing, and getLayerContext returns null.
 */
package com.seltarel.light2345.baseservice.popup.layer;

import android.content.Context;

import com.seltarel.light2345.baseservice.view.BaseFakeDialog;
import com.taltelix.popup.manager.interfaces.ILayerLifecycle;
import com.taltelix.popup.manager.interfaces.IPopupViewProxy;
import com.taltelix.popup.manager.interfaces.OnPopViewListener;

public class DialogLayer implements ILayerLifecycle {
    private Context mContext;
    private BaseFakeDialog dialog;
    
    public DialogLayer(Context mContext, BaseFakeDialog dialog) {
        this.dialog = dialog;
        this.mContext = mContext;
    }
    
    /**
     * 显示弹窗
     */
    @Override
    public void showLayer() {
        if (dialog != null) {
            dialog.show();
        }
    }
    
    /**
     * 弹窗消失
     */
    @Override
    public void dismissLayer() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    
    @Override
    public Context getLayerContext() {
        return mContext;
    }
    
    /**
     * 设置弹窗监听
     */
    public void setPopViewListener(final OnPopViewListener onPopViewListener) {
        if (dialog != null) {
            dialog.setPopViewListener(onPopViewListener);
        }
    }
    
    /**
     * 设置代理
     */
    public void setPopupViewProxy(final IPopupViewProxy popViewProxy) {
        if (dialog != null) {
            dialog.setPopupViewProxy(popViewProxy);
        }
    }
    
    /**
     * 弹窗消失，回收资源
     */
    public void recycleLayer() {
        // The dialog is told it was removed before the reference is dropped, because after the
        // next line this wrapper can no longer reach it.
        if (dialog != null) {
            dialog.removed();
        }
        dialog = null;
        mContext = null;
    }
}
