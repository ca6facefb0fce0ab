/*
 * A RecyclerView that caps fling speed at 3000 pixels per second on each axis and decides, gesture
 * by gesture, whether its parent may intercept touches. On touch-down it claims the gesture, on
 * each move it keeps the claim only while it can still scroll along the dominant axis, and on up
 * or cancel it releases it.
 */
package com.telnelor.ui.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CBLoopViewPager extends RecyclerView {
    private int startX;
    private int startY;
    private static boolean enableFlingLimit = true;
    private static final int MAX_FLING_VELOCITY = 3000;

    public CBLoopViewPager(Context context) {
        super(context);
    }

    public CBLoopViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CBLoopViewPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the sign and limits the magnitude: 5000 becomes 3000, -4500 becomes -3000, and 0 stays
     * 0.
     */
    private int clampVelocity(int velocity) {
        if (velocity > 0) {
            return Math.min(velocity, MAX_FLING_VELOCITY);
        } else {
            return Math.max(velocity, -MAX_FLING_VELOCITY);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The flag is static, so it applies to every instance; when set, both axes are capped
        // before RecyclerView starts the fling.
        if (enableFlingLimit) {
            velocityX = clampVelocity(velocityX);
            velocityY = clampVelocity(velocityY);
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                final int endX = (int) ev.getX();
                final int endY = (int) ev.getY();
                // The larger finger travel picks the axis, and start minus end gives the scroll
                // direction: moving from x 100 to 40 asks canScrollHorizontally(60), and if that
                // is false the parent may take over.
                if (Math.abs(endX - startX) > Math.abs(endY - startY)) {
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(startX - endX));
                } else {
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(startY - endY));
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
