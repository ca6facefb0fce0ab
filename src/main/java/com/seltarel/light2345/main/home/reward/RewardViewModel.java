/*
 * Drives a home-screen stage reward entry. It asks the server for the current stage's ad list,
 * chooses which stage ad to show, times how long each one stays up, and lets the user start a
 * rewarded video once eligible. Each response goes through requestStage, then mergeHistory (which
 * restores each ad's remaining shows and elapsed seconds from memory or the cache), then
 * handleResponse, which stores rewardInfo and posts a state or popup kind to LiveData.
 * resolveState and findNextAd set currentAd and start a CountDownTimer; when it ends, refreshStage
 * uses up one show, saves progress and resolves again. Until a response arrives, state is 0, so
 * bubble clicks take the untracked branch.
 */
package com.seltarel.light2345.main.home.reward;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.galdetix.business.task.CloudAtlasTask;
import com.galdetix.business.task.protocol.profit.nativecoin.INativeCoinDialogListener;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseApplicationLike;
import com.seltarel.light2345.baseservice.rx.DisposableManager;
import com.seltarel.light2345.baseservice.rx.RetryWithDelay;
import com.seltarel.light2345.baseservice.rx.transformer.SchedulerTransformer;
import com.seltarel.light2345.baseservice.rx.transformer.FastjsonTransformer;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.bean.ReqData;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.rx.observer.BaseObserver;
import com.seltarel.light2345.baseservice.service.HttpServiceHelper;
import com.seltarel.light2345.baseservice.statistics.EventTracker;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.DateUtils2;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.baseservice.utils.StringNumberUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.main.bean.BubbleClickDeepLink;
import com.seltarel.light2345.main.bean.RewardInfo;
import com.seltarel.light2345.main.home.dynamic.DynamicBubbleHelper;
import com.seltarel.light2345.request.MainApi;
import com.seltarel.light2345.request.XqApiService;
import com.seltarel.light2345.sdk.MobAdsSdkHelper;
import com.seltarel.light2345.utils.RouteHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 阶段奖励入口：管理阶段广告的展示状态、倒计时与激励视频播放
 */
public class RewardViewModel extends ViewModel {
    private static final String LOG_TAG = "RewardPresenterImp";

    /**
     * Holds one of the STATE_ constants. postValue is used throughout, so callbacks may update it
     * from any thread.
     */
    public MutableLiveData<Integer> stateData = new MutableLiveData<>();
    /**
     * Carries 1 after a handled 200 click response and 2 when a 201 response supplies popupInfo.
     */
    public MutableLiveData<Integer> popupData = new MutableLiveData<>();

    /**
     * Last accepted server payload. Its stageAdList entries are changed in place as shows and
     * seconds are used up, and it is set to null when a request fails.
     */
    private RewardInfo rewardInfo;
    /**
     * Set only by a 201 response and read by openRewardPage.
     */
    private RewardInfo popupInfo;

    /**
     * Set by resolveState when no ad is left. While it is true, saveHistory and saveHistoryAsync
     * write nothing, and no method here sets it back to false.
     */
    private boolean noMoreAds;
    private RewardInfo.RewardAdInfo currentAd;
    /**
     * Id used to find the current ad's position in a fresh list. It is -1 once no ad remains and 0
     * before the first resolve.
     */
    private int currentAdId;

    private int state;
    /**
     * At most one listener is kept registered with the ad SDK. Each new play replaces it, and
     * every terminal video callback removes it.
     */
    private RewardVideoAdListener rewardVideoListener;

    /**
     * Minimum milliseconds between load requests, taken from the server. Zero disables throttling.
     */
    private long requestInterval = 0;
    private long lastRequestTime = 0;
    /**
     * Delay for the single deferred history save scheduled by startPolling.
     */
    private static final int MAX_WAIT_SECONDS = 15;
    private boolean requesting;
    /**
     * The current ad's passedSeconds when its timer started. onTick adds the elapsed seconds to
     * this base, so a resumed ad keeps counting from where it stopped.
     */
    private int basePassedSeconds = 0;
    private CountDownTimer countDownTimer;
    private BaseObserver<Long> requestObserver;

    public static final int STATE_READY = 1;            //可播放激励视频
    public static final int STATE_NO_AD = 2;            //无可展示的阶段广告
    public static final int STATE_SHOWING_AD = 3;       //展示阶段广告
    public static final int STATE_ERROR = 4;            //请求失败

    public static final int ACTION_LOAD = 1;
    public static final int ACTION_CLICK = 2;

    /**
     * Stops the timer so ticks no longer change the ad list after the ViewModel is gone. It also
     * disposes the pending delayed save and passes the same tag under which requests are
     * registered.
     */
    @Override
    protected void onCleared() {
        super.onCleared();

        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (null != requestObserver) {
            requestObserver.dispose();
        }

        MainApi.trackTag("stageAward");
    }

    /**
     * Returns the ViewModel scoped to the given activity, so every caller using that activity
     * shares one state. Returns null when the context is not a valid FragmentActivity.
     */
    public static RewardViewModel getInstance(Context activity) {
        if (AppContextHolder.isFragmentActivityValid(activity)) {
            RewardViewModel presenter = ViewModelProviders.of((FragmentActivity) activity).get(RewardViewModel.class);
            return presenter;
        }
        return null;
    }

    /**
     * A countdown of -1 keeps the countdown parameter out of the request. The observer is created
     * only once, so repeated calls resend the load request but schedule the delayed save just
     * once. Observable.timer emits a single value, so that save runs one time.
     */
    public void startPolling() {
        requestStage(ACTION_LOAD, -1);
        if (null == requestObserver) {
            requestObserver = new BaseObserver<Long>() {
                @Override
                public void onNext(Long aLong) {
                    super.onNext(aLong);
                    saveHistoryAsync();
                }
            };
            Observable.timer(MAX_WAIT_SECONDS, TimeUnit.SECONDS).compose(new SchedulerTransformer()).subscribe(requestObserver);
        }
    }

    private void cancelCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Runs when an ad's display time ends or cannot be timed. It uses up one show of the current
     * ad and then picks the next ad from the local list.
     */
    private void refreshStage() {
        resetAdProgress();
        updateStateFromStage();
    }

    /**
     * Example: showTimes 3 becomes 2 and passedSeconds goes to 0. An ad already at 0 shows stays
     * at 0 but still has its seconds cleared.
     */
    private void resetAdProgress() {
        if (null != currentAd) {
            int showTime = currentAd.showTimes;

            if (showTime > 0) {
                currentAd.showTimes = showTime - 1;
            }
            currentAd.passedSeconds = 0;

            if (null != currentAd) {
                saveHistoryAsync();
            }
        }
    }

    /**
     * Moves the cache write onto an IO thread. Locking on the ViewModel keeps two writes from
     * interleaving, and the emitted value is ignored.
     */
    private void saveHistoryAsync() {
        if (noMoreAds) {
            return;
        }
        Observable.create((ObservableEmitter<Object> emitter) -> {
            synchronized (RewardViewModel.this) {
                saveHistory();
            }
            emitter.onNext("");
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    // 缓存格式：阶段标记|广告列表 JSON
    private void saveHistory() {
        // An empty or null list writes nothing, so any older cached entry stays in place. The
        // filter limits the serialized properties to the listed names, which include showTimes and
        // passedSeconds. Exceptions are swallowed, so a failed write never interrupts the caller.
        try {
            if (null == rewardInfo || noMoreAds) {
                return;
            }
            if (null != rewardInfo.stageAdList) {
                StringBuilder cacheBuilder = new StringBuilder();
                List<RewardInfo.RewardAdInfo> adInfos = rewardInfo.stageAdList;
                if (adInfos.size() > 0) {
                    // stageDateTag goes first and is separated by '|', so mergeHistory can compare
                    // the tag before parsing the JSON part.
                    cacheBuilder.append(rewardInfo.stageDateTag).append('|');
                    cacheBuilder.append(JsonUtils.toJsonStringWithFilter(adInfos, new SimplePropertyPreFilter(RewardInfo.RewardAdInfo.class, "", "showTimes", "passedSeconds")));
                    cacheBuilder.trimToSize();
                    CacheUtil.putString("reward_ad_history", cacheBuilder.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The observer is silently dropped when the context is not a LifecycleOwner.
     */
    public void observeState(Context activity, Observer<Integer> observer) {
        if (activity instanceof LifecycleOwner) {
            stateData.observe((LifecycleOwner) activity, observer);
        }
    }

    /**
     * When the play conditions fail, this sends a click request with countdown 0 instead of
     * playing. Otherwise it replaces any earlier listener so only one receives video events, then
     * routes the configured deeplink through the application context to start playback.
     */
    public void playRewardAd(BubbleClickDeepLink deepLink) {
        if (!checkPlayCondition(deepLink)) {
            requestStage(ACTION_CLICK, 0);
            return;
        }
        if (null != rewardVideoListener) {
            MobAdsSdkHelper.unregisterRewardVideoListener(rewardVideoListener);
            rewardVideoListener = null;
        }
        rewardVideoListener = new RewardVideoAdListener();
        MobAdsSdkHelper.registerRewardVideoListener(rewardVideoListener);
        RouteHelper.routeRequest(NavigationParams.builder()
                .setContext(AppContextHolder.getApplication2()).setPath(deepLink.deeplink).build());
        Logger.t(LOG_TAG).d("" + deepLink.deeplink);
    }

    /**
     * Checks run in order: the config is present, all four window fields are non-empty, today's
     * play count is below day_times, and the current date and time fall inside the window. The
     * date is start-inclusive and end-exclusive; the time is exclusive at both ends. Example:
     * day_times 3 with 3 plays already today returns false before any parsing.
     */
    private boolean checkPlayCondition(BubbleClickDeepLink deepLink) {
        if (null == deepLink || TextUtils.isEmpty(deepLink.deeplink)) {
            Logger.t(LOG_TAG).d("不符合激励视频播放条件：配置为空");
            return false;
        }
        if (TextUtils.isEmpty(deepLink.date_start) || TextUtils.isEmpty(deepLink.date_end) || TextUtils.isEmpty(deepLink.time_start) || TextUtils.isEmpty(deepLink.time_end)) {
            Logger.t(LOG_TAG).d("不符合激励视频播放条件：日期为空");
            return false;
        }

        int count = getDailyPlayCount();
        Logger.t(LOG_TAG).d("" + count);
        if (count >= deepLink.day_times) {
            Logger.t(LOG_TAG).d("不符合激励视频播放条件：次数已达上限");
            return false;
        }

        int startDate = StringNumberUtils.parseInt(deepLink.date_start);
        int endDate = StringNumberUtils.parseInt(deepLink.date_end);
        int startTime = StringNumberUtils.parseInt(deepLink.time_start);
        int endTime = StringNumberUtils.parseInt(deepLink.time_end);

        long nowTime = System.currentTimeMillis();
        int date = StringNumberUtils.parseInt(DateUtils2.formatMillis(nowTime, ""));
        int time = StringNumberUtils.parseInt(DateUtils2.formatMillis(nowTime, ""));

        if (date >= startDate && date < endDate && time > startTime && time < endTime) {
            return true;
        }
        Logger.t(LOG_TAG).d("不符合激励视频播放条件：时段不符");
        return false;
    }

    /**
     * The stored count only counts when the stored timestamp is today. After midnight it reads as
     * 0 without the cache being cleared.
     */
    private static int getDailyPlayCount() {
        long dayOfLastPlay = CacheUtil.getLong(CacheUtil.prefixKey("key_stage_award_reward_video_play_time"), 0L);
        if (DateUtils2.isToday(dayOfLastPlay)) {
            return CacheUtil.getInt(CacheUtil.prefixKey("key_stage_award_reward_video_play_count"), 0);
        }
        return 0;
    }

    /**
     * Example: the cache holds count 5 from yesterday. The read returns 0, so today's first play
     * stores 1 along with the current time.
     */
    private static void incrementDailyPlayCount() {
        int count = getDailyPlayCount();
        count++;
        CacheUtil.putLong(CacheUtil.prefixKey("key_stage_award_reward_video_play_time"), System.currentTimeMillis());
        CacheUtil.putInt(CacheUtil.prefixKey("key_stage_award_reward_video_play_count"), count);
        Logger.t(LOG_TAG).d("更新当天的播放次数：" + count);
    }

    static void recordVideoPlay() {
        RewardViewModel.incrementDailyPlayCount();
    }

    /**
     * A list with exactly one ad always gives STATE_NO_AD and leaves currentAd and the timer
     * untouched. Otherwise fromLocal is true, so an exhausted list ends in STATE_NO_AD instead of
     * pinning the last ad.
     */
    private void updateStateFromStage() {
        if (null != rewardInfo) {
            if (null != rewardInfo.stageAdList && rewardInfo.stageAdList.size() == 1) {
                state = STATE_NO_AD;
            } else {
                state = resolveState(rewardInfo, true);
            }
            stateData.postValue(state);
        }
    }

    /**
     * With popSwitch 1 and an adDeepLink, the dialog listener is registered before the link opens
     * so it can catch the dialog's button. Button position 1 then opens jumpLink, and the listener
     * removes itself after any button click. Otherwise, for an Activity context, this opens
     * RewardActivity with type 0 and the current rewardInfo.
     */
    public void handleCoinPopup(Context activity) {
        if (null == rewardInfo) {
            return;
        }
        if (1 == rewardInfo.popSwitch && !TextUtils.isEmpty(rewardInfo.adDeepLink)) {
            CloudAtlasTask.registerNativeCoinDialogListener(new INativeCoinDialogListener() {
                @Override
                public void onDialogError() {
                }

                @Override
                public void onBtnClick(int btnPosition, int type) {
                    if (null != rewardInfo && btnPosition == 1) {
                        RouteHelper.routeUrl(rewardInfo.jumpLink);
                    }
                    CloudAtlasTask.unregisterNativeCoinDialogListener(this);
                }
            });
            RouteHelper.routeUrl(rewardInfo.adDeepLink);
        } else if (activity instanceof Activity) {
            trackReward("", "", "", "", "");
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "", "", "", "");
            launchRewardActivity(activity, 0, rewardInfo);
        }
    }

    public void observePopup(Context activity, Observer<Integer> observer) {
        if (activity instanceof LifecycleOwner) {
            popupData.observe((LifecycleOwner) activity, observer);
        }
    }

    /**
     * Opens RewardActivity with type 1 and the payload from the last 201 response. It does nothing
     * until such a response has arrived.
     */
    public void openRewardPage(Context activity) {
        if (null == popupInfo) {
            return;
        }
        if (activity instanceof Activity) {
            trackReward("", "", "", "", "");
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "", "", "", "");
            launchRewardActivity(activity, 1, popupInfo);
        }
    }

    /**
     * Returns true only in STATE_READY, even when playRewardAd falls back to a request. In
     * STATE_SHOWING_AD the ad's link opens if present, one show is used up, and the next ad is
     * chosen at once. STATE_ERROR and the initial 0 are not tracked.
     */
    public boolean onBubbleClick(BubbleClickDeepLink deepLink) {
        boolean handled = false;
        boolean tracked = true;
        if (state == STATE_READY) {
            playRewardAd(deepLink);
            handled = true;
        } else if (state == STATE_NO_AD) {
            requestStage(ACTION_CLICK, 1);
        } else if (state == STATE_SHOWING_AD) {
            if (null != currentAd && !TextUtils.isEmpty(currentAd.linkUrl)) {
                EventTracker.track("", "", "", currentAd.sid, "", null);
                RouteHelper.routeRequest(NavigationParams.builder()
                        .setContext(AppContextHolder.getApplication2()).setPath(currentAd.linkUrl).build());
            }
            resetAdProgress();
            state = resolveState(rewardInfo, true);
            stateData.postValue(state);
        } else {
            tracked = false;
        }
        if (tracked) {
            DynamicBubbleHelper.trackEventWithExtra("", "", "", "", String.valueOf(state), null);
        }
        return handled;
    }

    /**
     * Lets callers force the video-ready state without a server response.
     */
    public void setReadyState() {
        state = STATE_READY;
        stateData.postValue(state);
    }

    public RewardInfo.RewardAdInfo getCurrentAd() {
        return currentAd;
    }

    /**
     * The argument is the ad's remaining time. Example: showSeconds 10 and passedSeconds 4 give a
     * 6 s timer. A tick with 3000 ms left sets passedSeconds to 4 + (6 - 3) = 7. When no seconds
     * are left, the ad is refreshed at once instead of being timed.
     */
    private void startCountDown(int seconds) {
        if (null == currentAd) {
            refreshStage();
            return;
        }
        if (seconds <= 0) {
            refreshStage();
            return;
        }
        basePassedSeconds = currentAd.passedSeconds;
        countDownTimer = new CountDownTimer(seconds * 1000, 1000L) {
            @Override
            public void onFinish() {
                refreshStage();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                int leftSeconds = (int) (millisUntilFinished / 1000L);
                if (null != currentAd) {
                    currentAd.passedSeconds = basePassedSeconds + (seconds - leftSeconds);
                }
            }
        };
        countDownTimer.start();
    }

    public RewardInfo getRewardInfo() {
        return rewardInfo;
    }

    // 点击必定请求，否则按服务端下发的间隔限流
    private boolean shouldRequest(int action) {
        // Example: requestInterval 60000 with the last response 30 s ago skips a load request.
        // Math.abs also lets a request through if the clock moved backwards by more than the
        // interval.
        return action == ACTION_CLICK || requestInterval <= 0L || lastRequestTime <= 0L
                || Math.abs(System.currentTimeMillis() - lastRequestTime) > requestInterval;
    }

    /**
     * The requesting flag is only tracked here and does not stop a new request. A request that is
     * skipped clears the flag.
     */
    private void requestStage(int action, int countdown) {
        if (requesting) {
            MainApi.trackTag("stageAward");
        }
        if (shouldRequest(action)) {
            // onError drops rewardInfo and posts STATE_ERROR for both actions; only a click shows
            // the network toast.
            BaseCallback callback = new BaseCallback<CommonResponse<RewardInfo>>() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    RewardViewModel.this.requesting = false;
                }

                @Override
                public void onError(int code, String msg) {
                    RewardViewModel.this.requesting = false;
                    RewardViewModel.this.state = STATE_ERROR;
                    RewardViewModel.this.rewardInfo = null;
                    RewardViewModel.this.stateData.postValue(RewardViewModel.this.state);
                    if (action == ACTION_CLICK) {
                        ToastUtils.showToast(R.string.common_network_request_error);
                    }
                }

                @Override
                protected void onStart() {
                    super.onStart();
                    RewardViewModel.this.requesting = true;
                }

                @Override
                public void onSuccess(CommonResponse<RewardInfo> response) {
                    RewardViewModel.this.handleResponse(response, action);
                }
            };
            JSONObject params = new JSONObject();
            params.put("actionType", Integer.valueOf(action));
            if (countdown != -1) {
                params.put("countdown", Integer.valueOf(countdown));
            }
            // When encryption yields no request data, nothing is sent and the requesting flag
            // stays as it was.
            ReqData reqData = ReqData.encryptReqData("stageAward", "StageAward", "queryAndGet", params, callback);
            if (null == reqData) {
                return;
            }
            HttpServiceHelper.createServiceForEnv(XqApiService.class)
                    .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                    .retryWhen(new RetryWithDelay())
                    .compose(new FastjsonTransformer(new TypeReference<CommonResponse<RewardInfo>>() {}))
                    .doOnNext((Consumer<CommonResponse>) response -> {
                        // This runs before the callback. saveHistory first stores the old
                        // in-memory progress, then mergeHistory changes the new response's list in
                        // place, so handleResponse receives restored counts. Merge exceptions are
                        // caught so the response is still delivered.
                        if (response.getCode() == 200) {
                            saveHistory();
                            try {
                                mergeHistory(action, response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .compose(new SchedulerTransformer())
                    .subscribe(callback);
            // Registers the callback under the request tag so it can be disposed by that tag.
            DisposableManager.getInstance().add(reqData.tag, callback);
        } else {
            requesting = false;
        }
    }

    // 同一阶段内恢复各广告的剩余次数和已展示时长
    private void mergeHistory(int action, CommonResponse<RewardInfo> response) {
        // The tag is today's date plus stageStart, so progress carries over only within the same
        // day and stage. A load response without isReceived 1 is not merged. When in-memory data
        // exists, only a matching tag restores progress, and the cache is not consulted.
        if (null == response || null == response.getData()) {
            return;
        }
        RewardInfo data = response.getData();
        data.stageDateTag = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + data.stageStart;
        if (!isValidResponse(action, data)) {
            return;
        }
        List<RewardInfo.RewardAdInfo> newAdList = data.stageAdList;
        if (ListUtils.isEmpty(newAdList)) {
            return;
        }
        if (null != rewardInfo) {
            if (TextUtils.equals(rewardInfo.stageDateTag, data.stageDateTag)) {
                List<RewardInfo.RewardAdInfo> oldAdList = rewardInfo.stageAdList;
                if (null != oldAdList) {
                    for (RewardInfo.RewardAdInfo info : oldAdList) {
                        restoreProgress(newAdList, info.id, info.showTimes, info.passedSeconds);
                    }
                }
            }
        } else {
            // With no in-memory data, as after a restart, the cached entry is used. An entry from
            // another day or stage is deleted so it cannot match later.
            String history = CacheUtil.getString("reward_ad_history");
            if (!TextUtils.isEmpty(history)) {
                Logger.t(LOG_TAG).d("history=" + history);
                // parts[0] is the stage tag and parts[1] is the serialized ad list written by
                // saveHistory.
                String[] parts = history.split("\\|");
                if (TextUtils.equals(parts[0], data.stageDateTag)) {
                    Logger.t(LOG_TAG).d("same datetime area");
                    List list = JsonUtils.parseArray(parts[1], RewardInfo.RewardAdInfo.class);
                    if (null != list) {
                        for (RewardInfo.RewardAdInfo info : (List<RewardInfo.RewardAdInfo>) list) {
                            restoreProgress(newAdList, info.id, info.showTimes, info.passedSeconds);
                        }
                    }
                } else {
                    Logger.t(LOG_TAG).d("remove history");
                    CacheUtil.remove("reward_ad_history");
                }
            }
        }
    }

    /**
     * lastRequestTime is updated for every delivered response whatever its code, and
     * requestInterval is updated whenever data is present. A load response only changes state on
     * code 200. Code 201 posts popup 2 without touching state, and click errors are reported by
     * toast.
     */
    private void handleResponse(CommonResponse<RewardInfo> response, int action) {
        lastRequestTime = System.currentTimeMillis();
        if (null != response.getData()) {
            requestInterval = response.getData().requestInterval;
        }
        int code = response.getCode();
        if (code == 200) {
            RewardInfo data = response.getData();
            if (null != data) {
                if (action == ACTION_LOAD) {
                    // A load for a stage not yet received goes straight to STATE_READY and does
                    // not choose or time an ad.
                    if (data.isReceived == 1) {
                        state = resolveState(data, false);
                        rewardInfo = data;
                        stateData.postValue(state);
                    } else {
                        state = STATE_READY;
                        rewardInfo = data;
                        stateData.postValue(state);
                    }
                } else if (action == ACTION_CLICK) {
                    // A click response resolves with fromLocal false, so an exhausted list still
                    // pins the last ad. Popup kind 1 is posted after the state.
                    state = resolveState(data, false);
                    rewardInfo = data;
                    stateData.postValue(state);
                    popupData.postValue(1);
                }
            }
        } else if (code == 201) {
            RewardInfo data = response.getData();
            if (null != data) {
                popupInfo = data;
                popupData.postValue(2);
            }
        } else if (code == 203) {
            if (action == ACTION_CLICK) {
                if (!TextUtils.isEmpty(response.getMsg())) {
                    ToastUtils.showToast(response.getMsg());
                }
                RewardInfo data = response.getData();
                if (null != data) {
                    state = resolveState(data, false);
                    rewardInfo = data;
                    stateData.postValue(state);
                }
            }
        } else if (code == 206) {
            if (action == ACTION_CLICK) {
                if (TextUtils.isEmpty(response.getMsg())) {
                    ToastUtils.showToast(R.string.common_network_data_error);
                } else {
                    ToastUtils.showToast(response.getMsg());
                }
            }
        } else if (action == ACTION_CLICK) {
            ToastUtils.showToast(R.string.common_network_data_error);
        }
    }

    private void trackReward(String module, String page, String location, String sid, String event) {
        StatisticsBuilderImpl.create().module(module).page(page).location(location).sid(sid).event(event)
                .send();
    }

    // 选出下一个可展示的广告；没有时 fromLocal 为 false 则回落到最后一个广告且不计时
    private int resolveState(RewardInfo info, boolean fromLocal) {
        // Finds the position of currentAdId in the new list, or -1 if absent. Example: ids [7, 8,
        // 9] with currentAdId 8 give index 1, and the search for the next ad starts after it.
        if (null != info && !ListUtils.isEmpty(info.stageAdList)) {
            List<RewardInfo.RewardAdInfo> adList = info.stageAdList;
            int currentIndex = 0;
            int size = adList.size();
            while (true) {
                if (currentIndex >= size) {
                    currentIndex = -1;
                    break;
                }
                RewardInfo.RewardAdInfo item = adList.get(currentIndex);
                if (null != item && currentAdId == item.id) {
                    break;
                }
                currentIndex++;
            }
            RewardInfo.RewardAdInfo nextAd = findNextAd(adList, currentIndex);
            if (null != nextAd) {
                currentAd = nextAd;
                currentAdId = nextAd.id;
                // Any running timer is cancelled before a new one starts, so two timers never
                // update the same list.
                cancelCountDown();
                if (!nextAd.noTimer) {
                    startCountDown(nextAd.showSeconds - nextAd.passedSeconds);
                }
                return STATE_SHOWING_AD;
            }
            cancelCountDown();
            // A server-sourced list of more than one ad keeps its last ad on screen, untimed, once
            // every ad is used up. noTimer makes later resolves skip its timer, and noMoreAds
            // stays false.
            if (!fromLocal && info.stageAdList.size() > 1) {
                List<RewardInfo.RewardAdInfo> stageAdList = info.stageAdList;
                RewardInfo.RewardAdInfo lastAd = stageAdList.get(stageAdList.size() - 1);
                if (null != lastAd) {
                    currentAd = lastAd;
                    currentAdId = lastAd.id;
                    lastAd.noTimer = true;
                    return STATE_SHOWING_AD;
                }
            }
            noMoreAds = true;
            currentAd = null;
            currentAdId = -1;
            return STATE_NO_AD;
        }
        noMoreAds = true;
        currentAd = null;
        currentAdId = -1;
        cancelCountDown();
        return STATE_NO_AD;
    }

    // 从当前广告之后查找剩余次数大于 0 的广告，到末尾则从头再找一遍
    private RewardInfo.RewardAdInfo findNextAd(List<RewardInfo.RewardAdInfo> list, int currentIndex) {
        // Trace with size 3. currentIndex 2 is the last index, so it becomes -1 and the scan
        // returns the first ad with shows left. currentIndex 1 scans from 1 but skips index 1
        // itself and returns index 2 if it has shows. If index 2 is exhausted, the count is below
        // size and a rescan from -1 picks the first ad with shows.
        int size = list.size();
        if (currentIndex == size - 1) {
            currentIndex = -1;
        }
        int index = 0;
        if (currentIndex > 0) {
            index = currentIndex;
        }
        int exhaustedCount = 0;
        for (; index < size; index++) {
            RewardInfo.RewardAdInfo info = list.get(index);
            if (null != info) {
                if (info.showTimes <= 0) {
                    exhaustedCount++;
                } else if (index > currentIndex) {
                    return info;
                }
            }
        }
        // exhaustedCount covers only the scanned part of the list, so when the scan starts past
        // index 0, the earlier entries are checked in the recursive full scan.
        if (exhaustedCount == size) {
            return null;
        }
        return findNextAd(list, -1);
    }

    /**
     * The cast relies on callers having checked for Activity. RewardActivity starts only when the
     * given activity's class matches the top activity's class, so a backgrounded page opens
     * nothing.
     */
    private void launchRewardActivity(Context context, int type, RewardInfo info) {
        if (null == context) {
            return;
        }
        Activity activity = (Activity) context;
        if (AppContextHolder.isActivityValid(activity)) {
            Activity topActivity = BaseApplicationLike.getInstance().getTopActivity();
            if (null == topActivity) {
                return;
            }
            if (topActivity.getClass().equals(activity.getClass())) {
                RewardActivity.start(activity, type, info);
            }
        }
    }

    /**
     * Updates every entry with the matching id. Seconds are capped at showSeconds: a saved 14
     * against showSeconds 10 restores 10, leaving 0 remaining, so startCountDown refreshes
     * immediately.
     */
    private void restoreProgress(List<RewardInfo.RewardAdInfo> list, int id, int showTimes, int passedSeconds) {
        for (RewardInfo.RewardAdInfo info : list) {
            if (info.id == id) {
                info.showTimes = showTimes;
                int showSeconds = info.showSeconds;
                if (showSeconds <= passedSeconds) {
                    info.passedSeconds = showSeconds;
                } else {
                    info.passedSeconds = passedSeconds;
                }
            }
        }
    }

    private boolean isValidResponse(int action, RewardInfo info) {
        // A load counts only for a stage already received; any click response counts.
        return action == ACTION_LOAD && info.isReceived == 1 || action == ACTION_CLICK;
    }

    /**
     * Tracks whether the video reached its end. Only a close after completion asks the server to
     * grant the stage, with countdown 0.
     */
    class RewardVideoAdListener implements RewardVideoLoadListener {
        boolean completed = false;

        /**
         * Closing early shows the incomplete-play toast and sends no request; either way, the
         * listener is unregistered.
         */
        @Override
        public void onClose() {
            if (completed) {
                requestStage(ACTION_CLICK, 0);
            } else {
                ToastUtils.showLongToast(R.string.reward_video_play_unCompleted);
            }
            if (null != rewardVideoListener) {
                MobAdsSdkHelper.unregisterRewardVideoListener(rewardVideoListener);
                rewardVideoListener = null;
            }
        }

        /**
         * Load and playback errors still send a click request so the entry state refreshes from
         * the server.
         */
        @Override
        public void onError(CloudError error) {
            requestStage(ACTION_CLICK, 0);
            if (null != rewardVideoListener) {
                MobAdsSdkHelper.unregisterRewardVideoListener(rewardVideoListener);
                rewardVideoListener = null;
            }
        }

        @Override
        public void onVideoCompleted() {
            completed = true;
        }

        @Override
        public void onVideoError(CloudError error) {
            requestStage(ACTION_CLICK, 0);
            if (null != rewardVideoListener) {
                MobAdsSdkHelper.unregisterRewardVideoListener(rewardVideoListener);
                rewardVideoListener = null;
            }
        }

        /**
         * The daily count rises when playback starts, so a video closed early still counts toward
         * day_times.
         */
        @Override
        public void onVideoStart() {
            RewardViewModel.recordVideoPlay();
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onReward() {
        }

        @Override
        public void onSkipVideo() {
        }

        @Override
        public void onSuccess(CloudRewardVideo video) {
        }
    }
}
