/*
 * Wraps a Handler.Callback. Messages whose what equals MESSAGE_WHAT go to an optional
 * MessageCallBack and are consumed. Every other message is passed to the wrapped callback and then
 * still left for the Handler's own handleMessage.
 */
package com.seltarel.light2345.baseservice.fix;

import android.os.Handler;
import android.os.Message;

/**
 * 包装 ActivityThread mH 的 callback：
 * what 为 MESSAGE_WHAT 的消息交给 MessageCallBack 并被消费，其余交给原 callback
 */
public class ActivityThreadHandlerCallback implements Handler.Callback {
    public static final int MESSAGE_WHAT = 134;
    /**
     * The callback that was in place before this one. It stays null if setDelegate was given
     * something that is not a Handler.Callback.
     */
    private Handler.Callback delegate;

    private MessageCallBack messageCallBack;

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (msg.what == MESSAGE_WHAT) {
                if (messageCallBack != null) {
                    messageCallBack.onHandlerMessage(msg);
                }
                // Returning true ends Handler.dispatchMessage, so the Handler's own handleMessage
                // never sees this message, even when no listener is set.
                return true;
            } else {
                if (delegate != null) {
                    // The delegate's return value is not used. Control falls through to return
                    // false, so the Handler still runs its own handleMessage afterwards.
                    delegate.handleMessage(msg);
                }
            }
        } catch (Throwable throwable) {
            // An error thrown by the listener or the delegate is swallowed, and the message then
            // goes on to the Handler's own handleMessage.
            return false;
        }
        return false;
    }

    /**
     * Takes Object because the value is read by reflection. Anything other than a
     * Handler.Callback, including null, leaves the delegate unchanged.
     */
    public void setDelegate(Object callback) {
        if (callback instanceof Handler.Callback) {
            this.delegate = (Handler.Callback) callback;
        }
    }

    public void setMessageCallBack(MessageCallBack messageCallBack) {
        this.messageCallBack = messageCallBack;
    }

    public interface MessageCallBack {
        void onHandlerMessage(Message message);
    }

}
