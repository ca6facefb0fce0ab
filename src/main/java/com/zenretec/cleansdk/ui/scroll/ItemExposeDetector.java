package com.zenretec.cleansdk.ui.scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports the items of a RecyclerView that come into view and leave it, after each layout and
 * scroll.
 */
public class ItemExposeDetector {
    private final Set<Integer> visible = new HashSet<>();

    public void attach(final RecyclerView recyclerView, final OnItemExposeListener listener) {
        if (recyclerView == null || listener == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                check(rv, listener);
            }
        });
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                check(recyclerView, listener);
            }
        });
    }

    private void check(RecyclerView rv, OnItemExposeListener listener) {
        Set<Integer> now = new HashSet<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.getBottom() > 0 && child.getTop() < rv.getHeight()) {
                int position = rv.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    now.add(position);
                }
            }
        }
        for (Integer position : now) {
            if (!visible.contains(position)) {
                listener.onItemViewVisible(true, position);
            }
        }
        for (Integer position : visible) {
            if (!now.contains(position)) {
                listener.onItemViewVisible(false, position);
            }
        }
        visible.clear();
        visible.addAll(now);
    }
}
