/*
 * A vertical RecyclerView that passes a gesture between itself and its children, depending on
 * finger direction and on what the ScrollMonitor reports about top and bottom. dispatchTouchEvent
 * compares each event's Y with the last DOWN or MOVE to find the direction. handleScrollUp and
 * handleScrollDown then flip horizontalMode, scrollVertically and interceptPending; on a switch,
 * the event is rewritten as ACTION_DOWN so the gesture restarts under the new mode.
 * onInterceptTouchEvent and onTouchEvent read these flags to decide whether this list or its
 * children get the events.
 */
package com.seltarel.light2345.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SafeRecyclerView extends RecyclerView {

    private ScrollMonitor scrollMonitor;
    /**
     * A copy of the last DOWN or MOVE, set to null by any other action, so a gesture's first event
     * has an offset of 0.
     */
    private MotionEvent lastEvent;

    /**
     * A one-shot flag that makes the next onInterceptTouchEvent return true, taking the gesture
     * from the children.
     */
    private boolean interceptPending = false;
    private boolean horizontalMode = false;
    private boolean scrollVertically = true;
    /**
     * Set when an event has been rewritten to ACTION_DOWN; a later UP may then be turned into
     * CANCEL.
     */
    private boolean cancelPending = false;

    public SafeRecyclerView(Context context) {
        super(context);
    }

    public SafeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollMonitor(ScrollMonitor scrollMonitor) {
        this.scrollMonitor = scrollMonitor;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }

        boolean cancel = false;
        float offsetY = 0;
        if (lastEvent != null) {
            // Example: last Y 300 and now 340 give an offset of 40, so handleScrollUp runs; an
            // offset of 0 or less goes to handleScrollDown.
            offsetY = event.getY() - lastEvent.getY();
            if (offsetY > 0) {
                // 手指向下滑
                cancel = handleScrollUp();
            } else {
                cancel = handleScrollDown();
            }
        }

        if (cancel) {
            // 模式切换时，把当前事件改为ACTION_DOWN重新开始手势
            event.setAction(MotionEvent.ACTION_DOWN);
            cancelPending = true;
        }

        // Only an UP with an offset of exactly 0 is rewritten, that is, one at the same Y as the
        // previous event or with no previous event.
        if (cancelPending && offsetY == 0 && event.getAction() == MotionEvent.ACTION_UP) {
            // 切换到横向RV后，需要取消所有纵向RV手势
            event.setAction(MotionEvent.ACTION_CANCEL);
            cancelPending = false;
        }

        // 记录上一次事件
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            // A copy is kept because the dispatched event object may be reused after this call.
            lastEvent = MotionEvent.obtain(event);
        } else {
            lastEvent = null;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // When scrollVertically is false, this list neither intercepts nor handles touches, so
        // they stay with its children.
        if (!scrollVertically) {
            return false;
        }

        if (interceptPending) {
            interceptPending = false;
            return true;
        }

        if (horizontalMode) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!scrollVertically) {
            return false;
        }

        // Exceptions from RecyclerView's touch handling are printed, and the event is reported as
        // not handled.
        try {
            return super.onTouchEvent(e);
        } catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
    }

    private boolean handleScrollUp() {
        // 此时向下滑动纵向RV
        // 如果之前已经是在横向RV中，切换下来，需要重置RV的状态
        if (scrollVertically ||
                (scrollMonitor != null && scrollMonitor.scroll2Top())) {
            if (horizontalMode) {
                // 重置状态
                horizontalMode = false;
                scrollVertically = true;
                interceptPending = true;
                return true;
            }
        }
        return false;
    }

    private boolean handleScrollDown() {
        // 此时向上滑动纵向RV
        if ((!scrollVertically || (scrollMonitor != null &&
                scrollMonitor.scroll2Bottom()))
                && !horizontalMode) {
            // 如果此时纵向RV已经滑动到底部，这时切换横向RV
            horizontalMode = true;
            scrollVertically = false;
            interceptPending = false;
            return true;
        }

        // The list is vertical but still marked horizontal, so the next intercept takes the
        // gesture back.
        if (scrollVertically && horizontalMode) {
            // 此时纵向RV，拦截后续事件
            horizontalMode = false;
            interceptPending = true;
            return true;
        }

        return false;
    }

    /**
     * True queues a one-shot intercept so the list takes the next gesture; false hands touches to
     * the children.
     */
    public void setScrollVertically(boolean scrollVertically) {
        this.scrollVertically = scrollVertically;

        // 重置子RV状态
        if (this.scrollVertically) {
            horizontalMode = false;
            interceptPending = true;
        } else {
            horizontalMode = true;
            interceptPending = false;
        }
    }

    public interface ScrollMonitor {
        /**
         * 监听是否滑动到顶部了
         * @return
         */
        boolean scroll2Top();

        /**
         * 监听是否滑到底部了
         * @return
         */
        boolean scroll2Bottom();
    }
}
