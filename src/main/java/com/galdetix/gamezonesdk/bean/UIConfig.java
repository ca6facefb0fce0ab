package com.galdetix.gamezonesdk.bean;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.galdetix.gamezonesdk.game.DrawableCallback;

/**
 * 宿主UI配置；图片由 DrawableCallback 按需提供
 */
public class UIConfig {
    private String webViewProgressColor;
    private int headerTopMargin;
    private String headerColor;
    private String titleTextColor;
    private DrawableCallback drawableCallback;

    public void setWebViewProgressColor(String color) {
        this.webViewProgressColor = color;
    }

    public int getWebViewProgressColor() {
        return parseColor(webViewProgressColor);
    }

    public void setHeaderTopMargin(int headerTopMargin) {
        this.headerTopMargin = headerTopMargin;
    }

    public int getHeaderTopMargin() {
        return headerTopMargin;
    }

    public void setHeaderColor(String headerColor) {
        this.headerColor = headerColor;
    }

    public void setDrawableCallback(DrawableCallback drawableCallback) {
        this.drawableCallback = drawableCallback;
    }

    /**
     * 标题栏背景色，0 表示未配置
     */
    public int getBackgroundColor() {
        return parseColor(headerColor);
    }

    /**
     * 标题文字颜色，0 表示未配置
     */
    public int getTitleTextColor() {
        return parseColor(titleTextColor);
    }

    public Drawable getWebViewLoadingDrawable() {
        return drawableCallback != null ? drawableCallback.getWebViewLoadingDrawable() : null;
    }

    public Drawable getBackDrawable() {
        return drawableCallback != null ? drawableCallback.getBackDrawable() : null;
    }

    private static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
