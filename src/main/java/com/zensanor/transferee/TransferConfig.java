package com.zensanor.transferee;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * What the viewer shows: the image list, the index to open at, the loader and the indicators.
 */
public class TransferConfig {

    private List<String> imageUrls = new ArrayList<>();
    private int nowThumbnailIndex;
    private ImageLoader imageLoader;
    private IProgressIndicator progressIndicator = new ProgressPieIndicator();
    private IIndexIndicator indexIndicator = new CircleIndexIndicator();
    private RecyclerView recyclerView;
    private ViewGroup thumbnailParent;
    private int imageId;

    public static Builder build() {
        return new Builder();
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public int getNowThumbnailIndex() {
        return nowThumbnailIndex;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public IProgressIndicator getProgressIndicator() {
        return progressIndicator;
    }

    public IIndexIndicator getIndexIndicator() {
        return indexIndicator;
    }

    /**
     * Grey disc shown at its own size while an image loads.
     */
    public Drawable getLoadingDrawable(Context context) {
        return disc(context, Color.GRAY);
    }

    /**
     * Red disc shown when an image could not be loaded.
     */
    public Drawable getErrorDrawable(Context context) {
        return disc(context, Color.RED);
    }

    private static Drawable disc(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        drawable.setSize(size, size);
        return drawable;
    }

    public static class Builder {
        private final TransferConfig config = new TransferConfig();

        public Builder setSourceImageList(List<String> imageUrls) {
            config.imageUrls = imageUrls == null ? new ArrayList<>() : imageUrls;
            return this;
        }

        public Builder setNowThumbnailIndex(int index) {
            config.nowThumbnailIndex = index;
            return this;
        }

        public Builder setImageLoader(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public Builder setProgressIndicator(IProgressIndicator progressIndicator) {
            config.progressIndicator = progressIndicator;
            return this;
        }

        public Builder setIndexIndicator(IIndexIndicator indexIndicator) {
            config.indexIndicator = indexIndicator;
            return this;
        }

        /**
         * The thumbnails the viewer opens from: the images with id imageId inside parent, a
         * child of recyclerView.
         */
        public TransferConfig bindRecyclerView(RecyclerView recyclerView, ViewGroup parent, int imageId) {
            config.recyclerView = recyclerView;
            config.thumbnailParent = parent;
            config.imageId = imageId;
            return create();
        }

        public TransferConfig create() {
            if (config.nowThumbnailIndex < 0 || config.nowThumbnailIndex >= config.imageUrls.size()) {
                config.nowThumbnailIndex = 0;
            }
            return config;
        }
    }
}
