/*
 * Thin wrappers that show toasts through the ToastUtil library using the application context, so
 * callers need no activity. Every call catches and prints any exception. Text overloads skip null
 * or empty messages, while resource-id overloads pass the id, or its string, without checks.
 */
package com.seltarel.light2345.baseservice.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telnelor.ui.toast.ToastUtil;

public class ToastUtils {

    public static void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                ToastUtil.makeShortToast(AppContextHolder.getApplication2(), msg).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the same library call as showLongToastWithDuration(String, int), so both give the same
     * toast for the same arguments.
     */
    public static void showToastWithDuration(String msg, int duration) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                ToastUtil.makeIconToastWithDuration(AppContextHolder.getApplication2(), msg, duration, null).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Skips null or empty text, like the short variant.
     */
    public static void showLongToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                ToastUtil.makeLongToast(AppContextHolder.getApplication2(), msg).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showLongToastWithDuration(String msg, int duration) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                ToastUtil.makeIconToastWithDuration(AppContextHolder.getApplication2(), msg, duration, null).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getString throws for an unknown id; the exception is caught and printed, and no toast is
     * shown.
     */
    public static void showLongToastWithDuration(int resId, int duration) {
        Context context = AppContextHolder.getApplication2();
        try {
            ToastUtil.makeIconToastWithDuration(context, context.getString(resId), duration, null).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same call as showLongToastWithDuration(int, int), so both give the same toast for the same
     * arguments.
     */
    public static void showToastWithDuration(int resId, int duration) {
        Context context = AppContextHolder.getApplication2();
        try {
            ToastUtil.makeIconToastWithDuration(context, context.getString(resId), duration, null).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id goes straight to the library, which looks up the text itself.
     */
    public static void showToast(int id) {
        try {
            ToastUtil.makeShortToast(AppContextHolder.getApplication2(), id).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the text overloads, no check is made on the id before the call.
     */
    public static void showLongToast(int id) {
        try {
            ToastUtil.makeLongToast(AppContextHolder.getApplication2(), id).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
