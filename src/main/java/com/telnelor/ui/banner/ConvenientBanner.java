package com.telnelor.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.telnelor.ui.banner.adapter.CBPageAdapter;
import com.telnelor.ui.banner.helper.CardPagerHelper;
import com.telnelor.ui.banner.holder.CBViewHolderCreator;
import com.telnelor.ui.banner.listener.OnItemClickListener;
import com.telnelor.ui.banner.listener.OnPageChangeListener;
import com.telnelor.ui.banner.view.CBLoopViewPager;

import java.util.List;

/**
 * Banner of pages made by a CBViewHolderCreator, looping and turning itself on a timer. Pages
 * scroll in a CBLoopViewPager; in loop mode the adapter is endless and starts on a multiple of
 * the data size, so adapter position minus that start, modulo the size, is the data index.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    protected CBLoopViewPager viewPager;
    protected CBPageAdapter<T> pageAdapter;
    protected CBViewHolderCreator holderCreator;
    protected List<T> datas;
    protected int startPosition;
    protected OnPageChangeListener onPageChangeListener;
    private CardPagerHelper cardPagerHelper;
    private OnItemClickListener onItemClickListener;
    private boolean canLoop = true;
    private boolean turning;
    private long autoTurningTime;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning || pageAdapter == null || pageAdapter.getDataCount() <= 1) {
                return;
            }
            scrollToPosition(getCurrentPosition() + 1, true);
            postDelayed(this, autoTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        super(context);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        return setPages(holderCreator, datas, canLoop);
    }

    /**
     * Builds a fresh pager for the pages, so a new creator's geometry applies to every page.
     */
    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas, boolean loop) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        this.canLoop = loop;
        if (viewPager != null) {
            removeView(viewPager);
        }
        viewPager = new CBLoopViewPager(getContext());
        viewPager.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pageAdapter = new CBPageAdapter<>(holderCreator, datas, loop, CBPageAdapter.LOOP_MODE_INFINITE);
        pageAdapter.setOnItemClickListener(onItemClickListener);
        viewPager.setAdapter(pageAdapter);
        int count = datas == null ? 0 : datas.size();
        int middle = Integer.MAX_VALUE / 2;
        startPosition = loop && count > 0 ? middle - middle % count : 0;
        attachPagerHelper(viewPager, holderCreator, startPosition);
        return this;
    }

    /**
     * Snaps pages and reports page changes; the card helper scales the neighbour cards.
     */
    protected void attachPagerHelper(CBLoopViewPager pager, CBViewHolderCreator creator, int start) {
        cardPagerHelper = new CardPagerHelper();
        cardPagerHelper.setMargin(creator.getMargin());
        cardPagerHelper.setShowCardWidth(creator.getShowCardWidth());
        cardPagerHelper.setStartIndex(start);
        cardPagerHelper.setInitialPosition(start);
        cardPagerHelper.setOnPageChangeListener(onPageChangeListener);
        cardPagerHelper.attachToViewPager(pager);
    }

    /**
     * Adapter position of the page shown.
     */
    protected int getCurrentPosition() {
        return cardPagerHelper == null ? 0 : cardPagerHelper.getCurrentPosition();
    }

    protected void scrollToPosition(int position, boolean smooth) {
        if (cardPagerHelper != null) {
            cardPagerHelper.setCurrentPage(position, smooth);
        }
    }

    public boolean hasPages() {
        return pageAdapter != null;
    }

    public void notifyDataSetChanged() {
        if (pageAdapter != null) {
            pageAdapter.notifyDataSetChanged();
        }
    }

    public void notifyDataChanged(List<T> datas) {
        this.datas = datas;
        if (pageAdapter != null) {
            pageAdapter.setDataList(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Index in the data list of the page shown.
     */
    public int getCurrentItem() {
        int count = pageAdapter == null ? 0 : pageAdapter.getDataCount();
        if (count == 0) {
            return 0;
        }
        int index = (getCurrentPosition() - startPosition) % count;
        return index < 0 ? index + count : index;
    }

    public void setCurrentItem(int item, boolean smooth) {
        scrollToPosition(getCurrentPosition() + item - getCurrentItem(), smooth);
    }

    public boolean isLoopEnabled() {
        return canLoop;
    }

    /**
     * Rebuilds the pages when they exist, since looping changes the adapter positions.
     */
    public void setLoopEnabled(boolean loop) {
        if (loop == canLoop) {
            return;
        }
        canLoop = loop;
        if (pageAdapter != null) {
            setPages(holderCreator, datas, loop);
        }
    }

    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        stopTurning();
        this.autoTurningTime = autoTurningTime;
        turning = true;
        postDelayed(turnTask, autoTurningTime);
        return this;
    }

    /**
     * Starts turning again with the last interval given to startTurning, if any.
     */
    public void resumeTurning() {
        if (autoTurningTime > 0) {
            startTurning(autoTurningTime);
        }
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    public boolean isTurning() {
        return turning;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        if (pageAdapter != null) {
            pageAdapter.setOnItemClickListener(onItemClickListener);
            pageAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        if (cardPagerHelper != null) {
            cardPagerHelper.setOnPageChangeListener(onPageChangeListener);
        }
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }
}
