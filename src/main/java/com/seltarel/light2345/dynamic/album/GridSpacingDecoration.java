/*
 * Adds horizontal and vertical gaps between grid cells. Each column's share of the horizontal
 * spacing is split so that every cell loses the same width.
 */
package com.seltarel.light2345.dynamic.album;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

   private int spanCount;
   private int spacing;
   private int verticalSpacing;
   private boolean includeEdge;

   public GridSpacingDecoration(int spanCount, int spacing,int verticalSpacing, boolean includeEdge) {
      this.spanCount = spanCount;
      this.spacing = spacing;
      this.verticalSpacing = verticalSpacing;
      this.includeEdge = includeEdge;
   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      int position = parent.getChildAdapterPosition(view);
      int column = position % spanCount;

      if (includeEdge) {
         outRect.left = spacing - column * spacing / spanCount;
         outRect.right = (column + 1) * spacing / spanCount;

         if (position < spanCount)
            outRect.top = verticalSpacing;
         outRect.bottom = verticalSpacing;
      } else {
         // Without edges, spanCount 3 and spacing 12 give left/right offsets of 0/8, 4/4 and 8/0
         // for columns 0 to 2. Every cell loses 8px, and each gap between neighbours is 12px.
         outRect.left = column * spacing / spanCount;
         outRect.right = spacing - (column + 1) * spacing / spanCount;
         // Here only rows after the first get a top gap. With edges, every cell also gets a bottom
         // gap.
         if (position >= spanCount)
            outRect.top = verticalSpacing;
      }
   }
}
