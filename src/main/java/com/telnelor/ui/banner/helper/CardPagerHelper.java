/*
 * Runs a card carousel on a CBLoopViewPager. After the first layout it computes the card width and
 * the pixel distance from one page to the next, then jumps to initialPosition. On each scroll
 * event it adds up the horizontal offset to scale and fade the current card and its two
 * neighbours. The current page is the view that a PagerSnapHelper would pick, and page callbacks
 * turn that position into a data index using startIndex and the adapter's data count. margin,
 * showCardWidth and initialPosition must be set before the first layout after attachToViewPager,
 * because that is when they are read.
 */
package com.telnelor.ui.banner.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telnelor.ui.banner.adapter.CBPageAdapter;
import com.telnelor.ui.banner.listener.OnPageChangeListener;
import com.telnelor.ui.banner.util.DensityUtil;
import com.telnelor.ui.banner.view.CBLoopViewPager;

/**
 * @Description: Helper for CardPager. As CardView's scale  , position changed basing on it's scroll offset.
 */
public class CardPagerHelper {


    private OnPageChangeListener pageChangeListener = null;

    private CBLoopViewPager viewPager;
    private Context context;

    /**
     * 页面最小缩放比例
     */
    private float minScale = 0.864f;

    private int margin = 0;

    /**
     * 要显示的卡片宽度
     */
    private int showCardWidth = 0;

    /**
     * recyclerview 默认selected helper
     */
    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * 保存slide 最新result (表示是否在边界)
     */
    private SnapDistanceHelper snapDistanceHelper = new SnapDistanceHelper();

    /**
     * scrolledOffset is the sum of dx in pixels since basePosition was last set. Together with
     * pageDistance, these let updatePageTransform measure how far the pager is from a resting
     * page.
     */
    private int scrolledOffset;
    private int basePosition;
    private int pageDistance;
    private int viewWidth;
    private int itemWidth;
    private int initialPosition;


    /**
     * 上次回调时的页面位置
     */
    private int lastReportedPage = 0;

    /**
     * 起始索引
     */
    private int startIndex = 0;

    /**
     * 布局完成后计算卡片宽度与页面间距
     */
    private void observeLayout() {
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the size calculation and the initial jump
                // happen only once.
                removeLayoutListener(viewPager, this);
                viewWidth = viewPager.getWidth();
                // For example, take a 1080 px pager where dp2px maps 60 dp to 180 px and 20 dp to
                // 60 px, with margin 10 and showCardWidth 40. itemWidth is 1080 - 180 = 900, and
                // pageDistance is 900 + 60 = 960.
                itemWidth = viewWidth - DensityUtil.dp2px(context, margin * 2 + showCardWidth);
                pageDistance = itemWidth + DensityUtil.dp2px(context, margin * 2);
                setCurrentPage(initialPosition);
            }
        });
    }

    /**
     * 内部滑动
     */
    private void jumpToPage(int position) {
        if (viewPager == null) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) viewPager.getLayoutManager();
        // The offset is margin + showCardWidth/2, which is 30 dp for margin 10 and width 40. Since
        // itemWidth is the width minus (2·margin + showCardWidth), this leaves equal space on both
        // sides and centers the card. An odd width loses half a dp to integer division.
        layoutManager.scrollToPositionWithOffset(position, DensityUtil.dp2px(context, margin + showCardWidth / 2));
        // A jump resets the scroll baseline to the target page. The transform is posted so it runs
        // after the layout that the jump requests, once the new views exist.
        scrolledOffset = 0;
        basePosition = position;
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                updatePageTransform();
            }
        });

    }

    /**
     * 获取当前position 对应卡片的真实index (在传入dataList上的index)
     */
    public int getRealPosition() {
        CBPageAdapter adapter = (CBPageAdapter) viewPager.getAdapter();
        int dateCount = adapter.getDataCount();
        // An empty list returns 0 before the modulo, which would otherwise divide by zero.
        if (dateCount == 0) return 0;
        // Shifts by startIndex and wraps negatives, like onPageSelected.
        int position = (getCurrentPosition() - startIndex) % dateCount;
        // For example, position 1 with startIndex 3 and 4 items gives -2 % 4 = -2, which becomes
        // 2.
        if (position < 0) {
            position = position + dateCount;
        }
        return position;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;
    }

    /**
     * 根据 column 距离中心/容器边界的距离比例 ，修改这个column 的缩放和透明度比例
     */
    private void updatePageTransform() {
        // Does nothing until the first layout has set pageDistance, which also avoids dividing by
        // zero.
        if (pageDistance == 0) return;
        int position = getCurrentPosition();
        // rate is how far the pager sits from the current page's resting point, as a fraction of
        // one page. Resting at basePosition gives the 0.0001 floor. Moving 240 px of a 960 px page
        // gives 0.25.
        float rate = (float) Math.max(Math.abs(scrolledOffset - (position - basePosition) * pageDistance) * 1.0 / pageDistance, 0.0001);
        View left = null, center = null, right = null;
        if (position > 0) {
            left = viewPager.getLayoutManager().findViewByPosition(position - 1);
        }
        center = viewPager.getLayoutManager().findViewByPosition(position);
        // The right neighbour is looked up only below the last adapter position. Positions that
        // are not laid out give null views, which the checks below skip.
        if (position < viewPager.getAdapter().getItemCount() - 1) {
            right = viewPager.getLayoutManager().findViewByPosition(position + 1);
        }
        // The center card and its neighbours change in opposite directions, and only the vertical
        // scale is touched. At rate 0.25 with minScale 0.864, the center gets alpha 0.875 and
        // scale 0.966. The neighbours get alpha 0.625 and scale about 0.898.
        float scale = minScale + (1 - minScale) * rate;
        if (left != null) {
            left.setAlpha(0.5f + 0.5f * rate);
            left.setScaleY(scale);
        }
        if (center != null) {
            center.setAlpha(1f - 0.5f * rate);
            center.setScaleY(1 + (minScale - 1) * rate);
        }
        if (right != null) {
            right.setAlpha(0.5f + 0.5f * rate);
            right.setScaleY(scale);
        }
    }

    public void setShowCardWidth(int showCardWidth) {
        this.showCardWidth = showCardWidth;
    }

    public void attachToViewPager(CBLoopViewPager viewPager) {
        if (viewPager == null) return;
        this.viewPager = viewPager;
        this.context = viewPager.getContext();
        viewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    /**
                     * @see PagerSnapHelper#calculateDistanceToFinalSnap(RecyclerView.LayoutManager, View)
                     * 要判断boundary
                     * */
                    snapDistanceHelper.atBoundary = getCurrentPosition() == 0 || getCurrentPosition() == viewPager.getAdapter().getItemCount() - 2;
                    // A zero last snap distance means no further snap scroll is coming, so the
                    // baseline is reset to the page the pager rests on.
                    if (snapDistanceHelper.lastDistance[0] == 0 && snapDistanceHelper.lastDistance[1] == 0) {
                        // 确保滑动结束后，重置
                        scrolledOffset = 0;
                        basePosition = getCurrentPosition();
                    }
                } else {
                    snapDistanceHelper.atBoundary = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledOffset += dx;
                updatePageTransform();
                if (pageChangeListener != null) {
                    int itemCount = ((CBPageAdapter) recyclerView.getAdapter()).getDataCount();
                    // itemCount为零 ，滚动无意义 ，直接return
                    if (itemCount == 0) return;
                    int currentPosition = getCurrentPosition();
                    // Reports only when the snapped position changes. With startIndex 0 and 4
                    // items, moving from position 7 to 8 reports index 0.
                    if (lastReportedPage != currentPosition) {
                        int position = (currentPosition - startIndex) % itemCount;
                        if (position < 0) {
                            position = position + itemCount;
                        }
                        final int positionInAdapter = position;
                        lastReportedPage = currentPosition;
                        pageChangeListener.onPageSelected(positionInAdapter);
                    }
                }
            }
        });
        observeLayout();
        // This helper performs the actual page snapping.
        snapDistanceHelper.attachToRecyclerView(viewPager);
    }

    public int getInitialPosition() {
        return initialPosition;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }


    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    /**
     * removeOnGlobalLayoutListener exists only from API 16, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void removeLayoutListener(CBLoopViewPager viewPager, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (viewPager == null) return;
        viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }


    public void setCurrentPage(int position) {
        setCurrentPage(position, false);
    }

    /**
     * 设置显示的页面 index
     *
     * @param position 页面位置
     * @param animate  是否带动画
     */
    public void setCurrentPage(int position, boolean animate) {
        if (viewPager == null) return;
        if (animate) {
            // An animated move does not reset the baseline itself. The idle handling in the scroll
            // listener resets it once the snap distance is zero.
            viewPager.smoothScrollToPosition(position);
        } else {
            jumpToPage(position);
        }
    }

    /**
     * 获取当前页面 index
     */
    public int getCurrentPosition() {
        // A NullPointerException, such as one thrown when no pager is attached, is caught and
        // reported as position 0. The same 0 is returned when no snap view is found.
        try { // 极端特殊情况 crash
            RecyclerView.LayoutManager layoutManager = viewPager.getLayoutManager();
            View centerView = snapHelper.findSnapView(layoutManager);
            if (centerView != null) {
                return layoutManager.getPosition(centerView);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * 设置页面切换监听
     *
     * @param pageChangeListener 页面变化listener
     */
    public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Lets the scroll listener suppress the final snap. While atBoundary is set, the distance is
     * zero, and lastDistance keeps the latest result for the idle check.
     */
    private static class SnapDistanceHelper extends PagerSnapHelper {

        public boolean atBoundary = false;
        public int[] lastDistance = {0, 0};

        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
            if (atBoundary) {
                lastDistance[0] = 0;
                lastDistance[1] = 0;
            } else {
                // This replaces the array with the parent's result. The preset array is written
                // only in the boundary branch.
                lastDistance = super.calculateDistanceToFinalSnap(layoutManager, targetView);
            }
            return lastDistance;
        }
    }

}
