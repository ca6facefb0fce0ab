/*
 * Measures and places photo cells for a PhotoContents container: a single item is sized from its
 * own content, four items form a 2×2 grid, and any other count fills rows of three.
 * onMeasureChildren picks one of three sizing paths and stores the resulting specs in a
 * MeasureState, which setMeasuredSize then reads. onLayoutChildren positions children from their
 * measured sizes, so it depends on a prior measure pass. Children that do not exist yet are
 * obtained, bound through the adapter and attached while they are being measured. In the
 * single-item case, view holders are reused from this class's own pool.
 */
package com.seltarel.light2345.homepage.view;

import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.annotation.NonNull;

/**
 * 图片列表 (Grid布局)
 */

public class PhotoGridLayout extends PhotoContents.LayoutManager {

    /**
     * Holds view holders for the single-item case: obtainViewHolder takes from it, and
     * shouldKeepView puts the holder at index 1 back into it.
     */
    SimplePool<PhotoContents.ViewHolder> recycler;

    private int spacing = 0;
    /**
     * Shared between the measure helpers, obtainViewHolder and the final setMeasuredSize call.
     */
    private MeasureState layoutState;

    // item count and measure specs of the last measure pass
    private static class MeasureState {

        int itemCount;
        int widthSpec;
        int heightSpec;
    }

    public PhotoGridLayout(int spacing) {
        this.spacing = spacing;
        this.recycler = new SimplePool<>(9);
        this.layoutState = new MeasureState();
    }

    @Override
    protected PhotoContents.ViewHolder obtainViewHolder(int position) {
        // Uses the item count saved by the latest onMeasureChildren call, not a fresh count.
        if (layoutState.itemCount == 1) {
            // only one item
            PhotoContents.ViewHolder holder = recycler.acquire();
            if (holder == null) {
                holder = createViewHolder(position);
            }

            attachViewHolder(holder, position);
            return holder;
        }

        return super.obtainViewHolder(position);
    }

    @Override
    public void onMeasureChildren(@NonNull SimplePool<PhotoContents.ViewHolder> recyclerPool,
                                  @NonNull PhotoContents.LayoutState layoutState, int widthSpec, int heightSpec) {
        final int widthMode = MeasureSpec.getMode(widthSpec);
        final int heightMode = MeasureSpec.getMode(heightSpec);

        // Stored before branching so the final setMeasuredSize still has values when no branch
        // overwrites them.
        this.layoutState.widthSpec = widthSpec;
        this.layoutState.heightSpec = heightSpec;
        this.layoutState.itemCount = layoutState.getItemCount();

        if (layoutState.isLayoutNeeded()) {
            recycleChildren();
        }

        // One item: the child may take up to the available height. If that height is zero or less,
        // the padded width is used as the limit instead, so with height 0 and padded width 300 the
        // child gets AT_MOST 300. The container's height then becomes the child's measured height.
        if (layoutState.getItemCount() == 1) {

            // calculate child height
            final int padding = getRecyclerView().getPaddingTop() + getRecyclerView().getPaddingBottom();
            int heightSize = MeasureSpec.getSize(heightSpec) - padding;

            int width = MeasureSpec.getSize(widthSpec) - getRecyclerView().getPaddingLeft() - getRecyclerView().getPaddingRight();

            View child = getChildAt(0);
            View view = measureChild(child, 0, widthSpec, MeasureSpec.makeMeasureSpec(
                    heightSize <= 0 ? width : heightSize, MeasureSpec.AT_MOST));
            this.layoutState.widthSpec = widthSpec;
            this.layoutState.heightSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(),
                    MeasureSpec.AT_MOST);
        } else if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            measureSquareGrid(layoutState, widthSpec, heightSpec);
        } else {
            measureAutoGrid(layoutState, widthSpec, heightSpec);
        }

        // have measured
        setMeasuredSize(this.layoutState.widthSpec, this.layoutState.heightSpec);
    }


    // width and height are not both EXACTLY
    private void measureAutoGrid(PhotoContents.LayoutState layoutState, int widthSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int height = MeasureSpec.getSize(heightSpec) - getRecyclerView().getPaddingTop() - getRecyclerView().getPaddingBottom();
        int width = MeasureSpec.getSize(widthSpec) - getRecyclerView().getPaddingLeft() - getRecyclerView().getPaddingRight();
        int itemCount = layoutState.getItemCount();
        // spanSize is the row count, ceil(itemCount / 3), and realSpan is the column count,
        // min(itemCount, 3). For 5 items that gives 2 rows of 3 columns; 4 items are forced to
        // 2×2.
        int spanSize = (itemCount % 3) == 0 ? itemCount / 3 : (itemCount / 3 + 1); //Four grid layout:2*2
        int realSpan = itemCount >= 3 ? 3 : itemCount; //every row item count
        if (itemCount == 4) {
            spanSize = 2;
            realSpan = 2;
        }
        // Cells are always a third of the fixed side, even with fewer columns. Example: width 320
        // and spacing 10 give a side of 100, and 5 items give a height of 100*2 + 10 = 210,
        // keeping the original height mode. If neither side is EXACTLY, no child is measured here
        // and the specs pass through unchanged.
        if (widthMode == MeasureSpec.EXACTLY) { //item square grid
            int side = (width - (2 * spacing)) / 3;
            for (int i = 0; i < itemCount; i++) {
                View child = getChildAt(i);
                measureChild(child, i, MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY));
            }
            heightSpec = MeasureSpec.makeMeasureSpec(side * spanSize + Math.max(0, spanSize - 1) *
                    spacing, heightMode); //if needs to modify height of recycler view,modify in here
        } else if (heightMode == MeasureSpec.EXACTLY) {
            int side = (height - (2 * spacing)) / 3;
            for (int i = 0; i < itemCount; i++) {
                View child = getChildAt(i);
                measureChild(child, i, MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY));
            }
            widthSpec = MeasureSpec.makeMeasureSpec(side * realSpan + Math.max(0, realSpan - 1) *
                    spacing, widthMode); //if needs to modify width of recycler view,modify in here
        }

        this.layoutState.widthSpec = widthSpec;
        this.layoutState.heightSpec = heightSpec;
    }

    // width/height is EXACTLY
    private void measureSquareGrid(PhotoContents.LayoutState layoutState, int widthSpec, int heightSpec) {
        int height = MeasureSpec.getSize(heightSpec) - getRecyclerView().getPaddingTop() - getRecyclerView().getPaddingBottom();
        int width = MeasureSpec.getSize(widthSpec) - getRecyclerView().getPaddingLeft() - getRecyclerView().getPaddingRight();
        int itemCount = layoutState.getItemCount();
        // The smaller third wins so the cells fit both ways. Width 320, height 260 and spacing 10
        // give min(100, 80) = 80. The container keeps the incoming specs.
        int itemSize = Math.min((width - (2 * spacing)) / 3, (height - (2 * spacing)) / 3);
        for (int i = 0; i < itemCount; i++) {
            View child = getChildAt(i);
            measureChild(child, i, MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY));
        }

        this.layoutState.widthSpec = widthSpec;
        this.layoutState.heightSpec = heightSpec;
    }


    /**
     * A null child is created from a view holder first. A GONE child is returned unmeasured. A
     * child without a parent is bound and attached only after it has been measured.
     */
    private View measureChild(View child, int index, int widthSpec, int heightSpec) {
        if (child == null) {
            PhotoContents.ViewHolder holder = obtainViewHolder(index);
            // try get a view for measure
            child = holder.itemView;
        }

        if (child.getVisibility() == View.GONE) {
            return child;
        }

        child.measure(widthSpec, heightSpec);
        if (child.getParent() == null) {
            bindAndAttach(child, index);
        }

        return child;
    }

    /**
     * Binds the adapter data for this index, then appends the view with its existing layout
     * params. A view that has no holder throws.
     */
    private void bindAndAttach(View child, int index) {
        if (child == null) {
            return;
        }
        PhotoContents.ViewHolder holder = getViewHolder(child);
        if (holder == null) {
            throw new NullPointerException("ViewHolder null");
        }
        getRecyclerView().getAdapter().bindViewHolder(holder, index);
        addViewInternal(child, -1, (PhotoContents.LayoutParams) child.getLayoutParams(), true);
    }

    @Override
    public void onLayoutChildren(@NonNull SimplePool<PhotoContents.ViewHolder> recyclerPool,
                                 @NonNull PhotoContents.LayoutState layoutState) {
        Rect bound = layoutState.getBounds();
        // Counts actual children rather than the measured item count.
        int itemCount = getChildCount();
        // A single child is pinned to the top-left of the bounds at its measured size.
        if (itemCount == 1) {
            View view = getChildAt(0);
            view.layout(bound.left, bound.top, bound.left + view.getMeasuredWidth(),
                    bound.top + view.getMeasuredHeight());
        } else {
            //4: 2 per row; 其他: 3 per row
            int left = bound.left;
            int top = bound.top;
            for (int i = 0; i < itemCount; i++) {
                View itemView = getChildAt(i);
                // A GONE child is skipped without advancing the position, and its index also skips
                // the row-wrap check below.
                if (itemView.getVisibility() == View.GONE) {
                    continue;
                }
                int right = left + itemView.getMeasuredWidth();
                int bottom = top + itemView.getMeasuredHeight();
                itemView.layout(left, top, right, bottom);

                left += itemView.getMeasuredWidth() + spacing;

                //four-layout
                if (itemCount == 4) {
                    if ((i == 1)) {
                        left = bound.left;
                        top = bottom + spacing;
                    }
                } else if ((i + 1) % 3 == 0) {
                    left = bound.left;
                    top = bottom + spacing;
                }
            }
        }
    }

    @Override
    public boolean shouldKeepView(int index, int distance, @NonNull PhotoContents.ViewHolder holder) {
        // The holder at index 1 goes back into this class's pool and is kept instead of falling to
        // the base policy.
        if (index == 1) {
            recycler.release(holder);
            return true;
        }

        return super.shouldKeepView(index, distance, holder);
    }
}
