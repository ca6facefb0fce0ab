/*
 * Snaps a horizontal RecyclerView so that a page's start edge lines up with the start padding,
 * rather than centering it. findSnapView picks the child whose start is nearest that edge, and
 * calculateDistanceToFinalSnap gives the pixels still to scroll. findTargetSnapPosition moves at
 * most one page per fling, in the fling's direction. Fling scrolls use a LinearSmoothScroller
 * whose scrolling time is capped at MAX_SCROLL_DURATION. attachToRecyclerView must run before any
 * fling, because the scroller takes its context from the stored view.
 */
package com.telnelor.ui.banner.helper;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description: a custom SnapHelper for paged RecyclerView with fixed fling item to left edge
 */
public class KeepLeftSnapHelper extends PagerSnapHelper {
    /**
     * The limit, in milliseconds, on the value returned by calculateTimeForScrolling.
     */
    private static final int MAX_SCROLL_DURATION = 100;

    private RecyclerView recyclerView;
    @Nullable
    private OrientationHelper horizontalHelper;

    @NonNull
    private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    /**
     * 由childView 列表找到要对齐的childView
     */
    @Nullable
    private View findLeadingView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        // Children starting at -300, 60 and 960 px give the one at -300, even though it is mostly
        // off screen. Unlike findClosestChild, this ignores the start padding.
        int startest = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);

            // 选起始位置最小的view
            if (childStart < startest) {
                startest = childStart;
                closestChild = child;
            }
        }
        return closestChild;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // The view is stored before super is called, so the scroller can read its context. super
        // throws IllegalStateException if the view already has a fling listener.
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * 计算出来到要对齐边需要滑动的距离
     */
    @Override
    @Nullable
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Only the x distance is filled in. The y distance stays 0 because new int arrays start
        // zeroed, so vertical layouts never snap.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        return out;
    }

    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        // The speed is density / densityDpi milliseconds per pixel. On a 480 dpi screen that is
        // about 0.21 ms per pixel. A lower value scrolls faster.
        float density = 100f;  // 越小，卡片滑动速度越快
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return density / displayMetrics.densityDpi;
            }

            // At about 0.21 ms per pixel, a 960 px scroll would take about 200 ms and is cut to
            // 100 ms.
            @Override
            protected int calculateTimeForScrolling(int dx) {
                // 约束单次滚动时间 MAX_SCROLL_DURATION
                return Math.min(MAX_SCROLL_DURATION, super.calculateTimeForScrolling(dx));
            }

            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                // Reads the layout manager from the stored view and scrolls by the start-edge
                // distance with the decelerate interpolator. A time of 0, meaning the view is
                // already aligned, skips the update.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int[] snapDistances = calculateDistanceToFinalSnap(layoutManager, targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }
        };
    }

    /**
     * @return 起始位置离对齐边最近的 childView
     */
    @Override
    @Nullable
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.canScrollHorizontally()) {
            // Measured against the start padding: with padding 0, starts at -100 and 700 pick the
            // first child, since 100 < 700.
            return findClosestChild(layoutManager, getHorizontalHelper(layoutManager));
        } else {
            return null;
        }
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        View currentView = null;
        if (layoutManager.canScrollHorizontally()) {
            currentView = findLeadingView(layoutManager, getHorizontalHelper(layoutManager));
        }

        // No laid-out children means no target, so RecyclerView falls back to a normal fling.
        if (currentView == null) return RecyclerView.NO_POSITION;

        int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        boolean forwardDirection;
        if (layoutManager.canScrollHorizontally()) {
            // Only a positive velocity counts as forward. A velocity of 0 is treated as backward
            // and keeps the current position.
            forwardDirection = velocityX > 0;
        } else {
            forwardDirection = velocityY > 0;
        }

        boolean reverseLayout = false;

        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                    (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
            // Asks for the scroll direction toward the last item. A negative component means the
            // layout is reversed, which changes which neighbour counts as next.
            PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
            if (vectorForEnd != null) {
                reverseLayout = vectorForEnd.x < 0 || vectorForEnd.y < 0;
            }
        }

        // With the leading view at position 5 in a normal layout, a forward fling targets 6 and a
        // backward fling returns to 5. In a reversed layout, forward targets 4 and backward stays
        // on 5.
        return reverseLayout
                ? (forwardDirection ? currentPosition - 1 : currentPosition)
                : (forwardDirection ? currentPosition + 1 :
                currentPosition);
    }

    private int distanceToStart(@NonNull View targetView, OrientationHelper helper) {
        // Positive when the view starts after the padding edge and negative when it starts before
        // it. A start of 40 with padding 16 gives 24.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    @Nullable
    private View findClosestChild(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        final int start = helper.getStartAfterPadding();
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            final int absDistance = Math.abs(childStart - start);

            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }
}
