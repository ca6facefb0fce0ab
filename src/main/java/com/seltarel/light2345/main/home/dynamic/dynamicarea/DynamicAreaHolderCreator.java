/*
 * Supplies the banner with its item layout, holder and page geometry, switching between two setups
 * by one flag. A single item gets a wider side margin and no peeking card, while several items get
 * a narrower margin, a visible neighbouring card width and stick-to-side behaviour.
 */
package com.seltarel.light2345.main.home.dynamic.dynamicarea;

import android.view.View;

import com.seltarel.light2345.R;
import com.telnelor.ui.banner.holder.CBViewHolderCreator;

/**
 *@description DynamicAreaHolderView的创建工厂
 */
public class DynamicAreaHolderCreator implements CBViewHolderCreator {

    /**
     * Fixed at construction; every geometry getter below branches on it.
     */
    private boolean singleItem;

    private final static int MARGIN_LARGE = 10;
    private final static int MARGIN_SMALL = 5;
    private final static int CARD_WIDTH = 42;

    public DynamicAreaHolderCreator(boolean singleItem) {
        this.singleItem = singleItem;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_view_dynamic_area;
    }

    // 单个item时需要留出两边边距
    @Override
    public int getMargin() {
        return singleItem ? MARGIN_LARGE : MARGIN_SMALL;
    }

    @Override
    public int getShowCardWidth() {
        // With a lone item no neighbouring card is shown, so the width is 0; with several items 42
        // is returned.
        return singleItem ? 0 : CARD_WIDTH;
    }

    @Override
    public boolean keepStickSide() {
        return !singleItem;
    }

    @Override
    public DynamicAreaHolderView createHolder(View itemView) {
        return new DynamicAreaHolderView(itemView);
    }

    @Override
    public int getPageBottomMargin() {
        return 0;
    }

    @Override
    public int getPagePadding() {
        return 0;
    }
}
