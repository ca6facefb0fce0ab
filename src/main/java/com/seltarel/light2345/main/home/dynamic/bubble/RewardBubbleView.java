/*
 * Shows a reward bubble whose look follows a state number observed from RewardViewModel: state 1
 * shows a coin image with the reward text and amount, state 2 shows a disabled image with a
 * per-second countdown, state 3 shows the current ad's title and image, and state 4 hides the
 * view. The container passes data in through updateData, which stores the bubble and starts
 * polling in the view model. Each state that makes the view visible hands that stored bubble back
 * to the container's observer. Popup events observed alongside route type 1 to coin popup handling
 * and type 2 to the reward page. The countdown subscription is kept both in a field and in
 * DisposableManager under one key, and release detaches the LiveData observers and removes that
 * key.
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
import androidx.lifecycle.LifecycleOwner;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.rx.DisposableManager;
import com.seltarel.light2345.baseservice.rx.transformer.SchedulerTransformer;
import com.seltarel.light2345.baseservice.rx.observer.BaseObserver;
import com.seltarel.light2345.baseservice.utils.DateUtils2;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.main.bean.DynamicBubbleEntity;
import com.seltarel.light2345.main.bean.RewardInfo;
import com.seltarel.light2345.main.home.dynamic.DynamicBubbleHelper;
import com.seltarel.light2345.main.home.dynamic.bubblearea.IBubbleView;
import com.seltarel.light2345.main.home.reward.RewardViewModel;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RewardBubbleView extends FrameLayout implements IBubbleView {

    /**
     * Static key shared by every instance: startCountdown registers the countdown under it and
     * release removes it.
     */
    public static final String intervalObserverKey = "intervalObserver";
    private ImageView bubbleImage;
    private TextView bubbleContent;
    private TextView bubbleText;
    private RewardViewModel viewModel;
    /**
     * Set by the container through observe; while it is null, the notify calls in the state
     * branches are skipped.
     */
    private Observer observer;
    /**
     * Last non-null bubble passed to updateData; it is handed back in notify and its deeplink is
     * used on click, so both see null until updateData has succeeded once.
     */
    private DynamicBubbleEntity.Bubble bubble;
    /**
     * Disposed on every state change and before each new countdown, so at most one countdown from
     * this view updates the text at a time.
     */
    private BaseObserver<Long> countdownObserver;

    public RewardBubbleView(@NonNull Context context) {
        this(context, null);
    }

    public RewardBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardBubbleView(@NonNull Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating and subscribing happen in the constructor, so each instance starts observing
        // the view model as soon as it is created.
        initViews();
    }

    @Override
    public void showHideBubbleText(boolean isShow) {
        if (bubbleText != null) {
            // INVISIBLE rather than GONE keeps the text's space in the layout, so the bubble does
            // not resize when the text is toggled.
            bubbleText.setVisibility(isShow ? VISIBLE : INVISIBLE);
        }
    }

    public void initViews() {
        View view = inflate(getContext(), R.layout.main_view_bubble_common_view, this);
        bubbleImage = view.findViewById(R.id.bubbleImage);
        bubbleContent = view.findViewById(R.id.bubbleContent);
        bubbleText = view.findViewById(R.id.bubbleText);
        // If no view model is returned, no observers are registered and the view keeps the
        // inflated layout as it is.
        viewModel = RewardViewModel.getInstance(getContext());
        if (viewModel != null) {
            // Popup types other than 1 and 2, and null, are ignored.
            viewModel.observePopup(getContext(), type -> {
                if (viewModel != null && type != null) {
                    if (type == 1) {
                        viewModel.handleCoinPopup(getContext());
                    } else if (type == 2) {
                        viewModel.openRewardPage(getContext());
                    }
                }
            });
            viewModel.observeState(getContext(), state -> {
                if (state == null) {
                    return;
                }
                // The old countdown is stopped before any branch runs, so it stops even when the
                // new state changes nothing on screen.
                if (countdownObserver != null) {
                    countdownObserver.dispose();
                }
                // Only states 1 to 4 are handled; any other value leaves visibility and content as
                // they were, apart from the stopped countdown.
                if (state == 4) {
                    setVisibility(GONE);
                    return;
                }
                RewardInfo rewardInfo = viewModel == null ? null : viewModel.getRewardInfo();
                if (state == 1) {
                    // Without reward info, state 1 leaves the view unchanged.
                    if (rewardInfo != null) {
                        setVisibility(VISIBLE);
                        if (observer != null) {
                            // The container's notify runs showBubble with this bubble; because the
                            // container already holds this view class, it reuses this view and
                            // calls updateData on it again.
                            observer.notify(bubble);
                        }
                        bubbleImage.setImageResource(R.drawable.main_bubble_coin_bg);
                        bubbleText.setText(rewardInfo.receiveText);
                        bubbleContent.setText(String.valueOf(rewardInfo.goldAmount));
                        DynamicBubbleHelper.trackEventWithExtra(
                                "bg",
                                "sy", "qpq",
                                "sdjlqp",
                                String.valueOf(state), null);
                    }
                } else if (state == 2) {
                    if (rewardInfo != null) {
                        setVisibility(VISIBLE);
                        if (observer != null) {
                            observer.notify(bubble);
                        }
                        // The content text is cleared here because the countdown writes into
                        // bubbleText instead.
                        bubbleContent.setText("");
                        bubbleImage.setImageResource(R.drawable.main_bubble_sdjl_disable);
                        // For example, cdSeconds 3 first shows 3, then 2, 1 and 0 one second
                        // apart, and then the view model is put in its ready state.
                        startCountdown(rewardInfo.cdSeconds);
                        DynamicBubbleHelper.trackEventWithExtra(
                                "bg",
                                "sy", "qpq",
                                "sdjlqp"
                                , String.valueOf(state),
                                null);
                    }
                } else if (state == 3) {
                    // State 3 depends on the current ad rather than on the reward info; without an
                    // ad, nothing changes.
                    RewardInfo.RewardAdInfo adInfo = viewModel == null ? null
                            : viewModel.getCurrentAd();
                    if (adInfo != null) {
                        setVisibility(VISIBLE);
                        if (observer != null) {
                            observer.notify(bubble);
                        }
                        bubbleContent.setText("");
                        bubbleText.setText(adInfo.title);
                        com.bumptech.glide.request.RequestOptions options = GlideUtil.createSizedOptions(R.drawable.main_bubble_default, R.drawable.main_bubble_default);
                        // The image comes from the ad's URL through Glide, with the same default
                        // bubble drawable passed for both option arguments.
                        GlideUtil.loadImageWithOptions(getContext(), adInfo.imgUrl, bubbleImage, options);
                        DynamicBubbleHelper.trackEventWithExtra(
                                "bg",
                                "sy", "qpq",
                                "sdjlqp",
                                String.valueOf(state), null);
                    }
                }
            });
        }
    }

    @Override
    public boolean updateData(DynamicBubbleEntity.Bubble bubble) {
        // Returning false makes the container hide and clear itself; each non-null call starts
        // polling again, including repeat calls made through notify.
        if (bubble != null) {
            this.bubble = bubble;
            if (viewModel != null) {
                viewModel.startPolling();
            }
            return true;
        }
        return false;
    }

    @Override
    public void resumeRefresh() {
    }

    @Override
    public void observe(Observer observer) {
        this.observer = observer;
    }

    @Override
    public void onClick() {
        // The container is told to dismiss only when the view model reports that it handled the
        // click; dismiss(false, false) runs an animated hide that keeps this view attached.
        if (viewModel != null && bubble != null
                && viewModel.onBubbleClick(bubble.deeplink)) {
            if (observer != null) {
                observer.dismiss(false, false);
            }
        }
    }

    @Override
    public void release() {
        // The observers were registered against the context, so they are removed only when the
        // context is a LifecycleOwner.
        if (viewModel != null && getContext() instanceof LifecycleOwner) {
            viewModel.stateData.removeObservers((LifecycleOwner) getContext());
            viewModel.popupData.removeObservers((LifecycleOwner) getContext());
        }
        DisposableManager.getInstance().remove(intervalObserverKey);
    }

    private void startCountdown(long seconds) {
        if (countdownObserver != null) {
            countdownObserver.dispose();
        }
        // A zero or negative duration stops here after the old countdown is disposed, so no text
        // is set and the ready state is not requested.
        if (seconds <= 0) {
            return;
        }
        String content = DateUtils2.formatDuration(seconds);
        if (bubbleText != null) {
            bubbleText.setText(content);
        }
        // When the countdown completes, the view model is moved to its ready state.
        countdownObserver = new BaseObserver<Long>() {
            @Override
            public void onComplete() {
                super.onComplete();
                if (viewModel != null) {
                    viewModel.setReadyState();
                }
            }

            @Override
            public void onNext(Long item) {
                super.onNext(item);
                String s = DateUtils2.formatDuration(item);
                if (bubbleText != null) {
                    bubbleText.setText(s);
                }
            }
        };
        // intervalRange(1, seconds, 1s delay, 1s period) emits 1..seconds, and the map turns these
        // into seconds-1 down to 0, so with seconds=3 the ticks read 2, 1 and 0 after the initial
        // 3 set above.
        Observable.intervalRange(1, seconds, 1L, 1L, TimeUnit.SECONDS,
                Schedulers.io())
                .map(aLong -> seconds - aLong)
                .compose(new SchedulerTransformer())
                .subscribe(countdownObserver);
        DisposableManager.getInstance().add(intervalObserverKey, countdownObserver);
    }
}
