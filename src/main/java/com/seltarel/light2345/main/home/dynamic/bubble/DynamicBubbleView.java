/*
 * Shows a bubble for the first item of a bubble's dynamic list, with its icon and text, and routes
 * to that item's link on click. A flag read from the first item decides the click path. Flagged
 * bubbles with more than one item record the second item's message id in the shared
 * DynamicViewModel and dismiss with both flags false, while unflagged ones dismiss with the second
 * flag true. On resume, a flagged bubble whose recorded id is not on the first item hands the list
 * to DynamicBubbleHelper.prepareDynamicList and asks the observer to redraw.
 */
package com.seltarel.light2345.main.home.dynamic.bubble;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.main.bean.DynamicAreaEntity;
import com.seltarel.light2345.main.bean.DynamicBubbleEntity;
import com.seltarel.light2345.main.home.dynamic.DynamicBubbleHelper;
import com.seltarel.light2345.main.home.dynamic.DynamicViewModel;
import com.seltarel.light2345.main.home.dynamic.bubblearea.IBubbleView;
import com.seltarel.light2345.utils.RouteHelper;

public class DynamicBubbleView extends FrameLayout implements IBubbleView {

    private ImageView iconView;
    private TextView textView;

    private Observer observer;
    private DynamicBubbleEntity.Bubble bubble;
    /**
     * True when the first list item's getIsBubble() is 1. It is refreshed on each successful
     * updateData and left unchanged when the list is empty.
     */
    private boolean isBubble = false;
    /**
     * Message id of the second item, recorded on the last flagged click. It stays null until such
     * a click happens with a model available.
     */
    private String lastMsgId;

    public DynamicBubbleView(@NonNull Context context) {
        this(context, null);
    }

    public DynamicBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicBubbleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
        View root = View.inflate(getContext(), R.layout.main_view_bubble_common_view, this);
        iconView = root.findViewById(R.id.bubbleImage);
        textView = root.findViewById(R.id.bubbleText);
    }

    @Override
    public boolean updateData(DynamicBubbleEntity.Bubble bubble) {
        if (bubble == null) {
            return false;
        }

        // The bubble is stored before the list check, so an empty list still replaces the bubble
        // used by onClick and resumeRefresh, even though the call returns false.
        this.bubble = bubble;
        if (!ListUtils.isNullOrEmpty(bubble.dynamicList)) {
            DynamicAreaEntity.DynamicAreaInfo info = bubble.dynamicList.get(0);
            isBubble = info.getIsBubble() == 1;

            GlideUtil.loadImageWithOptions(getContext(), info.getBubbleIconUrl(), iconView,
                    GlideUtil.createSizedOptions(R.drawable.main_bubble_default, R.drawable.main_bubble_default));

            // Falls back to the bundled string when the item text is null or empty.
            String text = TextUtils.isEmpty(info.getBubbleText())
                    ? getResources().getString(R.string.main_bubble_text_dynamic) : info.getBubbleText();
            textView.setText(text);
            return true;
        }
        return false;
    }

    @Override
    public void observe(Observer observer) {
        this.observer = observer;
    }

    @Override
    public void resumeRefresh() {
        // 重置气泡为默认数据
        if (isBubble && observer != null && bubble != null && !ListUtils.isNullOrEmpty(bubble.dynamicList)
                && !TextUtils.isEmpty(lastMsgId) && !lastMsgId.equals(bubble.dynamicList.get(0).getMsgId())) {
            // Skipped when the first item already carries lastMsgId, so a resume with nothing to
            // change does not notify.
            DynamicBubbleHelper.prepareDynamicList(bubble.dynamicList, lastMsgId, true);
            observer.notify(bubble);
        }
    }

    @Override
    public void showHideBubbleText(boolean isShow) {
        if (textView != null) {
            textView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void release() {}

    @Override
    public void onClick() {
        if (bubble != null && !ListUtils.isNullOrEmpty(bubble.dynamicList)) {
            if (isBubble) {
                // A flagged single-item bubble is neither recorded nor dismissed, but it still
                // routes and tracks below.
                if (bubble.dynamicList.size() > 1) {
                    DynamicViewModel model = DynamicViewModel.getInstance(getContext());
                    if (model != null) {
                        lastMsgId = bubble.dynamicList.get(1).getMsgId();
                        model.selectedMsgId = lastMsgId;
                    }
                    if (observer != null) {
                        observer.dismiss(false, false);
                    }
                }
            } else {
                if (observer != null) {
                    // Unflagged bubbles pass true as the second flag.
                    observer.dismiss(false, true);
                }
            }

            // 路由跳转
            DynamicAreaEntity.DynamicAreaInfo info = bubble.dynamicList.get(0);
            RouteHelper.routeRequest(NavigationParams.builder()
                    .setContext(AppContextHolder.getApplication2())
                    .setPath(info.getLinkUrl())
                    .build());

            // 点击埋点
            DynamicBubbleHelper.trackEvent("dj", "sy", "qpq", "dtqp");
            // The first item's message id is sent as the extra value.
            DynamicBubbleHelper.trackEventWithExtra("dj", "sy", "qpq", "dtqp", info.getMsgId(), null);
        }
    }
}
