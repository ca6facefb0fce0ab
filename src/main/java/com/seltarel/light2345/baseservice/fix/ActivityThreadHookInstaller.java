/*
 * Installs an ActivityThreadHandlerCallback as the mCallback of the ActivityThread's mH handler.
 * The previous callback is kept as its delegate, so other messages still reach it. Nothing is
 * changed if the ActivityThread or mH is null, and any reflection error is printed rather than
 * thrown.
 */
package com.seltarel.light2345.baseservice.fix;

import android.app.Application;

import com.zensanor.commonlib.util.ReflectUtils;

/**
 * 拦截Handler callback
 *
 */
public class ActivityThreadHookInstaller {

    public static void install(Application app, ActivityThreadHandlerCallback.MessageCallBack messageCallBack) {
        try {
            Object activityThread = ActivityThreadHolder.getActivityThread(app);
            if (activityThread == null) {
                return;
            }

            Object mH = ReflectUtils.on(activityThread).
                    field("mH").get();
            if (mH == null) {
                return;
            }

            ActivityThreadHandlerCallback newCallback = new ActivityThreadHandlerCallback();
            // The old callback has to be read before the field is overwritten. Calling install
            // twice makes the second wrapper delegate to the first.
            newCallback.setDelegate(ReflectUtils.on(mH).field("mCallback").get());
            newCallback.setMessageCallBack(messageCallBack);
            ReflectUtils.on(mH).set("mCallback", newCallback);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
