/*
 * A ViewPager whose swiping can be switched off. While pagingEnabled is false, both touch hooks
 * return false without running ViewPager's own handling, so the pager neither intercepts nor
 * consumes swipes.
 */
package com.seltarel.light2345.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class ScrollControlViewPager extends ViewPager {
    // 设置是否可以滑动
    private boolean pagingEnabled = true;

    public ScrollControlViewPager(@NonNull Context context) {
        super(context);
    }

    public ScrollControlViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 使用setPagingEnabled()方法
     * 来开启,关闭滑动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && stops the check early, so super never sees events while paging is disabled.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here, including on ACTION_DOWN, lets the parent handle the rest of the
        // gesture.
        return pagingEnabled && super.onTouchEvent(event);
    }

    /**
     * 设置ViewPager是否可以左右滑动
     *
     * @param enabled true: 可以滑动
     *                false: 不能滑动
     */
    public void setPagingEnabled(boolean enabled) {
        // Takes effect from the next touch event the pager receives.
        this.pagingEnabled = enabled;
    }
}
