package com.telnelor.ui.banner;

/**
 * Holder creator of the image card banner: the default card layout, images loaded by the given
 * listener.
 */
public class ImageCardBannerHolderCreator extends CardBannerHolderCreator {

    public ImageCardBannerHolderCreator(UICardBannerHolderView.ImageLoadListener imageLoadListener) {
        setImageLoadListener(imageLoadListener);
    }
}
