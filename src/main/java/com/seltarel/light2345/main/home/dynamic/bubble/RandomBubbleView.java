/*
 * Shows a coin bubble with the reward amount and, on click, asks the shared DynamicViewModel for
 * that coin reward. The bubble is dismissed before the request is made. An error re-shows it
 * through the observer. Success opens the returned link, schedules the next refresh, writes the
 * new amount and interval back into the same bubble object and re-shows it. A listener registered
 * on success, and removed after its first button callback, routes to the reward's jump link when
 * the dialog reports coin type 1.
 */
package com.seltarel.light2345.main.home.dynamic.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.business.task.CloudAtlasTask;
import com.galdetix.business.task.protocol.profit.nativecoin.INativeCoinDialogListener;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.main.bean.CoinInfo;
import com.seltarel.light2345.main.bean.DynamicBubbleEntity;
import com.seltarel.light2345.main.home.dynamic.DynamicBubbleHelper;
import com.seltarel.light2345.main.home.dynamic.DynamicViewModel;
import com.seltarel.light2345.main.home.dynamic.bubblearea.IBubbleView;
import com.seltarel.light2345.utils.RouteHelper;

public class RandomBubbleView extends FrameLayout implements IBubbleView {

    private ImageView iconView;
    private TextView contentView;
    private TextView titleView;

    private Observer observer;
    private DynamicBubbleEntity.Bubble bubble;

    public RandomBubbleView(@NonNull Context context) {
        this(context, null);
    }

    public RandomBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RandomBubbleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
        View root = View.inflate(getContext(), R.layout.main_view_bubble_common_view, this);
        iconView = root.findViewById(R.id.bubbleImage);
        contentView = root.findViewById(R.id.bubbleContent);
        titleView = root.findViewById(R.id.bubbleText);
    }

    @Override
    public boolean updateData(DynamicBubbleEntity.Bubble bubble) {
        // Only bubbles whose showRandom() is true are drawn, and the coin amount comes from
        // randomBubble.gold.
        if (bubble == null || !bubble.showRandom()) {
            return false;
        }
        this.bubble = bubble;

        // The icon and title are fixed resources; only the amount changes between updates.
        iconView.setImageResource(R.drawable.main_bubble_coin_bg);
        contentView.setText(String.valueOf(bubble.randomBubble.gold));
        titleView.setText(getResources().getString(R.string.main_bubble_text_random));
        return true;
    }

    @Override
    public void observe(Observer observer) {
        this.observer = observer;
    }

    @Override
    public void resumeRefresh() {

    }

    @Override
    public void showHideBubbleText(boolean isShow) {
        if (titleView != null) {
            titleView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onClick() {
        if (observer != null) {
            // Dismisses before the request runs, whatever its result.
            observer.dismiss(false, true);
        }
        DynamicBubbleHelper.trackEvent("dj", "sy", "qpq", "sjqp");
        DynamicViewModel model = DynamicViewModel.getInstance(getContext());
        // Without a model or random data, the click only dismisses and tracks.
        if (model != null && bubble != null && bubble.randomBubble != null) {
            final DynamicBubbleEntity.RandomBubble randomBubble = bubble.randomBubble;
            model.getCoin(randomBubble.gold, randomBubble.randomType, new BaseCallback<CoinInfo>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (observer != null) {
                        // Puts the unchanged bubble back. The toast is shown only when an observer
                        // is attached.
                        observer.notify(bubble);
                        ToastUtils.showLongToast("请求异常，请稍后重试");
                    }
                }

                @Override
                public void onSuccess(CoinInfo coinInfo) {
                    CloudAtlasTask.registerNativeCoinDialogListener(new INativeCoinDialogListener() {
                        @Override
                        public void onBtnClick(int coinType, int btnClickType) {
                            if (coinInfo != null) {
                                // Only coin type 1 follows the jump link, and any button callback
                                // removes the listener.
                                if (coinType == 1) {
                                    RouteHelper.routeUrl(coinInfo.jumpLink);
                                }
                            }
                            CloudAtlasTask.unregisterNativeCoinDialogListener(this);
                        }

                        @Override
                        public void onDialogError() {

                        }
                    });
                    RouteHelper.routeUrl(coinInfo.mobadsUrl);
                    int interval = coinInfo.interval;

                    // The interval from the response drives the model's refresh timer and also
                    // fills both timing fields set below.
                    model.scheduleRefresh(interval);

                    if ("ad".equals(bubble.type)
                            || "ad2".equals(bubble.type)
                            || "ad3".equals(bubble.type)
                            || "ad4".equals(bubble.type)) {
                        // Marks each of the four ad types as handled in the model.
                        // AdBubbleView.updateData refuses a type whose handled entry in the model
                        // is not true.
                        model.markBubbleHandled(bubble.type, true);
                    }

                    if (bubble != null && bubble.randomBubble != null) {
                        // Updates the shared bubble in place. For example, a response with gold 20
                        // and interval 60 leaves gold 20, remainSecond 60 and interval 60 before
                        // the observer redraws it.
                        bubble.randomBubble.gold = coinInfo.gold;
                        bubble.randomBubble.remainSecond = interval;
                        bubble.randomBubble.interval = interval;
                    }
                    if (observer != null) {
                        observer.notify(bubble);
                    }
                }
            });
        }
    }
}
