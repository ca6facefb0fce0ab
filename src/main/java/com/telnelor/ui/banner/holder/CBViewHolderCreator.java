package com.telnelor.ui.banner.holder;

import android.view.View;

/**
 * Supplies a banner's page layout, its holders and the page geometry (values in dp).
 */
public interface CBViewHolderCreator {

    int getLayoutId();

    Holder createHolder(View itemView);

    int getMargin();

    int getShowCardWidth();

    boolean keepStickSide();

    int getPageBottomMargin();

    int getPagePadding();
}
