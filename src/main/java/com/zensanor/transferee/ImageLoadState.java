/*
 * Handles the preview stage of a transfer. loadPreview first shows whatever is at hand for a
 * position: a decoded cached file, or else the configured loading drawable. It then always asks
 * the configured ImageLoader for the source image. Loader events come back through a
 * SourceLoadCallback, which forwards start and progress to the progress indicator. On delivery it
 * hands off to showPreview or showSourceImage from TransferState. getImage and getThumbnail return
 * null here, so the views come from the adapter instead.
 */
package com.zensanor.transferee;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;

public class ImageLoadState extends TransferState {

    ImageLoadState(TransferLayout transLayout) {
        super(transLayout);
    }

    @Override
    public TransferImage getImage(int position) {
        layout.prepare();
        return null;
    }

    @Override
    public TransferImage getThumbnail(int position) {
        return null;
    }

    @Override
    public void onImageReady(TransferImage imageView, int position) {
    }

    @Override
    public void loadPreview(int position) {
        TransferAdapter adapter = layout.transAdapter;
        TransferConfig config = layout.getTransConfig();
        final String imageUrl = config.getImageUrls().get(position);
        final TransferImage imageView = adapter.getImage(position);
        // Whether a cache file exists decides the path. Only the uncached path attaches a progress
        // indicator. The cached path passes null to loadImage, so no progress is reported for it.
        final File cacheImage = config.getImageLoader().getCache(imageUrl);
        Drawable loadingDrawable;
        if (cacheImage == null) {
            // Nothing cached yet: show the loading drawable and the progress while the source loads
            loadingDrawable = config.getLoadingDrawable(layout.getContext());
            setPlaceholder(imageView, loadingDrawable,
                    new int[]{loadingDrawable.getIntrinsicWidth(), loadingDrawable.getIntrinsicHeight()});
            IProgressIndicator indicator = config.getProgressIndicator();
            indicator.attach(position, adapter.getThumbnail(position));
            imageView.setImageDrawable(loadingDrawable);
            loadImage(imageView, indicator, imageUrl, position);
            return;
        }
        Bitmap bmp = BitmapFactory.decodeFile(cacheImage.getAbsolutePath());
        // decodeFile returns null when the cached file cannot be decoded. The loading drawable is
        // then shown instead, and the source is still requested below.
        if (bmp == null) {
            loadingDrawable = config.getLoadingDrawable(layout.getContext());
            imageView.setImageDrawable(loadingDrawable);
        } else {
            imageView.setImageBitmap(bmp);
        }
        loadImage(imageView, null, imageUrl, position);
    }

    private void loadImage(TransferImage imageView, IProgressIndicator indicator, String imageUrl, int position) {
        layout.getTransConfig()
                .getImageLoader()
                .loadSource(imageUrl, new SourceLoadCallback(indicator, position, imageView, imageUrl));
    }

    /**
     * Holds one request's indicator, position, target view and URL. The indicator is null on the
     * cached path, so every use of it is null-checked.
     */
    private class SourceLoadCallback implements ImageLoader.SourceCallback {

        private final IProgressIndicator indicator;
        private final int index;
        private final TransferImage image;
        private final String imageUrl;

        private SourceLoadCallback(IProgressIndicator indicator, int index, TransferImage image, String url) {
            this.indicator = indicator;
            this.index = index;
            this.image = image;
            this.imageUrl = url;
        }

        @Override
        public void onStart() {
            if (indicator != null) {
                indicator.onStart(index);
            }
        }

        @Override
        public void onDelivered(int status, File image) {
            // Status 1 starts the preview and passes a callback to run once it begins. Status 0
            // shows the source image for this position. Any other status is ignored.
            switch (status) {
                case 1:
                    showPreview(this.image, image, imageUrl, new PreviewStartCallback(this));
                    break;

                case 0:
                    showSourceImage(this.image, index);
                    break;
            }
        }

        @Override
        public void onProgress(int progress) {
            if (indicator != null) {
                indicator.onProgress(index, progress);
            }
        }

        private class PreviewStartCallback implements StartPreviewCallback {
            final SourceLoadCallback parent;

            private PreviewStartCallback(SourceLoadCallback parent) {
                this.parent = parent;
            }

            /**
             * Runs when the preview starts. It finishes the progress for this index and resets the
             * image, both only when an indicator was attached, which happens only on the uncached
             * path.
             */
            @Override
            public void invoke() {
                if (parent.indicator != null) {
                    parent.indicator.onFinish(parent.index);
                }
                if (parent.indicator != null) {
                    parent.image.reset();
                }
            }
        }
    }
}
