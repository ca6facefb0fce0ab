/*
 * Runs a home-screen reward widget that switches between a countdown, a rotating set of ads and a
 * claimable gold amount. Reward data reaches updateShow from the presenter, which stores it and
 * lets applyStatus choose a branch. The countdown branch starts a CountDownTimer and attaches the
 * next ad view inside mFrameLayout. The receivable branch shows the amount with a shimmer. Ads
 * rotate through getNextRewardAdInfo and findNextAd, keyed by currentAdId, and each swap fades the
 * old action view out first. A self-reposting task saves ad progress to the cache every 15 seconds
 * on an IO thread until destroy stops it together with the timer and the bindings.
 */
package com.seltarel.light2345.main.home.reward;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseApplicationLike;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AnimationEndListener;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.main.bean.RewardInfo;
import com.seltarel.light2345.main.bean.RewardInfo.RewardAdInfo;
import com.seltarel.light2345.view.ShimmerLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HomeRewardView extends LinearLayout implements IRewardView {
    /**
     * Values of rewardStatus. requestReward ignores STATUS_NONE, and applyStatus only makes the
     * view visible for it.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_RECEIVABLE = 1;
    public static final int STATUS_COUNTING_DOWN = 2;
    private static final int SECONDS_PER_HOUR = 60 * 60;
    private static final int SECONDS_PER_MINUTE = 60;
    private static final long MILLIS_PER_SECOND = 1000;
    /**
     * Delay between cache writes of ad progress by periodicSaveTask, and before the first write
     * scheduled in init.
     */
    private static final int SAVE_INTERVAL_MS = 15000;
    private Context context;
    private IRewardPresenter presenter;
    private CountDownTimer countDownTimer;
    @BindView(R.id.frame_layout_reward)
    FrameLayout mFrameLayout;
    @BindView(R.id.iv_reward_bg)
    ImageView ivRewardBg;
    @BindView(R.id.tv_reward_amount)
    TextView tvRewardAmount;
    @BindView(R.id.tv_reward_receive_time)
    TextView tvRewardReceiveTime;
    @BindView(R.id.view_reward_shimmerLayout)
    ShimmerLayout mShimmerLayout;
    private Unbinder unbinder;
    /**
     * Holds the millisUntilFinished value of the latest tick and is returned as is by
     * getPassedSeconds.
     */
    private long passedSeconds;
    /**
     * Latest formatted countdown text, kept so showCountDown can redraw the time at once instead
     * of waiting for the next tick.
     */
    private String timerContent;
    /**
     * True only after the receivable branch of applyStatus; showCountDown and onAttachedToWindow
     * read it to start or stop the shimmer.
     */
    private boolean shimmerEnabled = false;
    /**
     * Set on every tick to whether an hour part is shown, so a redraw in showCountDown keeps the
     * same text size as the ticks.
     */
    private boolean hasHours;
    private RewardInfo rewardInfo;
    private static final String TAG = "HomeRewardView";
    //奖励状态(1、可领取 2、倒计时中)
    private int rewardStatus = 0;
    /**
     * The ad view currently inside mFrameLayout, or null; while it is set, countdown ticks go to
     * it instead of tvRewardReceiveTime.
     */
    private IRewardActionView actionView;
    //是否已经为倒计时
    private boolean countdownShown;
    //组件是否已经销毁
    private boolean destroyed;
    //上一次的广告 id
    private int currentAdId = -1;


    public HomeRewardView(Context context) {
        super(context);
        init(context);
    }

    public HomeRewardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called from both constructors. inflate with attachToRoot true returns this view itself, so
     * ButterKnife fills this object's fields, and mShimmerLayout must be bound before its listener
     * is set.
     */
    private void init(Context context) {
        this.context = context;
        presenter = new RewardPresenterImp(this);
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.main_view_reward, this, true);
        unbinder = ButterKnife.bind(rootView);
        mShimmerLayout.setOnClickListener(new DebouncedClickListener(1000) {

            @Override
            public void onDebouncedClick(View v) {
                requestReward();
                presenter.statisticsEvent("sd", "sy", "sdan", "", "dj");
                WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication(), "sdjl", "sy", "dj", "sdjl");
            }
        });
        //15秒钟保存一次浏览记录
        postDelayed(periodicSaveTask, SAVE_INTERVAL_MS);
    }

    /**
     * Reposts itself every SAVE_INTERVAL_MS. The destroyed check ends the chain if a post already
     * queued still runs after destroy, which also removes pending posts.
     */
    private Runnable periodicSaveTask = new Runnable() {
        @Override
        public void run() {
            if (destroyed) {
                return;
            }
            saveHistory();
            postDelayed(periodicSaveTask, SAVE_INTERVAL_MS);
        }
    };

    //请求奖励
    private void requestReward() {
        // Both active states send action 2, the action onRequestError shows a toast for; the
        // second argument is 0 when receivable and 1 while counting down.
        if (rewardStatus == STATUS_RECEIVABLE) {
            presenter.getRewardInfo(2, 0);
        } else if (rewardStatus == STATUS_COUNTING_DOWN) {
            presenter.getRewardInfo(2, 1);
        }
    }

    //隐藏闪动效果
    private void hideShimmer() {
        mShimmerLayout.setVisibility(GONE);
    }

    //移除奖励加载View
    private void removeActionView() {
        // Resetting currentAdId to -1 makes the next lookup start from the first usable ad instead
        // of after the removed one.
        if (actionView != null) {
            actionView.onDestroy();
            mFrameLayout.removeView(actionView.getView());
            actionView = null;
            currentAdId = -1;
            Logger.t(TAG).d("removeActionView");
        }
    }

    //保存浏览记录
    public void saveHistory() {
        //已显示倒计时，不需要保存
        if (countdownShown) {
            return;
        }
        // The cache write runs on an IO thread under the lock on this view, the same lock
        // getNextRewardAdInfo holds, so the two never run at once; the subscription has no
        // observer, and the emitted item only ends the stream.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                synchronized (HomeRewardView.this) {
                    try {
                        // rewardInfo and countdownShown are checked again inside the lock because
                        // they may change between the main-thread call and the IO run.
                        if (rewardInfo == null) {
                            return;
                        }
                        //已显示倒计时，不需要保存
                        if (countdownShown) {
                            return;
                        }
                        RewardInfo info = rewardInfo;
                        if (info.stageAdList != null) {
                            StringBuilder sb = new StringBuilder();
                            List<RewardAdInfo> adInfoList = info.stageAdList;
                            int size = adInfoList.size();
                            // The saved value is stageDateTag, a '|' and a JSON array with only
                            // id, showTimes and passedSeconds of each ad. An empty list writes
                            // nothing and leaves the earlier entry in place.
                            if (size > 0) {
                                //阶段日期标志
                                sb.append(info.stageDateTag);
                                sb.append('|');
                                String includeFields[] = {"id", "showTimes", "passedSeconds"};
                                sb.append(JsonUtils.toJsonStringWithFilter(adInfoList, new SimplePropertyPreFilter(RewardAdInfo.class, includeFields)));
                                sb.trimToSize();
                                CacheUtil.putString("reward_ad_history", sb.toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                emitter.onNext("");
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }


    public void loadRewardInfo() {
        // Action 1 is the plain load; a failure hides the view without a toast.
        presenter.getRewardInfo(1, -1);
    }

    private void applyStatus(RewardInfo rewardInfo, int status) {
        // Checks the field that updateShow sets just before, so null reward data leaves visibility
        // and display unchanged.
        if (this.rewardInfo == null) {
            return;
        }
        setVisibility(VISIBLE);
        switch (status) {
            case STATUS_COUNTING_DOWN:
                //倒计时阶段
                shimmerEnabled = false;
                mShimmerLayout.stopShimmer();
                startCountDown(rewardInfo.cdSeconds);
                //读取当前阶段下一个广告内容
                RewardAdInfo adInfo = getNextRewardAdInfo();
                // No usable ad means null or all showTimes at or below 0. An empty list shows the
                // plain timer, a single ad also shows it, and with several ads the last one is
                // shown with noTimer set.
                if (adInfo == null) {
                    //没有广告内容
                    if (ListUtils.isNullOrEmpty(rewardInfo.stageAdList)) {
                        showDefaultTimerUi();
                    } else {
                        //只有一个广告内容
                        if (rewardInfo.stageAdList.size() == 1) {
                            showDefaultTimerUi();
                            return;
                        }
                        //有多个广告内容
                        //显示最后一个广告
                        adInfo = rewardInfo.stageAdList.get(rewardInfo.stageAdList.size() - 1);
                        adInfo.noTimer = true;
                        showAdByType(adInfo);
                    }
                } else {
                    showAdByType(adInfo);
                }
                break;
            case STATUS_RECEIVABLE:
                //可领取奖励阶段
                shimmerEnabled = true;
                // Cancelling stops later ticks from overwriting the amount with a time.
                cancelCountDown();
                showRewardResult(rewardInfo);
                break;
            default:
                break;
        }
    }

    private void showRewardResult(final RewardInfo rewardInfo) {
        // showCountDown runs first because it removes the ad view and clears the text;
        // showReceivedAmount then replaces the background and text with the amount. The destroyed
        // check covers fades that end after destroy.
        if (actionView != null) {
            fadeOut(actionView.getView(), new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    if (destroyed) {
                        return;
                    }
                    showCountDown(true);
                    showReceivedAmount(rewardInfo.goldAmount, rewardInfo.receiveText);
                }
            });
        } else {
            showCountDown(false);
            showReceivedAmount(rewardInfo.goldAmount, rewardInfo.receiveText);
        }
    }

    /**
     * Sets countdownShown, after which saveHistory writes nothing, and removes the action view so
     * ticks go back to tvRewardReceiveTime.
     */
    private void showCountDown(boolean animate) {
        // mShimmerLayout is null once destroy has unbound the views.
        if (mShimmerLayout == null) {
            return;
        }
        countdownShown = true;
        //移除广告内容
        removeActionView();
        mShimmerLayout.setVisibility(VISIBLE);
        if (shimmerEnabled) {
            mShimmerLayout.startShimmer();
        } else {
            mShimmerLayout.stopShimmer();
        }
        ivRewardBg.setImageResource(R.drawable.main_home_reward_countdown);
        tvRewardAmount.setText("");
        setTimerText(tvRewardReceiveTime, timerContent, hasHours);
        if (animate) {
            fadeIn(mShimmerLayout);
        }
    }

    private void showReceivedAmount(int amount, String receiveText) {
        ivRewardBg.setImageResource(R.drawable.main_home_reward_receive);
        tvRewardAmount.setText(String.valueOf(amount));
        setTimerText(tvRewardReceiveTime, receiveText, false);
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication(), "sdjl", "sy", "bg", "sdjl");
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Text with an hour part is drawn at 10dip and shorter text at 12dip; single is true only for
     * hour-long times.
     */
    private void setTimerText(TextView textView, String text, boolean single) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, single ? 10 : 12);
        textView.setText(text);
    }

    /**
     * A running timer is cancelled first so two timers never tick into the same views; zero or
     * negative seconds leaves no timer and no onFinish.
     */
    private void startCountDown(long seconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (seconds <= 0) {return;}
        countDownTimer = new CountDownTimer(seconds * MILLIS_PER_SECOND, MILLIS_PER_SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                passedSeconds = millisUntilFinished;
                long seconds = passedSeconds / MILLIS_PER_SECOND;
                // Example: 3725 seconds gives hour 1, minute 2 and second 5, shown as 01:02:05 at
                // 10dip; 125 seconds gives 02:05 at 12dip.
                long hour = seconds / SECONDS_PER_HOUR;
                long minute = (seconds % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE;
                long second = seconds % SECONDS_PER_MINUTE;
                String minuteText;
                String secondText;
                if (minute < 10) {
                    minuteText = "0" + minute;
                } else {
                    minuteText = String.valueOf(minute);
                }
                if (second < 10) {
                    secondText = "0" + second;
                } else {
                    secondText = String.valueOf(second);
                }
                if (hour > 0) {
                    hasHours = true;
                    String hourText;
                    if (hour < 10) {
                        hourText = "0" + hour;
                    } else {
                        hourText = String.valueOf(hour);
                    }
                    timerContent = hourText + ":" + minuteText + ":" + secondText;
                    // While an ad view is attached it gets the seconds and text, and
                    // tvRewardReceiveTime is left as it was.
                    if (actionView != null) {
                        actionView.onRewardTimeChanged(seconds, timerContent);
                    } else {
                        setTimerText(tvRewardReceiveTime, timerContent, true);
                    }
                } else {
                    hasHours = false;
                    timerContent = minuteText + ":" + secondText;
                    if (actionView != null) {
                        actionView.onRewardTimeChanged(seconds, timerContent);
                    } else {
                        setTimerText(tvRewardReceiveTime, timerContent, false);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Redraws the same reward data in the receivable state through updateShow, so the
                // activity check still applies.
                updateShow(HomeRewardView.this.rewardInfo, STATUS_RECEIVABLE);
            }
        };
        countDownTimer.start();
    }

    public void updateShow(RewardInfo rewardInfo, int status) {
        // When AppContextHolder.isActivityAlive rejects the context, nothing is stored or drawn.
        if (!AppContextHolder.isActivityAlive(context)) {
            return;
        }
        this.rewardInfo = rewardInfo;
        rewardStatus = status;
        applyStatus(rewardInfo, status);
    }

    public void onRequestError(int action, String msg) {
        // Any failed request hides the whole widget; only action 2, the value requestReward sends,
        // also shows a toast.
        setVisibility(GONE);
        if (action == 2) {
            ToastUtils.showToast(R.string.common_network_request_error);
        }
    }



    public void showNextOrDefault() {
        // With one ad the plain timer returns. With several, the next usable ad is shown if there
        // is one; otherwise the current display stays. A null list changes nothing.
        if (rewardInfo != null && rewardInfo.stageAdList != null) {
            if (rewardInfo.stageAdList.size() == 1) {
                //只有一个广告，直接显示默认 UI
                showDefaultTimerUi();
            } else if (hasNextAction()) {
                showNext();
            }
        }
    }


    public void showDefaultTimerUi() {
        // Fades the ad view out before switching to the countdown; without an ad view the switch
        // is immediate and not animated.
        if (actionView != null) {
            fadeOut(actionView.getView(), new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    if (destroyed) {
                        return;
                    }
                    showCountDown(true);
                }
            });
        } else {
            showCountDown(false);
        }
    }

    public void showNext() {
        RewardAdInfo adInfo = getNextRewardAdInfo();
        showAdByType(adInfo);
    }

    //当前广告下一个广告
    private synchronized RewardAdInfo getNextRewardAdInfo() {
        if (rewardInfo == null) {
            return null;
        }
        if (ListUtils.isNullOrEmpty(rewardInfo.stageAdList)) {
            return null;
        }
        List<RewardAdInfo> adInfoList = rewardInfo.stageAdList;
        int size = adInfoList.size();
        // currentIndex stays -1 when currentAdId is -1 or no longer in the list, and findNextAd
        // then returns the first usable ad.
        int currentIndex = -1;
        //读取以当前的广告内容 index
        for (int index = 0; index < size; index++) {
            RewardAdInfo adInfo = adInfoList.get(index);
            if (adInfo == null) {
                continue;
            }
            if (currentAdId == adInfo.id) {
                currentIndex = index;
                break;
            }
        }
        return findNextAd(adInfoList, currentIndex);
    }

    /**
     * An ad is usable when it is non-null and showTimes is above 0. With three usable ads, index 0
     * gives 1, index 1 gives 2, and index 2, the last, resets to -1 and gives 0. If nothing after
     * currentIndex is usable, it retries once with -1 and may return the current ad again. That
     * pass from index 0 either finds a usable ad or counts all entries unusable and returns null,
     * so recursion goes only one level deep.
     */
    private RewardAdInfo findNextAd(List<RewardAdInfo> adInfoList, int currentIndex) {
        int size = adInfoList.size();
        int notAvailableCount = 0;
        if (currentIndex == size - 1) {
            //重新找广告
            currentIndex = -1;
        }
        int start = 0;
        if (currentIndex > 0) {
            start = currentIndex;
        }
        for (int i = start; i < size; i++) {
            RewardAdInfo adInfo = adInfoList.get(i);
            if (adInfo == null) {
                notAvailableCount++;
                continue;
            }
            //根据广告次数过滤
            if (adInfo.showTimes <= 0) {
                notAvailableCount++;
                continue;
            }
            if (i > currentIndex) {
                return adInfo;
            }
        }
        if (notAvailableCount == size) {
            return null;
        }
        //重新找广告
        return findNextAd(adInfoList, -1);
    }

    /**
     * Type 1 attaches a RewardVideoView and type 2 a RewardAdView, hiding the shimmer first; any
     * other type or a null ad falls back to the plain timer.
     */
    private void showAdByType(RewardAdInfo currentAdInfo) {
        if (currentAdInfo != null) {
            final RewardAdInfo adInfo = currentAdInfo;
            if (currentAdInfo.type == 1) {
                //视频展示类
                hideShimmer();
                showVideoAd(adInfo);
            } else if (currentAdInfo.type == 2) {
                //广告展示类
                hideShimmer();
                showAdView(adInfo);
            } else {
                showDefaultTimerUi();
                Logger.t(TAG).d("showDefaultTimerUi,1");
            }
        } else {
            showDefaultTimerUi();
            Logger.t(TAG).d("showDefaultTimerUi,2");
        }
    }

    //展示视频广告内容
    private void showVideoAd(final RewardAdInfo adInfo) {
        //预加载内容
        GlideUtil.loadFileWithCallback(context, adInfo.imgUrl, (GlideUtil.LoadFileCallback) null);
        // With an ad already attached, the new view is built only after the old one fades out, and
        // then it fades in; with none, it is attached at once without animation.
        if (actionView != null) {
            fadeOut(actionView.getView(), new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    if (destroyed) {
                        return;
                    }
                    removeActionView();
                    RewardVideoView adView = new RewardVideoView(context, HomeRewardView.this);
                    attachActionView(adView, true, adInfo);
                    Logger.t(TAG).d("add RewardAdView, id=" + adInfo.id);
                }
            });
        } else {
            removeActionView();
            RewardVideoView adView = new RewardVideoView(context, this);
            attachActionView(adView, false, adInfo);
            Logger.t(TAG).d("add RewardAdView, id=" + adInfo.id);
        }
    }

    private void showAdView(final RewardAdInfo adInfo) {
        //预加载内容
        GlideUtil.loadFileWithCallback(context, adInfo.imgUrl, (GlideUtil.LoadFileCallback) null);
        // Same swap as showVideoAd, but with a RewardAdView.
        if (actionView != null) {
            fadeOut(actionView.getView(), new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    if (destroyed) {
                        return;
                    }
                    removeActionView();
                    RewardAdView adView = new RewardAdView(context, HomeRewardView.this);
                    attachActionView(adView, true, adInfo);
                    Logger.t(TAG).d("add RewardAdView, id=" + adInfo.id);
                }
            });
        } else {
            removeActionView();
            RewardAdView adView = new RewardAdView(context, this);
            attachActionView(adView, false, adInfo);
            Logger.t(TAG).d("add RewardAdView, id=" + adInfo.id);
        }
    }

    /**
     * The view is added to the frame before show receives the ad, and currentAdId is then set so
     * the next lookup continues after this ad.
     */
    private void attachActionView(IRewardActionView view, boolean animate, RewardAdInfo currentAdInfo) {
        actionView = view;
        View rawView = view.getView();
        mFrameLayout.addView(rawView);
        view.show(currentAdInfo);
        setCurrentAdId(currentAdInfo);
        if (animate) {
            fadeIn(rawView);
        }
    }

    //设置当前广告 ID
    private void setCurrentAdId(RewardAdInfo currentAdInfo) {
        currentAdId = currentAdInfo.id;
    }

    private void fadeIn(View view) {
        // Both fades animate alpha over 150 ms; fadeOut leaves the view at 0 for its listener to
        // remove or replace.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(150);
        animator.start();
    }

    private void fadeOut(View view, AnimationEndListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(150);
        animator.addListener(listener);
        animator.start();
    }


    @Override
    public long getPassedSeconds() {
        return passedSeconds;
    }

    @Override
    public String getCurrentTimerContent() {
        return timerContent;
    }

    @Override
    public RewardInfo getRewardInfo() {
        return this.rewardInfo;
    }

    /**
     * Uses the same lookup as showNext, so true means showNext gets a non-null ad.
     */
    @Override
    public boolean hasNextAction() {
        return getNextRewardAdInfo() != null;
    }


    /**
     * Opens RewardActivity only when the top activity has the same class as the host activity, so
     * nothing opens while an activity of another class is on top; rules use type 1 and success
     * uses 0.
     */
    private void openRewardActivity(int type, RewardInfo rewardInfo) {
        if (context == null) {
            return;
        }
        // Both callers check instanceof Activity before this cast.
        final Activity activity = (Activity) context;
        if (!AppContextHolder.isContextSafe(activity)) {
            return;
        }
        Activity topActivity = BaseApplicationLike.getInstance().getTopActivity();
        if (topActivity == null) {
            return;
        }
        if (topActivity.getClass().equals(activity.getClass())) {
            RewardActivity.start(activity, type, rewardInfo);
        }
    }
    @Override
    public void openRewardRulePage(RewardInfo rewardInfo) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        // Events are sent before openRewardActivity checks the top activity, so they are counted
        // even when no page opens.
        presenter.statisticsEvent("sd", "sy", "gztc", "", "bg");
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication(), "sdjl", "sy", "bg", "gztc");
        //规则页
        openRewardActivity(1, rewardInfo);
    }


    @Override
    public void openRewardSuccessPage(RewardInfo rewardInfo) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        // As with the rules page, events are sent before the top-activity check.
        presenter.statisticsEvent("sd","sy","jltc","","bg");
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication(), "sdjl", "sy","bg","sdjltc");
        //领取成功页
        openRewardActivity(0, rewardInfo);
    }


    @Override
    public void onReceiveFail(String text) {
        // A null or empty message falls back to the generic data-error string.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(R.string.common_network_data_error);
        } else {
            ToastUtils.showToast(text);
        }
    }

    @Override
    public void onReceiveWaiting(final String text) {
        // An empty message shows nothing.
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.showToast(text);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the shimmer when the view is attached again in the receivable state.
        if ((mShimmerLayout != null) && shimmerEnabled) {
            mShimmerLayout.startShimmer();
        }
    }

    /**
     * destroyed is set first so fade callbacks and the save task that run later return early;
     * unbinding nulls the views that showCountDown checks.
     */
    public void destroy() {
        destroyed = true;
        cancelCountDown();
        presenter.cancelRequest();
        if (actionView != null) {
            actionView.onDestroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        removeCallbacks(periodicSaveTask);
    }

}
