package com.zensanor.transferee;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * The viewer: a black full-screen pager over the images, with the index indicator on top.
 */
public class TransferLayout extends FrameLayout {

    TransferAdapter transAdapter;
    private ViewPager transViewPager;
    private TransferConfig transConfig;
    private TransferState state;
    private Runnable onDismiss;

    TransferLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    void apply(TransferConfig config, Runnable onDismiss) {
        this.transConfig = config;
        this.onDismiss = onDismiss;
        this.state = new ImageLoadState(this);
    }

    public TransferConfig getTransConfig() {
        return transConfig;
    }

    /**
     * The state either opens from an image or prepares the pages at once.
     */
    void show() {
        state.getImage(transConfig.getNowThumbnailIndex());
    }

    /**
     * Builds the pages, opens the one asked for and shows the index indicator.
     */
    void prepare() {
        removeAllViews();
        transAdapter = new TransferAdapter(this, transConfig.getImageUrls().size());
        transViewPager = new ViewPager(getContext());
        transViewPager.setId(generateViewId());
        addView(transViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        transViewPager.setAdapter(transAdapter);
        transViewPager.setCurrentItem(transConfig.getNowThumbnailIndex());
        IIndexIndicator indexIndicator = transConfig.getIndexIndicator();
        if (indexIndicator != null && transAdapter.getCount() > 1) {
            indexIndicator.attach(this);
            indexIndicator.onShow(transViewPager);
        }
    }

    void loadPage(int position) {
        state.loadPreview(position);
    }

    ViewPager getViewPager() {
        return transViewPager;
    }

    void dismiss() {
        IIndexIndicator indexIndicator = transConfig == null ? null : transConfig.getIndexIndicator();
        if (indexIndicator != null) {
            indexIndicator.onRemove();
        }
        removeAllViews();
        transViewPager = null;
        if (onDismiss != null) {
            onDismiss.run();
        }
    }
}
