// Stand-in for SmartRefreshLayout 1.x's RefreshHeader (not served): the header view the layout moves and animates.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** The header is pulled out by offset pixels of its height. */
    void onMoving(int offset, int height);

    /** Refreshing starts: the header animates until onFinish. */
    void onStartAnimator(RefreshLayout layout, int height);

    /** Refreshing ends; returns how long (ms) the header stays before it is pushed back. */
    int onFinish(RefreshLayout layout, boolean success);
}
