package com.telnelor.ui.banner.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnPageChangeListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    /**
     * @param index index in the banner's data list of the page now shown
     */
    void onPageSelected(int index);
}
