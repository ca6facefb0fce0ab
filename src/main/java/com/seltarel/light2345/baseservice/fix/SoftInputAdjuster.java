/*
 * Keeps an activity's content above the soft keyboard by resizing the first child of the content
 * frame on global layout changes. On each layout it reads the bottom of the visible window frame
 * and compares it with the last value seen. Only on a change does it set the child's height to the
 * visible bottom or back to MATCH_PARENT, then request layout.
 */
package com.seltarel.light2345.baseservice.fix;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * 监听可见区域变化，软键盘弹出时把内容区高度缩小到可见区域，
 * 软键盘收起后恢复为 MATCH_PARENT
 */
public class SoftInputAdjuster {
    /**
     * The first child of the android content frame. attach has to run after the content view is
     * set; otherwise getChildAt(0) is null and the constructor throws, which attach catches.
     */
    private final View contentView;

    /**
     * The same LayoutParams object the view holds, so changing its height here takes effect once
     * requestLayout runs.
     */
    private final ViewGroup.LayoutParams contentLayoutParams;
    /**
     * Starts at 0, so the first layout pass with a nonzero visible bottom counts as a change.
     */
    private int lastVisibleBottom;

    private SoftInputAdjuster(Activity activity) {
        contentView = ((ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT)).getChildAt(0);
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener =
                () -> {
                    try {
                        adjustLayout();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                };
        contentView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(onGlobalLayoutListener);
        contentLayoutParams = contentView.getLayoutParams();
    }

    // 根视图高度 - 可见区域底部 = 软键盘高度
    private void adjustLayout() {
        int visibleBottom = getVisibleBottom();

        // 键盘的显示、隐藏
        if (visibleBottom != lastVisibleBottom) {
            int screenHeight = contentView.getRootView().getHeight();
            int keyboardHeight = screenHeight - visibleBottom;
            // Example: a root height of 2000 and a visible bottom of 1200 give a keyboard of 800,
            // which is above 500, so the height becomes 1200. A visible bottom of 1900 gives 100
            // and restores MATCH_PARENT. The quarter threshold keeps small gaps from counting as a
            // keyboard.
            if (keyboardHeight > screenHeight / 4) {
                contentLayoutParams.height = screenHeight - keyboardHeight;
            } else {
                // 键盘被隐藏
                contentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            contentView.requestLayout();
            // Storing the new bottom stops the layout pass triggered here from resizing again when
            // the visible frame has not moved.
            lastVisibleBottom = visibleBottom;
        }
    }

    public static void attach(Activity activity) {
        try {
            // The instance is not kept; the listener registered in the constructor refers to it
            // for as long as the view tree observer holds that listener.
            new SoftInputAdjuster(activity);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private int getVisibleBottom() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }
}
