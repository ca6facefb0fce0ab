/*
 * Relays every message it receives to the wrapped handler's handleMessage, running on the Looper
 * of the thread that built this wrapper.
 */
package com.telnelor.ui.toast;

import android.os.Handler;
import android.os.Message;

public class ForwardingHandler extends Handler {

    private Handler target;


    public ForwardingHandler(Handler handler) {
        this.target = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        // errors raised by the wrapped handler are swallowed
        try {
            target.handleMessage(msg);
        } catch (Throwable e) {
        }
    }
}
