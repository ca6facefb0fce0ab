/*
 * Filters rapid clicks before passing them to onDebouncedClick. It uses a minimum time gap and,
 * when checkInterval is on, an armed flag that the caller clears with setArmed(false).
 */
package com.seltarel.light2345.baseservice.view;

import android.view.View;

/**
 * 防抖点击事件
 * <p>
 * 使用了两种方式，避免快速点击（用于单个）
 *
 **/
public abstract class DebouncedClickListener implements View.OnClickListener {


    /**
     * This field is static, so the gap is measured across every instance. A click on one button
     * can block a click on another within intervalMillis.
     */
    private static long lastClickTime;
    /**
     * 检查控件状态的方式，避免快速点击
     */
    private boolean checkInterval = false;
    /**
     * 布防
     */
    private boolean armed = false;
    /**
     * 防抖点击间隔时间
     */
    private long intervalMillis = 300L;

    public DebouncedClickListener() {

    }

    public DebouncedClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public DebouncedClickListener(boolean checkInterval) {
        this.checkInterval = checkInterval;
    }

    public DebouncedClickListener(boolean checkInterval, long intervalMillis) {
        this.checkInterval = checkInterval;
        this.intervalMillis = intervalMillis;
    }

    public abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {

        // The armed check short-circuits, so a click rejected by it does not update lastClickTime.
        if (shouldIgnoreClick() || isWithinInterval()) {
            return;
        }

        onDebouncedClick(v);

    }

    private boolean shouldIgnoreClick() {
        return checkInterval && armed;
    }

    private boolean isWithinInterval() {
        boolean isShouldIgnoreClick;
        long curTime = System.currentTimeMillis();
        // A zero or negative gap counts as outside the interval. With 300 ms and clicks at 1000,
        // 1200 and 1350 ms, the second click is dropped and the third passes. Each accepted click
        // also sets armed.
        if (0 < curTime - lastClickTime && curTime - lastClickTime < intervalMillis) {
            isShouldIgnoreClick = true;
        } else {
            lastClickTime = curTime;
            isShouldIgnoreClick = false;
            armed = true;
        }
        return isShouldIgnoreClick;
    }

    public boolean isArmed() {
        return armed;
    }

    public void setArmed(boolean armed) {
        this.armed = armed;
    }


}
