/*
 * Wraps another Handler, forwards each message to its handleMessage, and discards any Throwable
 * raised there.
 */
package com.zensanor.commonlib.util;

import android.os.Handler;
import android.os.Message;

public class SafeHandler extends Handler {
    private Handler target;

    public SafeHandler(Handler target) {
        this.target = target;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            target.handleMessage(msg);
        } catch (Throwable t) {// 吞掉异常，避免崩溃
        }
    }
}
