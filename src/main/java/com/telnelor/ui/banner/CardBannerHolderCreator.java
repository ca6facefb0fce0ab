/*
 * Collects the layout and image settings for card-style banner pages and gives them to the page
 * adapter through the CBViewHolderCreator getters. createHolder wraps each inflated view in a
 * UICardBannerHolderView built from the listener, minimum scale, card width and margin. Values can
 * be set one at a time through the setters or gathered in the nested Builder, whose build step
 * copies them over and adjusts the card width. Sizes are plain ints, which PageLayoutHelper later
 * converts from dp to pixels.
 */
package com.telnelor.ui.banner;

import android.view.View;

import com.telnelor.ui.banner.holder.CBViewHolderCreator;
import com.telnelor.ui.banner.holder.Holder;

/**
 * @Description: Holder Creator For Card Banner
 */
public class CardBannerHolderCreator implements CBViewHolderCreator {
    private UICardBannerHolderView.ImageLoadListener imageLoadListener;
    private int pagePadding = 0;    // 每个页面左右两边的内边距

    /**
     * When true, the adapter's padding step doubles the left margin and sets the right margin to
     * 0. The builder also skips doubling the card width in that case.
     */
    private boolean keepStickSide;

    private int showCardWidth = 0;  // 显示的卡片的宽度

    private int pageBottomMargin = 0;

    private int margin = 0;

    /**
     * Used here only to pass to each holder. It stays 0 unless a setter or the builder sets it.
     */
    private float minScale;

    // default: layoutId for card like banner
    private int layoutId;


    public void setPagePadding(int pagePadding) {
        this.pagePadding = pagePadding;
    }

    @Override
    public Holder createHolder(View view) {
        // Each holder gets the values held at the time of the call, so setters called later affect
        // only holders created after them.
        return new UICardBannerHolderView(view, imageLoadListener, minScale, showCardWidth, margin);
    }


    public void setPageBottomMargin(int pageBottomMargin) {
        this.pageBottomMargin = pageBottomMargin;
    }

    /**
     * A layoutId of 0, the field's default, falls back to the bundled card layout. A creator made
     * without the builder therefore still inflates a layout.
     */
    @Override
    public int getLayoutId() {
        // default: layoutId for card like banner
        return layoutId == 0 ? R.layout.ui2345_card_banner_item : layoutId;
    }

    @Override
    public int getMargin() {
        return margin;
    }

    @Override
    public int getPageBottomMargin() {
        return pageBottomMargin;
    }

    @Override
    public int getPagePadding() {
        return pagePadding;
    }

    @Override
    public int getShowCardWidth() {
        return showCardWidth;
    }

    @Override
    public boolean keepStickSide() {
        return keepStickSide;
    }

    public void setShowCardWidth(int showCardWidth) {
        this.showCardWidth = showCardWidth;
    }

    public void setKeepStickSide(boolean keepStickSide) {
        this.keepStickSide = keepStickSide;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setImageLoadListener(UICardBannerHolderView.ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each with-method stores one value and returns this same instance, so calls can be chained.
     * Fields that are never set keep their 0, false or null defaults when build copies them.
     */
    public static class Builder {

        private UICardBannerHolderView.ImageLoadListener imageLoadListener;
        private float minScale;
        private boolean keepStickSide;


        private int pagePadding = 0;    // 每个页面左右两边的内边距

        private int showCardWidth = 0;  // 显示的卡片的宽度

        private int pageBottomMargin = 0;

        private int margin = 0;

        // default: 卡片样式的布局 layout id
        private int layoutId;

        public Builder() {
        }


        public Builder withPagePadding(int pagePadding) {
            this.pagePadding = pagePadding;
            return this;
        }

        public Builder withPageBottomMargin(int pageBottomMargin) {
            this.pageBottomMargin = pageBottomMargin;
            return this;
        }

        public Builder withShowCardWidth(int showCardWidth) {
            this.showCardWidth = showCardWidth;
            return this;
        }

        public Builder withMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public Builder withMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder withLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder withKeepStickSide(boolean keepStickSide) {
            this.keepStickSide = keepStickSide;
            return this;
        }

        public Builder withImageLoadListener(UICardBannerHolderView.ImageLoadListener imageLoadListener) {
            this.imageLoadListener = imageLoadListener;
            return this;
        }

        public CardBannerHolderCreator build() {
            CardBannerHolderCreator cardBannerHolderCreator = new com.telnelor.ui.banner.CardBannerHolderCreator();
            cardBannerHolderCreator.setImageLoadListener(imageLoadListener);
            cardBannerHolderCreator.setMargin(margin);
            cardBannerHolderCreator.setPageBottomMargin(pageBottomMargin);
            cardBannerHolderCreator.setMinScale(minScale);
            cardBannerHolderCreator.setKeepStickSide(keepStickSide);
            // Without keepStickSide the card width is doubled, so 20 becomes 40. adjustItemWidth
            // then takes twice the given amount off the screen width. With keepStickSide the value
            // is taken off once.
            if (!keepStickSide) {
                cardBannerHolderCreator.setShowCardWidth(showCardWidth * 2);
            } else {
                cardBannerHolderCreator.setShowCardWidth(showCardWidth);
            }
            cardBannerHolderCreator.setPagePadding(pagePadding);
            // default: layoutId for card like banner
            int layoutIdTemp = layoutId == 0 ? R.layout.ui2345_card_banner_item : layoutId;
            // This is the same zero-to-default substitution that getLayoutId performs, so a
            // creator from the builder always stores a non-zero id.
            cardBannerHolderCreator.setLayoutId(layoutIdTemp);
            return cardBannerHolderCreator;
        }

    }
}
