/*
 * Wraps resource lookups so each one first checks AppContextHolder.isContextSafe and otherwise
 * returns a neutral value instead of touching the Context: null, an empty string or 0. applyAlpha
 * is a pure colour helper that needs no Context.
 */
package com.seltarel.light2345.baseservice.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

public class ResourceUtils {
    @Nullable
    public static Drawable getDrawable(
            @NonNull Context context, @DrawableRes int resId) {
        return AppContextHolder.isContextSafe(context)? ContextCompat.getDrawable(context, resId) : null;
    }

    @NonNull
    public static String getString(
            @NonNull Context context, @StringRes int resId) {
        // Callers cannot tell an unsafe context from a genuinely empty string resource, since both
        // yield "".
        return AppContextHolder.isContextSafe(context)? context.getString(resId) : "";
    }

    @NonNull
    public static String formatString(
            @NonNull Context context, @StringRes int resId,Object... args) {
        // Formats with String.format using the JVM default locale, unlike getStringWithArgs, which
        // passes the arguments to Context.getString.
        return AppContextHolder.isContextSafe(context)? String.format(context.getString(resId), args) : "";
    }

    @NonNull
    public static String getStringWithArgs(
            @NonNull Context context, @StringRes int resId,Object... args) {
        return AppContextHolder.isContextSafe(context)? context.getString(resId, args) : "";
    }

    @ColorInt
    public static int getColor(
            @NonNull Context context, @ColorRes int resId) {
        // Returns 0, which is fully transparent black, when the context is unsafe, so that case
        // cannot be told apart from a real transparent colour.
        return AppContextHolder.isContextSafe(context)? ContextCompat.getColor(context, resId) : 0;
    }


    @Nullable
    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int resId) {
        return AppContextHolder.isContextSafe(context) ? ContextCompat.getColorStateList(context, resId) : null;
    }

    /**
     * 根据图片名称, 获取图片资源id
     *  drawable, id, string
     * @param resourceName 图片名称
     * @param resourceType 资源类型
     */
    @DrawableRes
    public static int getResourceId(@NonNull Context context, @NonNull String resourceName, @NonNull String resourceType) {
        // Resource id 0 is never valid, so it signals an unsafe context, an empty name or type, a
        // lookup miss or an exception.
        if (!AppContextHolder.isContextSafe(context) || TextUtils.isEmpty(resourceName) || TextUtils.isEmpty(resourceType)) {
            return 0;
        }
        try {
            return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int applyAlpha(float alpha, int color) {
        // Clamps alpha times 255 to 0..255, truncates it and places it in the top byte over the
        // RGB bits of color. For example, 0.5 gives 127, so 0xFF112233 becomes 0x7F112233. No
        // carry occurs because the low 24 bits are masked.
        return (Math.min(255, Math.max(0, (int) (alpha * 255))) << 24) + (color & 0x00FFFFFF);
    }

}
