/*
 * Pins one item view (stickyView) of a RecyclerView at stickyOffset from the top once scrolling
 * brings it there, and reports the approach to a ScrollLocationListener. The scroll listener
 * installed by listenScroll passes each onScrolled to updateFixState while handleScroll is true.
 * updateFixState either pins through fixToPosition, which stops the scroll and asks the listener
 * to lock vertical scrolling, or unpins through releaseFixTop. The fixedTop flag is read by back
 * handling, tab switching and scrollToTopIfFixed, which unpin and return the list to position 0.
 */
package com.seltarel.light2345.main.home.scroll;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.light2345.baseservice.statistics.EventTracker;
import com.seltarel.light2345.view.CustomLinearLayoutManager;

public class HomeScrollPresenter implements IHomeScrollPresenter {

    //置顶滑动停止的定位
    private boolean fixedTop = false;
    //处理滑动的开关
    private boolean handleScroll;
    //监听滑动的回调
    private ScrollLocationListener scrollListener;
    //滑动的范围
    private int scrollRange;
    //视图的滑动的复用LinearLayout
    private CustomLinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    //移动到置顶的视图
    private View stickyView;
    //置顶的偏移
    private int stickyOffset;

    /**
     * layoutManager stays null unless the RecyclerView already has a CustomLinearLayoutManager, so
     * that manager must be set before construction for pinning to reposition the list.
     */
    public HomeScrollPresenter(RecyclerView recyclerView, View fixView, int fixOffset) {
        this.recyclerView = recyclerView;
        this.stickyView = fixView;
        if (recyclerView.getLayoutManager() instanceof CustomLinearLayoutManager) {
            this.layoutManager = (CustomLinearLayoutManager) recyclerView.getLayoutManager();
        }
        this.stickyOffset = fixOffset;
    }

    /**
     * Re-enables vertical scrolling but leaves the list where it is.
     */
    private void releaseFixTop() {
        fixedTop = false;
        if (scrollListener != null) {
            scrollListener.setCanVerticalScroll(true);
        }
    }

    /**
     * 重置到顶部
     */
    private void resetToTop() {
        //重置
        if (scrollListener != null) {
            scrollListener.setCanVerticalScroll(true);
        }
        fixedTop = false;
        // Animates back to position 0, unlike applyVerticalScroll(true), which jumps.
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * 处理回退
     */
    @Override
    public boolean handleBackPressed() {
        // Back is consumed only while pinned: the list returns to the top, an event is tracked,
        // and true tells the caller to stop handling back.
        if (isFixTop()) {
            scrollToTop();
            //统计数据
            EventTracker.track("", "", "", "", "", null
            );

            return true;
        }
        return false;
    }

    @Override
    public boolean isFixTop() {
        return fixedTop;
    }

    /**
     * 监听滑动
     */
    @Override
    public void listenScroll() {
        // Each call registers another listener. State changes are forwarded whenever a location
        // listener is set, but position updates run only after setHandleScroll(true), since
        // handleScroll starts false.
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                if (!handleScroll) {
                    return;
                }
                updateFixState(rv);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }
        };
        recyclerView.addOnScrollListener(listener);
    }

    /**
     * 滑动置顶
     */
    @Override
    public void scrollToTop() {
        // onMoveToTop(true, true) comes after the reset, so the listener sees vertical scrolling
        // already re-enabled.
        resetToTop();
        if (scrollListener != null) {
            scrollListener.onMoveToTop(true, true);
        }
    }

    /**
     * 处理滑动开关
     */
    @Override
    public void setHandleScroll(boolean handle) {
        handleScroll = handle;
    }

    @Override
    public void setScrollLocationListener(ScrollLocationListener listener) {
        scrollListener = listener;
    }

    /**
     * tab点击
     */
    @Override
    public void switchTabToTop() {
        applyVerticalScroll(true);
        if (scrollListener != null) {
            scrollListener.onMoveToTop(false, true);
        }
    }

    /**
     * 是否固定在顶部
     */
    public boolean isStickyAtTop() {
        // Runs the same pin test as updateFixState without changing state. The layout manager must
        // be a LinearLayoutManager, and the result is false whenever stickyView is not the last
        // visible item.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (lastPosition != RecyclerView.NO_POSITION) {
            View lastView = layoutManager.findViewByPosition(lastPosition);
            if (lastView != null && lastView == stickyView) {
                int offset = lastView.getTop() - stickyOffset;
                return offset <= 0;
            }
        }
        return false;
    }

    /**
     * 更新固定状态
     */
    private void updateFixState(RecyclerView rv) {
        // stickyView is tested only as the last visible item. offset is its top minus
        // stickyOffset, so with stickyOffset 120 a top of 100 gives -20 and pins, while a top of
        // 300 gives 180.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (lastPosition != RecyclerView.NO_POSITION) {
            View lastView = layoutManager.findViewByPosition(lastPosition);
            if (lastView != null && lastView == stickyView) {
                int offset = lastView.getTop() - stickyOffset;
                // Pinning repeats on every scroll event whose offset is still zero or below, each
                // time reporting fraction 0.
                if (offset <= 0) {
                    if (scrollListener != null) {
                        scrollListener.onScrollAnimation(0.0f);
                    }
                    fixedTop = true;
                    fixToPosition(rv, lastPosition);
                } else {
                    if (scrollListener != null) {
                        // The fraction is offset over scrollRange, capped at 1, so 180 / 360 gives
                        // 0.5. A scrollRange of 0 or below gives float Infinity, which the cap
                        // turns into 1.
                        float pos = (float) offset / Math.max(scrollRange, 0);
                        pos = pos > 1.f ? 1.f : pos;
                        scrollListener.onScrollAnimation(pos);
                        // Unpinning in this branch needs a listener to be set, and reports
                        // onMoveToTop(true, false).
                        if (fixedTop) {
                            releaseFixTop();
                            scrollListener.onMoveToTop(true, false);

                        }
                    }
                }
                return;
            }
        }
        // If stickyView is not in the last visible slot, any pin is dropped without calling
        // onMoveToTop.
        if (fixedTop) {
            releaseFixTop();
        }
    }

    /**
     * 定位到某一个点
     */
    private void fixToPosition(RecyclerView rv, int position) {
        // Stopping the running scroll first keeps it from moving the list after
        // scrollToPositionWithOffset places the item stickyOffset from the top.
        rv.stopScroll();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(position, stickyOffset);
        }
        applyVerticalScroll(false);
        if (scrollListener != null) {
            scrollListener.onTopFix();
        }
    }

    /**
     * 调整上下滑动
     */
    private void applyVerticalScroll(boolean scroll) {
        // false only locks scrolling through the listener. true also clears fixedTop and jumps to
        // position 0.
        if (scrollListener != null) {
            scrollListener.setCanVerticalScroll(scroll);
        }
        if (scroll) {
            fixedTop = false;
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Pixel distance over which the fraction runs from 1 down to 0. Left unset it is 0, which
     * makes every unpinned fraction 1.
     */
    public void setScrollRange(int offsetPx) {
        this.scrollRange = offsetPx;
    }

    /**
     * 滑动到顶部
     */
    public boolean scrollToTopIfFixed() {
        if (isFixTop()) {
            scrollToTop();
            return true;
        }
        return false;
    }

    public interface ScrollLocationListener {
        //隐藏搜索框的动画
        void onScrollAnimation(float fraction);

        //置顶的偏移
        void onTopFix();

        //回到顶部
        void onMoveToTop(boolean anim, boolean updateSearch);

        //设置竖直滑动
        void setCanVerticalScroll(boolean scrollVertical);

        //滑动状态的监听
        void onScrollStateChanged(RecyclerView rv, int state);
    }
}
