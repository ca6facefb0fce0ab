/*
 * Shows one stage ad inside the reward area. It loads the ad image, sets the title once the image
 * is ready, and counts down the seconds the ad still has to stay visible, writing progress back
 * into the shared RewardAdInfo. When the countdown ends, the ad counts as shown and the
 * IRewardView is asked for the next or default ad. A click counts it the same way and asks for the
 * next ad, routing to the ad link first when there is one. show must be called before adInfo is
 * set, and onDestroy stops the timer and releases the bound views.
 */
package com.seltarel.light2345.main.home.reward;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.statistics.EventTracker;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.main.bean.RewardInfo;
import com.seltarel.light2345.utils.RouteHelper;
import com.seltarel.light2345.view.ShimmerLayout;

/**
 * 阶段视频动画
 */
public class RewardVideoView extends LinearLayout implements IRewardActionView {
    public static final String TAG = "RewardVideoView";

    @BindView(R.id.view_reward_shimmerLayout)
    ShimmerLayout mShimmerLayout;
    @BindView(R.id.iv_reward_bg)
    ImageView mIvRewardImg;
    @BindView(R.id.tv_reward_amount)
    TextView mTvAmount;

    private Unbinder unbinder;
    private Context context;
    private IRewardView rewardView;
    private RewardInfo.RewardAdInfo adInfo;

    /**
     * passedSeconds as it stood when the countdown started; each tick adds the elapsed seconds to
     * this base, not to the running value.
     */
    private int baseSeconds = 0;
    private CountDownTimer countDownTimer;

    public RewardVideoView(Context context, @NonNull IRewardView rewardView) {
        super(context);
        this.context = context;
        this.rewardView = rewardView;
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The shimmer restarts on every attach; the null check covers fields cleared by onDestroy.
        if (mShimmerLayout != null) {
            mShimmerLayout.startShimmerAnimation();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling first stops later ticks or onFinish from changing adInfo or asking rewardView
        // for another ad after teardown.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onRewardTimeChanged(long seconds, String time) {
    }

    @Override
    public void show(@NonNull RewardInfo.RewardAdInfo info) {
        adInfo = info;
        // With noTimer set no countdown runs, so within this view only a click moves on. Example:
        // showSeconds 15 and passedSeconds 5 start a 10-second timer.
        if (!info.noTimer) {
            startCountDown(adInfo.showSeconds - adInfo.passedSeconds);
        }
        if (AppGlobals.isDebug) {
            Logger.t(TAG).d("CountDownTimer, showSeconds=" + info.showSeconds +", passedSeconds=" + adInfo.passedSeconds);
        }

        int errorIcon = GlideUtil.getErrorDrawableRes();
        RequestOptions options =
                GlideUtil.createSizedOptions(R.drawable.common_image_white_bg, errorIcon);
        GlideUtil.loadImageWithListener(context, info.imgUrl, mIvRewardImg, options, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                if (adInfo != null && mTvAmount != null) {
                    mTvAmount.setText(adInfo.title);
                }
                return false;
            }
        });
        EventTracker.track("", "", "", info.sid, "", null);
    }

    private void initView() {
        // With attachToRoot true the layout is added under this view and this view is returned, so
        // the binding fills this view's fields.
        View view = LayoutInflater.from(context).inflate(R.layout.main_view_reward_video, this, true);
        unbinder = ButterKnife.bind(view);

        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Routing needs a non-empty link, but every debounced click records the show and
                // requests the next ad.
                if (adInfo != null && !TextUtils.isEmpty(adInfo.linkUrl)) {
                    EventTracker.track("", "", "", adInfo.sid, "", null);
                    RouteHelper.routeRequest(NavigationParams.builder()
                            .setContext(context)
                            .setPath(adInfo.linkUrl)
                            .build());
                }
                recordShow();
                if (rewardView != null) {
                    rewardView.showNext();
                }
            }
        });
    }

    private void startCountDown(int showSeconds) {
        // Any running timer is cancelled, so only one timer updates adInfo at a time.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // A remainder of zero or less, such as passedSeconds already clamped to showSeconds by the
        // presenter, finishes the ad at once.
        if (showSeconds <= 0) {
            onAdFinished();
            return;
        }
        baseSeconds = adInfo.passedSeconds; // 与adInfo保持同步从而保持已露出秒数正确性
        countDownTimer = new CountDownTimer(showSeconds * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Division truncates. With base 5 and a 10-second timer, 7000 ms left gives 7, so
                // passedSeconds becomes 5 + (10 - 7) = 8.
                int seconds = (int) (millisUntilFinished / 1000);
                if (adInfo != null) {
                    adInfo.passedSeconds = baseSeconds + (showSeconds - seconds);
                }
            }

            @Override
            public void onFinish() {
                onAdFinished();
            }
        };
        countDownTimer.start();
    }

    private void onAdFinished() {
        recordShow();
        if (rewardView != null) {
            rewardView.showNextOrDefault();
        }
    }

    /**
     * showTimes never drops below zero, and passedSeconds returns to 0 so the next showing runs
     * its full duration; the change is then persisted through saveHistory.
     */
    private void recordShow() {
        if (adInfo != null) {
            if (adInfo.showTimes > 0) {
                adInfo.showTimes--;
            }
            adInfo.passedSeconds = 0;
            if (rewardView != null) {
                rewardView.saveHistory();
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
