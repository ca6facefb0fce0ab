/*
 * Shows short, long and centered toasts with the application context from AppContextHolder,
 * posting the work through AppExecutors.runOnMainThread. An empty message or a missing context
 * shows nothing. On API level 25 only, the static block resolves Toast's internal mTN field and
 * its mHandler by reflection. There canShowToast swaps each new toast's handler for a
 * SafeToastHandler before show. If the reflection failed, canShowToast returns false on that level
 * and toasts are silently dropped.
 */
package com.melrevik.libclean.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.melrevik.libclean.executor.AppExecutors;

import java.lang.reflect.Field;

public class ToastUtils {
    private static Field toastTnField;
    private static Field handlerField;

    static {
        // The fields are looked up once per process. Any failure leaves them null, which
        // hookToastHandler reads as a refusal.
        if (25 == android.os.Build.VERSION.SDK_INT) {
            try {
                toastTnField = Toast.class.getDeclaredField("mTN");
                toastTnField.setAccessible(true);
                handlerField = toastTnField.getType().getDeclaredField("mHandler");
                handlerField.setAccessible(true);
            } catch (Throwable e) {
            }
        }
    }

    public static void showShortToast(String msg) {
        ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToastRes(int msgId) {
        if (AppContextHolder.getContext() != null) {
            // The resource is resolved only when a context exists; otherwise nothing happens.
            ToastUtils.showLongToast(AppContextHolder.getContext().getString(msgId));
        }
    }

    public static void showLongToast(String msg) {
        ToastUtils.showToast(msg, Toast.LENGTH_LONG);
    }

    public static void showShortToastRes(int msgId) {
        if (AppContextHolder.getContext() != null) {
            ToastUtils.showShortToast(AppContextHolder.getContext().getString(msgId));
        }
    }

    private static void showToast(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg) || AppContextHolder.getContext() == null) {
            return;
        }
        AppExecutors.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Toast toast = Toast.makeText(
                            AppContextHolder.getContext(), msg,
                            duration);
                    // Exceptions from creating or showing the toast are printed instead of
                    // reaching the posting thread.
                    if (canShowToast(toast)) {
                        toast.show();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static boolean hookToastHandler(Toast toast) {
        if (null == toast || null == ToastUtils.toastTnField || null == ToastUtils.handlerField) {
            return false;
        }
        try {
            // The hook is applied per toast, since the handler is read from this toast's own TN
            // object.
            Object tn = ToastUtils.toastTnField.get(toast);
            Handler preHander = (Handler) ToastUtils.handlerField.get(tn);
            // The new handler keeps the previous one and forwards messages to it. Display
            // therefore behaves as before, except that exceptions are swallowed.
            ToastUtils.handlerField.set(tn, new SafeToastHandler(preHander));
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    //显示居中Toast
    public static void showCenterToast(String msg) {
        ToastUtils.showToastWithGravity(msg,
                Toast.LENGTH_SHORT,
                Gravity.CENTER);
    }

    private static void showToastWithGravity(final String msg,
                                             final int duration,
                                             final int gravity) {
        if (TextUtils.isEmpty(msg) || AppContextHolder.getContext() == null) {
            return;
        }
        AppExecutors.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Toast toast = Toast.makeText(
                            AppContextHolder.getContext(), msg,
                            duration);
                    // Zero offsets place the toast exactly at the gravity position.
                    toast.setGravity(gravity, 0, 0);
                    if (canShowToast(toast)) {
                        toast.show();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static boolean canShowToast(Toast toast) {
        if (null == toast) {
            return false;
        }
        if (25 == android.os.Build.VERSION.SDK_INT) {
            // On 25 the toast is shown only if the handler swap succeeded. Other levels always
            // show it.
            return hookToastHandler(toast);
        }
        return true;
    }

    private static class SafeToastHandler extends Handler {
        private final Handler wrappedHandler;

        private SafeToastHandler(Handler preHandler) {
            // The no-argument Handler binds to the Looper of the creating thread, which is the
            // thread running the posted Runnable.
            super();
            this.wrappedHandler = preHandler;
        }

        @Override
        public void dispatchMessage(Message message) {
            try {
                // super.dispatchMessage ends in handleMessage below, and any throwable from it is
                // discarded.
                super.dispatchMessage(message);
            } catch (Throwable e) {
            }
        }

        @Override
        public void handleMessage(Message message) {
            // Delegates to the original TN handler captured in hookToastHandler.
            this.wrappedHandler.handleMessage(message);
        }
    }
}
