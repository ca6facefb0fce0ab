package com.zensanor.transferee;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image of one viewer page.
 */
public class TransferImage extends ImageView {

    public TransferImage(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Back to fitting the page, after a placeholder was shown at its own size.
     */
    public void reset() {
        setScaleType(ScaleType.FIT_CENTER);
    }
}
