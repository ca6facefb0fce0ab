package com.telnelor.ui.banner;

import android.view.View;
import android.widget.ImageView;

import com.telnelor.ui.banner.holder.Holder;

/**
 * Card page of an image banner: the image is loaded by the ImageLoadListener the app hands in.
 */
public class UICardBannerHolderView extends Holder<UIBannerDataInter> {

    /**
     * Loads url into imageView and reports the result to onLoadListener.
     */
    public interface ImageLoadListener {
        void loadImage(ImageView imageView, String url, OnLoadListener onLoadListener);
    }

    public interface OnLoadListener {
        void onLoadFinished(boolean success);
    }

    private ImageView imageView;
    private final ImageLoadListener imageLoadListener;

    public UICardBannerHolderView(View itemView, ImageLoadListener imageLoadListener, float minScale,
                                  int showCardWidth, int margin) {
        super(itemView);
        this.imageLoadListener = imageLoadListener;
        initViews(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        imageView = itemView.findViewById(R.id.ui2345_banner_image);
    }

    @Override
    public void setData(UIBannerDataInter data) {
        if (data == null || imageView == null) {
            return;
        }
        imageView.setBackgroundResource(R.color.ui2345_banner_placeholder);
        if (imageLoadListener != null) {
            imageLoadListener.loadImage(imageView, data.getImgUrl(), success -> {
                if (!success) {
                    imageView.setBackgroundResource(R.color.ui2345_banner_placeholder);
                }
            });
        }
    }
}
