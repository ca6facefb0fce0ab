package com.telnelor.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnelor.ui.banner.helper.KeepLeftSnapHelper;
import com.telnelor.ui.banner.holder.CBViewHolderCreator;
import com.telnelor.ui.banner.view.CBLoopViewPager;

/**
 * Banner whose pages stick to the left edge, the next card peeking in on the right.
 */
public class KeepLeftConvenientBanner<T> extends ConvenientBanner<T> {

    private KeepLeftSnapHelper snapHelper;
    private int lastReportedPosition = RecyclerView.NO_POSITION;

    public KeepLeftConvenientBanner(Context context) {
        super(context);
    }

    public KeepLeftConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void attachPagerHelper(CBLoopViewPager pager, CBViewHolderCreator creator, int start) {
        snapHelper = new KeepLeftSnapHelper();
        snapHelper.attachToRecyclerView(pager);
        lastReportedPosition = RecyclerView.NO_POSITION;
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onScrollStateChanged(recyclerView, newState);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportPage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onScrolled(recyclerView, dx, dy);
                }
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    reportPage();
                }
            }
        });
        scrollToPosition(start, false);
    }

    private void reportPage() {
        int position = getCurrentPosition();
        if (position == lastReportedPosition || pageAdapter == null || pageAdapter.getDataCount() == 0) {
            return;
        }
        lastReportedPosition = position;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(getCurrentItem());
        }
    }

    @Override
    protected int getCurrentPosition() {
        if (viewPager == null || snapHelper == null) {
            return 0;
        }
        RecyclerView.LayoutManager layoutManager = viewPager.getLayoutManager();
        View snapView = layoutManager == null ? null : snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return layoutManager instanceof LinearLayoutManager
                    ? Math.max(((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition(), 0) : 0;
        }
        return layoutManager.getPosition(snapView);
    }

    @Override
    protected void scrollToPosition(int position, boolean smooth) {
        if (viewPager == null) {
            return;
        }
        if (smooth) {
            viewPager.smoothScrollToPosition(position);
        } else {
            ((LinearLayoutManager) viewPager.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Brings the page shown back to the left edge, after a tap on a neighbour card or a jump.
     */
    public void resetPagePosition() {
        scrollToPosition(getCurrentPosition(), true);
    }

    public void stopAutoRoll() {
        stopTurning();
    }
}
