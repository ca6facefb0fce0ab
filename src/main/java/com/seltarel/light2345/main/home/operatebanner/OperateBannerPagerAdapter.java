/*
 * Builds each ViewPager page from up to pageSize banner items with a bubble layer stacked on top.
 * instantiateItem takes the page's slice from OperateBannerHelper.pageItems, lays the items out in
 * a row, and adds a bubble per item through a per-page OperateBannerBubble before starting its
 * animations. Clicking an item removes its bubbles and records its sid, so it is skipped when
 * pages are built again. bubbleHolders keys the bubble handlers by page position, and destroyItem
 * drops the entry when the page goes away.
 */
package com.seltarel.light2345.main.home.operatebanner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.ListUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class OperateBannerPagerAdapter extends PagerAdapter {
    private Context context;
    private int pageSize;
    private List<OperateBanner.OperateBannerItem> items;
    /**
     * One bubble handler per live page, keyed by position.
     */
    private LinkedHashMap<Integer, OperateBannerBubble> bubbleHolders;

    public OperateBannerPagerAdapter(Context context, int pageSize, List<OperateBanner.OperateBannerItem> items) {
        this.context = context;
        this.pageSize = pageSize;
        this.items = items;
        bubbleHolders = new LinkedHashMap<>();
    }

    @Override
    public int getCount() {
        // Page count comes from ceiling division: for example, 9 items at 4 per page gives 3
        // pages.
        return ListUtils.isNullOrEmpty(items)
                ? 0
                : OperateBannerHelper.pageCount(items.size(), pageSize);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page's root view itself as the key object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        //根容器
        FrameLayout rootLayout = new FrameLayout(context);
        // The 21 dp left padding applies to both the item row and the bubble layer, so their x
        // positions line up.
        rootLayout.setPadding(DisplayUtils.dpToPx(context, 21), 0, 0, 0);
        rootLayout.setClipChildren(false);
        rootLayout.setClipToPadding(false);

        //气泡容器
        final FrameLayout viewLayer = new FrameLayout(context);
        viewLayer.setClipChildren(false);
        viewLayer.setClipToPadding(false);

        //item容器
        LinearLayout itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);

        //填充item和bubble
        List<OperateBanner.OperateBannerItem> items = OperateBannerHelper.pageItems(pageSize, this.items, position);
        if (!ListUtils.isNullOrEmpty(items)) {
            //气泡处理器
            OperateBannerBubble bubbleHolder = bubbleHolders.get(position);
            if (bubbleHolder == null) {
                bubbleHolder = new OperateBannerBubble(viewLayer);
            }

            // Empties the layer and any queued animators before this page's bubbles are added.
            bubbleHolder.resetAndClear();
            for (int i = 0; i < items.size(); i++) {
                final OperateBanner.OperateBannerItem item = items.get(i);

                //添加item
                OperateBannerItemView itemView = new OperateBannerItemView(context);
                itemView.setData(item);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DisplayUtils.dpToPx(context, 65),
                        DisplayUtils.dpToPx(context, 65));
                // Items are 65 dp square with 11 dp between them; the first item has no left gap.
                if (i > 0) {
                    //左边距
                    params.leftMargin = DisplayUtils.dpToPx(context, 11);
                }
                itemView.setLayoutParams(params);
                itemContainer.addView(itemView);

                final OperateBannerBubble holder = bubbleHolder;
                // A click removes the bubbles tagged with this sid from the page and records the
                // sid, so addBubble skips it when a page is built again.
                itemView.setListener(new OperateBannerItemView.BannerItemListener() {
                    @Override
                    public void onItemClicked(OperateBanner.OperateBannerItem item) {
                        //移除该sid的气泡
                        holder.removeBubbles(item.sid);

                        //点击后记录
                        OperateBannerHelper.recordClick(item.sid);
                    }
                });

                //添加气泡
                int leftMargin = DisplayUtils.dpToPx(context, 65) * (i+1)
                        + i * DisplayUtils.dpToPx(context, 11)
                        - DisplayUtils.dpToPx(context, 18);
                // The left margin puts the bubble's left edge 18 dp before the right edge of item
                // i: i = 0 gives 65 - 18 = 47 dp, and i = 1 gives 130 + 11 - 18 = 123 dp.
                bubbleHolder.addBubble(context,
                        leftMargin,
                        item.bubbleContent,
                        item.isBubbleDynamicState(),
                        item.sid);
            }

            //播放气泡动画
            bubbleHolder.playAnimators();
            // Stored after the bubbles are queued, so destroyItem can find and drop it.
            bubbleHolders.put(position, bubbleHolder);
        }

        //添加到根容器
        rootLayout.addView(itemContainer,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Added after the item row, so the bubble layer draws above the items.
        rootLayout.addView(viewLayer,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        container.addView(rootLayout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        return rootLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key object is the root view from instantiateItem, so the page and its bubble handler
        // entry are removed together.
        if (object instanceof View) {
            container.removeView((View) object);

            //移除气泡处理器
            bubbleHolders.remove(position);
        }
    }
}
