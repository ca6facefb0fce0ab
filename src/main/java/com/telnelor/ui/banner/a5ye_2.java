package com.telnelor.ui.banner;

/**
 * Holder creator of the image card banner: the default card layout, images loaded by the given
 * listener.
 */
public class a5ye_2 extends CardBannerHolderCreator {

    public a5ye_2(UICardBannerHolderView.ImageLoadListener imageLoadListener) {
        setImageLoadListener(imageLoadListener);
    }
}
