/*
 * Shows one banner entry as an icon and a label, and opens its link when tapped. setData binds an
 * item, loads the icon through GlideUtil, and installs a click listener that starts navigation
 * through DeepLinkLauncher with the item's linkUrl, then reports the item to the
 * BannerItemListener. The listener field is read at click time, so setListener may be called
 * before or after setData.
 */
package com.seltarel.light2345.main.home.operatebanner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.utils.GlideUtil;

public class OperateBannerItemView extends FrameLayout {
    private ImageView icon;
    private TextView label;
    private BannerItemListener listener;

    public OperateBannerItemView(Context context) {
        this(context,null);
    }

    public OperateBannerItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OperateBannerItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public OperateBannerItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.main_view_operate_banner_item, this);
        icon = view.findViewById(R.id.iv_icon);
        label = view.findViewById(R.id.tv_label);

        // Clipping is off so child views may draw outside this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * 展示数据
     */
    public void setData(OperateBanner.OperateBannerItem item){
        // A null item hides the whole view rather than leaving old content visible.
        if (item == null) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        GlideUtil.loadImageWithOptions(getContext(),item.iconUrl,icon, GlideUtil.createPlaceholderOptions2());
        // An empty label leaves whatever text was there before instead of clearing it.
        if (!TextUtils.isEmpty(item.label)) {
            label.setText(item.label);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is requested before the listener runs, so the click is reported only
                // after the launch call.
                DeepLinkLauncher.getInstance().setSession(
                        NavigationParams.builder()
                                .setContext(getContext())
                                .setPath(item.linkUrl)
                                .build());

                //点击回调
                if (listener != null) {
                    listener.onItemClicked(item);
                }
            }
        });
    }

    public void setListener(BannerItemListener listener) {
        this.listener = listener;
    }

    /**
     * item点击回调
     */
    interface BannerItemListener {
        /**
         * Called after navigation; the pager adapter uses it to remove the item's bubbles and
         * record its sid.
         */
        void onItemClicked(OperateBanner.OperateBannerItem item);
    }
}
