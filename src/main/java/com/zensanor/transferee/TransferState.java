package com.zensanor.transferee;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

/**
 * How the viewer's pages get their images.
 */
public abstract class TransferState {

    protected final TransferLayout layout;

    TransferState(TransferLayout layout) {
        this.layout = layout;
    }

    /**
     * Image to open the viewer from, or null to show the pages at once.
     */
    public abstract TransferImage getImage(int position);

    public abstract TransferImage getThumbnail(int position);

    public abstract void onImageReady(TransferImage imageView, int position);

    public abstract void loadPreview(int position);

    /**
     * Shows the drawable at its own size (size) in the middle of the page.
     */
    protected void setPlaceholder(TransferImage image, Drawable drawable, int[] size) {
        image.setScaleType(ImageView.ScaleType.CENTER);
        image.setImageDrawable(drawable);
    }

    protected void showPreview(TransferImage image, File file, String url, StartPreviewCallback callback) {
        Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            showSourceImage(image, layout.transAdapter.indexOf(image));
            return;
        }
        image.setImageBitmap(bitmap);
        callback.invoke();
        onImageReady(image, layout.transAdapter.indexOf(image));
    }

    /**
     * The image could not be loaded: the page shows the error drawable.
     */
    protected void showSourceImage(TransferImage image, int position) {
        setPlaceholder(image, layout.getTransConfig().getErrorDrawable(layout.getContext()), null);
    }
}
