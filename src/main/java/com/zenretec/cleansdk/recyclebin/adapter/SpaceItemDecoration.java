/*
 * Adds fixed spacing around RecyclerView items: every item gets the left, right and bottom
 * offsets, and the top offset is added only below the first row.
 */
package com.zenretec.cleansdk.recyclebin.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration
{
    private int left, right, top, bottom;

    public SpaceItemDecoration(int left, int right, int top, int bottom)
    {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;

        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Grid is tested before linear because GridLayoutManager extends LinearLayoutManager. With
        // 3 spans, positions 0 to 2 get no top offset and positions 3 onward get it.
        if (manager instanceof GridLayoutManager)
        {
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            if (parent.getChildPosition(view) >= spanCount)
            {
                outRect.top = top;
            }
        }
        else if (manager instanceof LinearLayoutManager)
        {
            int orientation = ((LinearLayoutManager) manager).getOrientation();
            // Horizontal lists never get a top offset here; vertical ones skip it only for the
            // first item.
            if (orientation == RecyclerView.VERTICAL && parent.getChildPosition(view) != 0)
            {
                outRect.top = top;
            }
        }
    }
}
