/*
 * Shows toasts through one shared static Toast, created on first use with the application context
 * and reused afterwards by changing its text and duration. When the Toast is created, hookHandler
 * swaps its internal handler for a SafeHandler by reflection, so exceptions raised there are
 * swallowed. The gravity and offsets captured from the first Toast, or from one passed to
 * setToast, are reapplied before each show. The exception is showWithGravity, which sets its own
 * gravity with zero offsets. Resource-id overloads resolve the text and delegate to the String
 * overloads.
 */
package com.zensanor.commonlib.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.zensanor.commonlib.AppContext;

public class ToastUtils {
    private static int gravity;
    private static int xOffset;
    private static int yOffset;
    private static Toast toast;

    /**
     * Without a toast the saved fields keep their previous values, which start at 0.
     */
    private static void saveToastPosition() {
        if (ToastUtils.toast != null) {
            gravity = toast.getGravity();
            xOffset = toast.getXOffset();
            yOffset = toast.getYOffset();
        }
    }

    public static void setToast(Toast toast) {
        if (toast != null) {
            ToastUtils.toast = toast;
            saveToastPosition();
        }
    }

    public static void showShort(Context context, int msgRes) {
        // A null context falls back to the Application from AppContext before the string resource
        // is resolved.
        if (context == null) context = AppContext.getApplication();
        String text = context.getString(msgRes);
        showShort(context, text);
    }

    public static void showShort(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) return;
        try {
            // The shared Toast is always built from the Application context, so the passed context
            // only serves the null check and no Activity is held statically.
            if (context != AppContext.getApplication()) {
                context = AppContext.getApplication();
            }
            if (ToastUtils.toast == null) {
                ToastUtils.toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                ToastUtils.hookHandler(ToastUtils.toast);
                saveToastPosition();
            } else {
                toast.setText(msg);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            // Restores the saved position, because showWithGravity may have changed the gravity of
            // the same shared Toast.
            toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLong(Context context, int msgRes) {
        if (context == null) context = AppContext.getApplication();
        String text = context.getString(msgRes);
        showLong(context, text);
    }

    public static void showLong(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) return;
        try {
            if (context != AppContext.getApplication()) {
                context = AppContext.getApplication();
            }
            if (ToastUtils.toast == null) {
                ToastUtils.toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                ToastUtils.hookHandler(ToastUtils.toast);
                saveToastPosition();
            } else {
                toast.setText(msg);
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showWithGravity(Context context, int msgRes, int gravity) {
        if (context == null) context = AppContext.getApplication();
        String text = context.getString(msgRes);
        showWithGravity(context, text, gravity);
    }

    public static void showWithGravity(Context context, String msg, int gravity) {
        if (context == null || TextUtils.isEmpty(msg)) return;
        try {
            if (context != AppContext.getApplication()) {
                context = AppContext.getApplication();
            }
            if (ToastUtils.toast == null) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                hookHandler(toast);
                saveToastPosition();
            } else {
                toast.setText(msg);
                toast.setDuration(Toast.LENGTH_LONG);
            }
            // This gravity and its zero offsets are not saved, so the next showShort or showLong
            // restores the stored position.
            toast.setGravity(gravity, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hookHandler(Toast toast) {
        try {
            // Reads the Toast's private mTN object and its mHandler, then replaces the handler
            // with a wrapping SafeHandler; any failure, such as a missing field, is printed and
            // the Toast keeps its own handler.
            Object targetObject = ReflectUtils.on(toast).field("mTN").get();
            Object handlerObject = ReflectUtils.on(targetObject).field("mHandler").get();
            ReflectUtils.on(targetObject)
                    .set("mHandler", new SafeHandler((Handler) handlerObject));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
