package com.telnelor.ui.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The UI library's pull-to-refresh container: a SmartRefreshLayout that its users dress with a
 * header such as {@link BallPulseHeader}.
 */
public class UIRefreshLayout extends SmartRefreshLayout {

    public UIRefreshLayout(Context context) {
        super(context);
    }

    public UIRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
