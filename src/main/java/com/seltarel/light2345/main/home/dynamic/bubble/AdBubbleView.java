/*
 * Shows an ad bubble drawn from the first entry of a bubble's ad list and moves on to the next ad
 * when clicked. updateData draws only when the list is non-empty and the shared DynamicViewModel
 * marks the bubble type as handled. onClick records the next ad id in the model, dismisses through
 * the observer, routes to the first ad's link and fixes the default ad id once. resumeRefresh
 * later hands the list and the recorded id to DynamicBubbleHelper.prepareAdList and has the
 * observer redraw. Once the recorded id comes back to the default, the bubble stays hidden.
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
import com.seltarel.light2345.main.bean.DynamicBubbleEntity;
import com.seltarel.light2345.main.home.dynamic.DynamicBubbleHelper;
import com.seltarel.light2345.main.home.dynamic.DynamicViewModel;
import com.seltarel.light2345.main.home.dynamic.bubblearea.IBubbleView;
import com.seltarel.light2345.utils.RouteHelper;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class AdBubbleView extends FrameLayout implements IBubbleView {

    private ImageView iconView;
    private TextView textView;

    private Observer observer;
    /**
     * Last bubble accepted by updateData. onClick and resumeRefresh work on it, and onClick sorts
     * its ad list in place.
     */
    private DynamicBubbleEntity.Bubble bubble;
    /**
     * Id of the ad picked on the last click: the second list entry, or the first when only one
     * exists. It is also stored in the model under the bubble type.
     */
    private String shownAdId;
    /**
     * Id of the first ad after the list is sorted by its natural order. It is set on the first
     * click only and never reset here.
     */
    private String defaultAdId;

    public AdBubbleView(@NonNull Context context) {
        this(context, null);
    }

    public AdBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdBubbleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        // Nothing is shown without at least one ad.
        if (bubble == null || ListUtils.isNullOrEmpty(bubble.adData)) {
            return false;
        }

        DynamicViewModel model = DynamicViewModel.getInstance(getContext());
        if (model != null) {
            // A missing map entry counts as not handled, so the bubble is refused until its type
            // is marked. Without a model, this check is skipped.
            boolean handled = Boolean.TRUE.equals(model.bubbleHandledMap.get(bubble.type));
            if (!handled) {
                return false;
            }
        }

        // Once the clicks have come back to the default ad, the view hides but still reports
        // success. For example, with a one-ad list [A] the click sets both ids to A, and every
        // later update lands here.
        if (defaultAdId != null && Objects.equals(defaultAdId, shownAdId)) {
            setVisibility(View.GONE);
            return true;
        }

        setVisibility(View.VISIBLE);
        this.bubble = bubble;

        DynamicBubbleEntity.AdData adData = bubble.adData.get(0);
        // Only the first ad is drawn, and the ad background drawable is passed for both sized
        // options.
        GlideUtil.loadImageWithOptions(getContext(), adData.iconUrl, iconView,
                GlideUtil.createSizedOptions(R.drawable.main_bubble_ad_bg, R.drawable.main_bubble_ad_bg));
        textView.setText(adData.text);

        return true;
    }

    @Override
    public void observe(Observer observer) {
        this.observer = observer;
    }

    @Override
    public void resumeRefresh() {
        // This is the same hidden state as in updateData, so no refresh is requested.
        if (defaultAdId != null && Objects.equals(defaultAdId, shownAdId)) {
            return;
        }

        // 重置气泡为默认数据
        if (observer != null && bubble != null && !ListUtils.isNullOrEmpty(bubble.adData)
                && !TextUtils.isEmpty(shownAdId) && !shownAdId.equals(bubble.adData.get(0).id)) {
            // This runs only when an id was recorded and the first ad in the list does not already
            // carry it.
            DynamicBubbleHelper.prepareAdList(bubble.adData, shownAdId, true);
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
    public void release() {

    }

    @Override
    public void onClick() {
        if (bubble != null && !ListUtils.isNullOrEmpty(bubble.adData)) {
            DynamicViewModel model = DynamicViewModel.getInstance(getContext());
            if (model != null) {
                List<DynamicBubbleEntity.AdData> adDataList = bubble.adData;
                // Picks the ad after the one just opened: for [A, B, C] that is B, and for [A] it
                // stays A.
                int position = adDataList.size() <= 1 ? 0 : 1;
                shownAdId = adDataList.get(position).id;
                model.bubbleTypeToAdId.put(bubble.type, shownAdId);
            }

            if (observer != null) {
                observer.dismiss(false, false);
            }

            // 路由跳转
            DynamicBubbleEntity.AdData data = bubble.adData.get(0);
            RouteHelper.routeRequest(NavigationParams.builder()
                    .setContext(AppContextHolder.getApplication2())
                    .setPath(data.linkUrl)
                    .build());

            // 点击埋点
            if (TextUtils.equals(bubble.type, "ad")) {
                // Each ad type sends its own set of event keys. Other types are routed but not
                // tracked.
                DynamicBubbleHelper.trackEvent("dj", "sy", "qpq", "yywqp");
                DynamicBubbleHelper.trackEventWithExtra("dj", "sy", "qpq", "yywqp", data.sid, null);
            } else if (TextUtils.equals(bubble.type, "ad2")) {
                DynamicBubbleHelper.trackEvent("click", "homePage", "operateBubble2", "adspace");
                DynamicBubbleHelper.trackEventWithExtra("click", "homePage", "operateBubble2", "adspace", data.sid, null);
            } else if (TextUtils.equals(bubble.type, "ad3")) {
                DynamicBubbleHelper.trackEvent("click", "homePage", "operateBubble3", "adspace");
                DynamicBubbleHelper.trackEventWithExtra("click", "homePage", "operateBubble3", "adspace", data.sid, null);
            } else if (TextUtils.equals(bubble.type, "ad4")) {
                DynamicBubbleHelper.trackEvent("click", "homePage", "operateBubble4", "adspace");
                DynamicBubbleHelper.trackEventWithExtra("click", "homePage", "operateBubble4", "adspace", data.sid, null);
            }

            // 设置默认数据
            if (defaultAdId == null) {
                // Sorts the bubble's own list in place by AdData's ordering, so the default is the
                // lowest-ordered ad, which is not necessarily the one shown first.
                Collections.sort(bubble.adData);
                defaultAdId = bubble.adData.get(0).id;
            }

            // 回到默认数据时清除记录的广告
            if (model != null && Objects.equals(defaultAdId, shownAdId)) {
                // Storing null clears the per-type record once the clicks are back at the default.
                // From then on, updateData hides the view.
                model.bubbleTypeToAdId.put(bubble.type, null);
            }
        }
    }
}
