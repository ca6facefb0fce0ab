/*
 * Adds a CircleIndicator to a FrameLayout, pinned to the bottom centre, and ties it to a ViewPager
 * to show the current index. attach must run first; until then onShow, onHide and onRemove return
 * at once because the indicator field is still null.
 */
package com.zensanor.transferee;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

public class CircleIndexIndicator implements IIndexIndicator {
    private CircleIndicator indicator;

    @Override
    public void attach(FrameLayout parent) {
        FrameLayout.LayoutParams containerParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 48);
        containerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        containerParams.bottomMargin = 10;
        indicator = new CircleIndicator(parent.getContext());
        indicator.setGravity(Gravity.CENTER_VERTICAL);
        indicator.setLayoutParams(containerParams);
        parent.addView(indicator);
    }

    @Override
    public void onShow(ViewPager pager) {
        if (indicator == null) return;
        indicator.setVisibility(View.VISIBLE);
        indicator.setViewPager(pager);
    }

    @Override
    public void onHide() {
        if (indicator == null) return;
        indicator.setVisibility(View.GONE);
    }

    @Override
    public void onRemove() {
        if (indicator == null) return;
        // Removal goes through the current parent, so calling onRemove again after the view is
        // detached finds a null parent and does nothing.
        ViewGroup vp = (ViewGroup) indicator.getParent();
        if (vp != null) {
            vp.removeView(indicator);
        }
    }
}
