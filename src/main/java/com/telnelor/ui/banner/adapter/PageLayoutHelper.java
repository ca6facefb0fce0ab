/*
 * Sizes each banner page for the adapter. adjustItemWidth sets the page width to the screen width
 * minus both side margins and the shown card width. applyItemPadding sets the horizontal padding
 * and the left, right and bottom margins. The stored values are in dp and are converted to pixels
 * through DensityUtil on each call. The adapter sets them before every inflate.
 */
package com.telnelor.ui.banner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telnelor.ui.banner.util.DensityUtil;

/**
 * @Description: Layout Helper for Page Adapter.
 */
public class PageLayoutHelper {

    /**
     * page padding
     */
    private int pagePadding = 0;

    /**
     * page margin
     */
    private int margin = 0;

    /**
     * card width to show
     */
    private int showCardWidth = 0;

    /**
     * margin to bottom
     */
    private int pageBottomMargin = 0;


    public void setPagePadding(int pagePadding) {
        this.pagePadding = pagePadding;
    }

    public void setShowCardWidth(int showCardWidth) {
        this.showCardWidth = showCardWidth;
    }

    /**
     * 根据卡片要显示的宽度动态调整view 宽度
     */
    public void adjustItemWidth(ViewGroup viewGroup, View itemView) {
        // Returns without changes when the view has no layout params, as happens when it was
        // inflated without a parent.
        if (itemView == null || itemView.getLayoutParams() == null || viewGroup == null) return;
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // With margin 10 and showCardWidth 40, the width is the screen width minus 60 dp converted
        // to pixels. The screen width is used here, not the parent's width.
        if (layoutParams instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
            int itemWidth = DensityUtil.getScreenWidth(itemView.getContext())
                    - DensityUtil.dp2px(itemView.getContext(), margin * 2 + showCardWidth);
            params.width = itemWidth;
            itemView.setLayoutParams(params);
        }
    }

    public void setPageBottomMargin(int pageBottomMargin) {
        this.pageBottomMargin = pageBottomMargin;
    }


    public void applyItemPadding(View itemView, boolean keepStickSide) {
        // 设置padding
        int horizontalPadding = DensityUtil.dp2px(itemView.getContext(), pagePadding);
        int leftMargin = DensityUtil.dp2px(itemView.getContext(), margin);
        itemView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        // keepStickSide 时左边距加倍，右边距为0
        int rightMargin = leftMargin;
        // keepStickSide moves both margins to the left side. A margin of 10 dp gives 20 dp on the
        // left and 0 on the right, so the total horizontal margin stays the same.
        if (keepStickSide) {
            leftMargin = leftMargin * 2;
            rightMargin = 0;
        }
        applyMargins(itemView, leftMargin, 0, rightMargin, DensityUtil.dp2px(itemView.getContext(), pageBottomMargin));
    }

    /**
     * The cast expects MarginLayoutParams, which RecyclerView.LayoutParams extends.
     */
    private void applyMargins(View v, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // setLayoutParams requests a new layout, so it is called only when a margin actually
        // differs. This avoids extra layout passes on every bind.
        if (lp.leftMargin != left || lp.topMargin != top ||
                lp.rightMargin != right || lp.bottomMargin != bottom) {

            lp.setMargins(left, top, right, bottom);
            v.setLayoutParams(lp);
        }
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

}
