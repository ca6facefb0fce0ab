/*
 * A horizontal row of icon navigation items with optional bubbles layered above. setData compares
 * the incoming list with the last one applied and, only when it differs, rebuilds every icon,
 * sends exposure events and re-adds bubbles for items not clicked today, then plays their
 * animation. Clicking an icon either opens a lock dialog through the activity's popup manager or
 * records the click and navigates, and in both cases removes that item's bubble. Attach, detach,
 * pause and resume are passed on to the bubble controller.
 */
package com.seltarel.light2345.main.home.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.popup.layer.WindowLayer;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.main.bean.HomePageInfo;
import com.seltarel.light2345.main.bean.SortNavigationEntity;

import java.util.List;

import popup.manager.core.PopupView;
import popup.manager.core.PopupViewManager;

public class SortNavView extends RelativeLayout {

    /**
     * Kept separately because showLockWindow needs to test it for BaseActivity.
     */
    private final Context                context;
    private       LinearLayout           container;
    /**
     * Square icon size in pixels; it also drives bubble positions.
     */
    private       int                    itemSize;
    /** 气泡控制 **/
    private       SortNavBubbleController bubbleController;
    /** 埋点 **/
    private       SortNavTracker         tracker;
    /**
     * Last list applied; null until the first non-empty setData and kept when an empty list
     * arrives.
     */
    private       List<SortNavigationEntity> navList;
    public SortNavView(@NonNull Context context) {
        this(context, null);
    }

    public SortNavView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortNavView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children directly to this view.
        View    rootView = View.inflate(getContext(), R.layout.main_view_sort_nav, this);
        container = rootView.findViewById(R.id.llFunc);
        FrameLayout bubbleLayout = rootView.findViewById(R.id.bubbleLayout);
        itemSize = getResources().getDimensionPixelSize(R.dimen.main_manor_item_width);
        this.tracker = new SortNavTracker();
        bubbleController = new SortNavBubbleController(context,bubbleLayout);
    }

    /**
     * Lock items neither send click events nor store the sid, so their bubble comes back the next
     * time the row is rebuilt.
     */
    private void onItemClick(int position, SortNavigationEntity item) {
        if (item == null) {
            return;
        }
        //判断是否需要解锁类型
        if (item.isLock()) {
            showLockWindow(item);
        }else {
            //统计点击并跳转linkUrl
            tracker.trackItemClick(context,position,item);
        }
        bubbleController.removeBubbles(item.getSid());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bubbleController.startAnimations();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bubbleController.cancelAnimations();
    }

    /**
     * 数据有变化则更新，无变化不更新
     */
    public void setData(HomePageInfo.Navigation navigation) {
        // Null navigation hides the whole view, while an empty list hides only the icon row and
        // clears the bubbles.
        if (navigation == null) {
            setVisibility(GONE);
            return;
        }
        List<SortNavigationEntity> list = navigation.list;

        //服务端数据为空，隐藏列表并清除气泡
        if (ListUtils.isNullOrEmpty(list)) {
            container.setVisibility(GONE);
            bubbleController.clearBubbles();
            return;
        }
        setVisibility(VISIBLE);
        container.setVisibility(VISIBLE);
        //列表没有变化则不更新
        if (!ListUtils.listsDiffer(list, navList)) {
            return;
        }
        navList = list;
        tracker.trackNavExposure();

        // Clearing bubbles also creates the fresh AnimatorSet that the new bubbles' animators
        // join.
        container.removeAllViews();
        bubbleController.clearBubbles();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            SortNavigationEntity item = list.get(i);
            addItemWithBubble(i, item, !tracker.isClicked(item.getSid()));
        }

        //播放气泡动画
        bubbleController.playBubbleAnimations();
    }

    /**
     * 添加导航项View
     */
    public void addItem(int index, SortNavigationEntity tabBean) {
        if (tabBean == null) {
            return;
        }
        //实例化view
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        // Every icon, the first included, gets a 6dp left margin; addItemWithBubble relies on this
        // spacing.
        layoutParams.leftMargin = dp2px(6);
        ImageView itemView = new ImageView(getContext());
        int drawableRes = R.drawable.main_home_sort_bg;
        //加载图标
        GlideUtil.loadImageWithOptions(getContext(), tabBean.getIconUrl(), itemView, GlideUtil.createSizedOptions(drawableRes, drawableRes));
        // An exposure event is sent each time an icon is added, which happens only on rebuilds.
        tracker.trackItemExposure(index,tabBean);
        itemView.setOnClickListener(v->onItemClick(index,tabBean));
        container.addView(itemView,layoutParams);
    }

    //恢复暂停的气泡动画
    public void resumeBubbles() {
        bubbleController.resumeAnimations();
    }


    /**
     * Nothing is shown if the context is not a BaseActivity or it has no popup manager.
     */
    private void showLockWindow(@NonNull SortNavigationEntity mSortNavigationEntity) {
        if (context instanceof BaseActivity) {
            PopupViewManager popupViewManager = ((BaseActivity) context).getPopupViewManager();
            if (popupViewManager != null) {
                LockWindowDialog dialog = new LockWindowDialog(context, mSortNavigationEntity.getLockWindow());
                WindowLayer layer = new WindowLayer(context, dialog);

                popupViewManager.addPopup(new PopupView.PopupViewBuilder()
                        .setLayer(layer).setPriority(2000)
                        .build());
            }
        }
    }


    private void addItemWithBubble(int index, SortNavigationEntity tabBean, boolean bubbleShowState) {
        addItem(index,tabBean);
        if (bubbleShowState){
            String bubbleContent = tabBean.getBubbleContent();
            int rightMargin = dp2px(tabBean.isSingleText() ? 10 : 15);
            // Item i's right edge sits at (itemSize + 6dp) * (i + 1); the bubble starts 10dp or
            // 15dp left of it. At itemSize 80px and 2px per dp, item 1 with single text gives 92 *
            // 2 - 20 = 164.
            int left = (itemSize + dp2px(6)) * (index + 1) - rightMargin;
            // The controller drops empty content and animates only when isBubbleDynamicState is
            // true.
            bubbleController.addBubble(left,bubbleContent,tabBean.isBubbleDynamicState(),tabBean.getSid());
        }
    }


    private int dp2px(float dp) {
        return DisplayUtils.dpToPx(context,dp);
    }

    //页面不展示时暂停气泡动画
    public void pauseBubbles() {
        // resumeBubbles undoes this only if the set is actually paused.
        bubbleController.pauseAnimations();
    }
}
