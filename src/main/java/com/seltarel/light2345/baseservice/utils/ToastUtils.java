package com.seltarel.light2345.baseservice.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telnelor.ui.toast.CustomToast;

/**
 * Shows toasts with the application context. Every exception is caught and printed, so a call
 * never throws.
 */
public class ToastUtils {

    /**
     * Null or empty text shows nothing.
     */
    public static void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                CustomToast.makeText(AppContextHolder.getApplication2(), msg).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showToastWithDuration(String msg, int duration) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                CustomToast.makeText(AppContextHolder.getApplication2(), msg, null, duration).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void showLongToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                CustomToast.makeLongText(AppContextHolder.getApplication2(), msg).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showLongToastWithDuration(String msg, int duration) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                CustomToast.makeLongText(AppContextHolder.getApplication2(), msg, null, duration).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resource-id variants do not check for empty text. A bad id is caught by the surrounding try.
     */
    public static void showLongToastWithDuration(int resId, int duration) {
        Context context = AppContextHolder.getApplication2();
        try {
            CustomToast.makeLongText(context, context.getString(resId), null, duration).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showToastWithDuration(int resId, int duration) {
        Context context = AppContextHolder.getApplication2();
        try {
            CustomToast.makeText(context, context.getString(resId), null, duration).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(int id) {
        try {
            CustomToast.makeText(AppContextHolder.getApplication2(), id).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLongToast(int id) {
        try {
            CustomToast.makeLongText(AppContextHolder.getApplication2(), id).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
