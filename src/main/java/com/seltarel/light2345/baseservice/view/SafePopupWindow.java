/*
 * A PopupWindow whose constructors pass straight through to the platform ones. Its dismiss catches
 * and prints any exception instead of letting it reach the caller.
 */
package com.seltarel.light2345.baseservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 关闭时忽略异常的 PopupWindow
 */
public class SafePopupWindow extends PopupWindow {

    public SafePopupWindow() {
    }

    public SafePopupWindow(Context context) {
        super(context);
    }

    public SafePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SafePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SafePopupWindow(View contentView) {
        super(contentView);
    }

    public SafePopupWindow(int width, int height) {
        super(width, height);
    }

    public SafePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public SafePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void dismiss() {
        try {
            // Any exception from the platform dismiss is printed and dropped, so callers cannot
            // tell a failed dismiss from a successful one.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
