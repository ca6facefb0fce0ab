package com.zensanor.transferee;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * "current/total" at the top of the viewer.
 */
public class NumberIndexIndicator implements IIndexIndicator {
    private TextView numberView;

    @Override
    public void attach(FrameLayout parent) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        lp.topMargin = (int) (30 * parent.getResources().getDisplayMetrics().density);
        numberView = new TextView(parent.getContext());
        numberView.setTextColor(Color.WHITE);
        numberView.setTextSize(18);
        parent.addView(numberView, lp);
    }

    @Override
    public void onShow(ViewPager pager) {
        if (numberView == null) return;
        numberView.setVisibility(View.VISIBLE);
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        numberView.setText((pager.getCurrentItem() + 1) + "/" + count);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                numberView.setText((position + 1) + "/" + count);
            }
        });
    }

    @Override
    public void onHide() {
        if (numberView == null) return;
        numberView.setVisibility(View.GONE);
    }

    @Override
    public void onRemove() {
        if (numberView == null) return;
        ViewGroup vp = (ViewGroup) numberView.getParent();
        if (vp != null) {
            vp.removeView(numberView);
        }
    }
}
