package com.zensanor.transferee;

import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Shows which image of the list is on screen.
 */
public interface IIndexIndicator {

    void attach(FrameLayout parent);

    void onShow(ViewPager pager);

    void onHide();

    void onRemove();
}
