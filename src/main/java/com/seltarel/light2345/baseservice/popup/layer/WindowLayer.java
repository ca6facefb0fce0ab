/*
 * Wraps a PopupDialog as an ILayerLifecycle, forwarding show, dismiss, the listener and the proxy
 * to it and skipping each call while the window is null. After recycleLayer, later calls do
 * nothing and getLayerContext returns null.
 */
package com.seltarel.light2345.baseservice.popup.layer;

import android.content.Context;

import com.seltarel.light2345.baseservice.view.PopupDialog;
import com.taltelix.popup.manager.interfaces.ILayerLifecycle;
import com.taltelix.popup.manager.interfaces.IPopupViewProxy;
import com.taltelix.popup.manager.interfaces.OnPopViewListener;

public class WindowLayer implements ILayerLifecycle {
    private Context mContext;
    private PopupDialog window;
    public WindowLayer(Context context,PopupDialog window) {
        this.window = window;
        this.mContext = context;
    }

    @Override
    public void showLayer() {
        if (window != null) {
            window.show();
        }
    }

    @Override
    public void dismissLayer() {
        if (window != null) {
            window.dismiss();
        }
    }

    @Override
    public Context getLayerContext() {
        return mContext;
    }

    public void setPopViewListener(final OnPopViewListener onPopViewListener){
        if (window != null) {
            window.setPopViewListener(onPopViewListener);
        }
    }

    public void setPopupViewProxy(final IPopupViewProxy popViewProxy) {
        if (window != null) {
            window.setPopupViewProxy(popViewProxy);
        }
    }

    /**
     * Unlike DialogLayer, this only drops the references, so the PopupDialog gets no removal call
     * from here.
     */
    public void recycleLayer() {
        window = null;
        mContext = null;
    }
}
