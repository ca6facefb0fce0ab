/*
 * A refresh layout that installs a styled ball-pulse header when attached and can add extra space
 * above any header it is given. On each attach it sets a new header in the main color, unless
 * setAddDefaultHeader(false) was called first. setRefreshHeader posts a check on the header. If
 * extra top space is enabled and this layout sits at the window's top edge, the check gives the
 * header a 7dp top margin and makes it 14dp taller.
 */
package com.seltarel.light2345.baseservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.seltarel.light2345.baseservice.R;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.telnelor.ui.refreshlayout.BallPulseHeader;
import com.telnelor.ui.refreshlayout.UIRefreshLayout;

public class DefaultRefreshLayout extends UIRefreshLayout {
    public static final int EXTRA_MARGIN_DP = 14;
    private boolean extraTopEnabled = false;
    private boolean addDefaultHeader = true;

    public DefaultRefreshLayout(Context context) {
        super(context);
    }

    public DefaultRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so a layout that is detached and re-attached gets a fresh header
        // each time.
        if (addDefaultHeader) {
            int color = ResourceUtils.getColor(getContext(), R.color.common_main_color);
            BallPulseHeader header = new BallPulseHeader(getContext());
            header.setRefreshSuccessText(ResourceUtils.getString(getContext(),
                    R.string.common_refresh_success), color);
            header.setNormalColor(color);
            header.setAnimatingColor(color);
            setRefreshHeader(header);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        //忽略父类移除时可能抛出的异常
        try {
            // Exceptions from the parent's detach are printed and dropped, so removing the view
            // does not crash.
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置是否增加默认header
     */
    public void setAddDefaultHeader(boolean addDefaultHeader) {
        this.addDefaultHeader = addDefaultHeader;
    }

    /**
     * 是否增加顶部高度
     */
    public void setExtraTop(boolean extraTopEnabled) {
        this.extraTopEnabled = extraTopEnabled;
    }

    /**
     * 处理额外占位距离
     */
    private void setExtraTop(View child) {
        //向顶部添加额外高度
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            return;
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            int margin7dp = DisplayUtils.dpToPx(getContext(), 7f);
            //向margin增加空间
            if (((ViewGroup.MarginLayoutParams) params).topMargin == margin7dp) {
                // A 7dp top margin marks a header that is already adjusted. Returning here keeps
                // repeated calls from adding 14dp of height each time.
                return;
            } else {
                ((ViewGroup.MarginLayoutParams) params).topMargin = margin7dp;
                params.height = child.getHeight() + DisplayUtils.dpToPx(getContext(), EXTRA_MARGIN_DP);
            }
        }
        child.setLayoutParams(params);
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        //拦截header添加处理
        if (header instanceof View) {
            ((View) header).post(() -> {
                // The check runs later via post, after super.setRefreshHeader below has already
                // run, so position and height are read at that later point.
                if (extraTopEnabled) {
                    //是否紧贴顶部
                    int[] location = new int[2];
                    getLocationInWindow(location);
                    // The flag is overwritten with the result. Once the layout is found away from
                    // the top, extra space stays off for later headers until setExtraTop(true) is
                    // called again.
                    extraTopEnabled = location[1] == 0;

                    if (extraTopEnabled) {
                        setExtraTop((View) header);
                    }
                }
            });
        }
        return super.setRefreshHeader(header);
    }

}
