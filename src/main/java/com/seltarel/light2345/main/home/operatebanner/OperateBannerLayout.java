/*
 * A home-screen block made of a title above a ViewPager of banner item pages. setData hides the
 * block when there is no banner or no items, and shows or hides the title. It builds a new
 * OperateBannerPagerAdapter only when the incoming list differs from the copy held in items, so
 * posting the same data again keeps the current pages and their bubble animations.
 */
package com.seltarel.light2345.main.home.operatebanner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class OperateBannerLayout extends LinearLayout {

    private TextView title;
    private ViewPager viewPager;
    /**
     * Copy of the last list shown, used only for the difference check in setData.
     */
    private List<OperateBanner.OperateBannerItem> items =new ArrayList<>();

    public OperateBannerLayout(Context context) {
        this(context,null);
    }

    public OperateBannerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OperateBannerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public OperateBannerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.main_view_operate_banner, this);
        title = view.findViewById(R.id.tv_operate_banner_title);
        viewPager = view.findViewById(R.id.vp_operate_banner);

        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.shape_home_operate_banner_bg);
        // Children may draw outside their own bounds, so animated bubbles near an edge are not cut
        // off.
        setClipChildren(false);
    }

    /**
     * 展示数据
     */
    public void setData(OperateBanner banner) {
        if (banner == null || ListUtils.isNullOrEmpty(banner.list)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        //标题
        if (TextUtils.isEmpty(banner.title)) {
            title.setVisibility(GONE);
        } else {
            title.setText(banner.title);
            title.setVisibility(VISIBLE);
        }

        //item
        if (ListUtils.listsDiffer(banner.list, items)) {
            // The elements are copied rather than the list reference kept, so later changes to
            // banner.list do not affect the next comparison.
            items.clear();
            items.addAll(banner.list);

            // Page size is fixed at DEFAULT_PAGE_SIZE, 4 items per page; a new adapter rebuilds
            // every page.
            OperateBannerPagerAdapter adapter = new OperateBannerPagerAdapter(getContext(), OperateBannerHelper.DEFAULT_PAGE_SIZE, banner.list);
            viewPager.setAdapter(adapter);
        }
    }
}
