/*
 * Requests the stage reward for an action type and routes the server reply to an IRewardView.
 * getRewardInfo builds an encrypted request and sends it with retries. In doOnNext, each 200 reply
 * gets the ad progress from the screen or the cache merged in before the callback hands it to
 * dispatchResponse. dispatchResponse picks a view method by response code and action type. The
 * requesting flag, lastRequestTime and requestInterval persist between calls: the flag is set in
 * onStart and cleared on error or completion, and the two times throttle later requests whose
 * action type is not 2.
 */
package com.seltarel.light2345.main.home.reward;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.rx.DisposableManager;
import com.seltarel.light2345.baseservice.rx.RetryWithDelay;
import com.seltarel.light2345.baseservice.rx.transformer.FastjsonTransformer;
import com.seltarel.light2345.baseservice.rx.transformer.SchedulerTransformer;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.bean.ReqData;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.service.HttpServiceHelper;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.main.bean.RewardInfo;
import com.seltarel.light2345.request.XqApiService;
import com.seltarel.light2345.request.MainApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RewardPresenterImp implements IRewardPresenter {
    private static final String TAG = "RewardPresenterImp";

    private IRewardView view;
    private boolean requesting;
    /**
     * requestInterval comes from the last reply's data and is compared with milliseconds elapsed
     * since lastRequestTime; both start at 0, which disables throttling until a reply has been
     * dispatched.
     */
    private long requestInterval = 0, lastRequestTime = 0;

    RewardPresenterImp(IRewardView iRewardView) {
        this.view = iRewardView;
    }

    @Override
    public void cancelRequest() {
        MainApi.trackTag("stageAward");
    }

    @Override
    public void getRewardInfo(int actionType, int showTime) {
        // A call made while another is in flight first calls cancelRequest, then decides whether
        // to send again.
        if (requesting) {
            cancelRequest();
        }
        if (!shouldRequest(actionType)) {
            requesting = false;
            return;
        }

        BaseCallback<CommonResponse<RewardInfo>> callback = new BaseCallback<CommonResponse<RewardInfo>>() {
            @Override
            protected void onStart() {
                super.onStart();
                requesting = true;
            }

            @Override
            public void onSuccess(CommonResponse<RewardInfo> response) {
                if (view == null) {
                    return;
                }
                // onSuccess leaves requesting set; onComplete clears it afterwards.
                dispatchResponse(response, actionType);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                requesting = false;
                if (view == null) {
                    return;
                }
                view.onRequestError(actionType, errorMsg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                requesting = false;
            }
        };
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("actionType", actionType);
        // A showTime of -1 sends no countdown field at all.
        if (showTime != -1) {
            jsonObject.put("countdown", showTime);
        }

        ReqData reqData = ReqData.encryptReqData("stageAward", "StageAward", "queryAndGet", jsonObject, callback);
        // If the request data cannot be built, nothing is sent and no callback method runs.
        if (reqData == null) return;
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<RewardInfo>>(new TypeReference<CommonResponse<RewardInfo>>() {
                }))
                .doOnNext(response -> {
                    // This runs on each parsed reply before it reaches the callback, so for code
                    // 200 the RewardInfo is already tagged and merged when dispatchResponse passes
                    // it to the view. saveHistory runs before handleRewardResponse reads
                    // view.getRewardInfo(), and any exception from the merge is printed and
                    // swallowed, so the reply still reaches onSuccess.
                    if (response.getCode() == 200) {
                        if (view != null) {
                            view.saveHistory();
                        }
                        try {
                            handleRewardResponse(actionType, response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .compose(new SchedulerTransformer<>())
                .subscribe(callback);
        DisposableManager.getInstance().add(reqData.tag, callback);
    }

    @Override
    public void statisticsEvent(String module, String page, String location, String sid, String event) {
        StatisticsBuilderImpl.create().module(module).page(page).location(location).sid(sid).event(event).send();
    }

    /**
     * Action type 2 always passes; other types pass unless both times are set and no more than
     * requestInterval has elapsed. Example: interval 30000 with the last request 10000 ms ago
     * returns false.
     */
    private boolean shouldRequest(int actionType) {
        if (actionType == 2) {
            return true;
        } else {
            if (requestInterval > 0 && lastRequestTime > 0) {
                if (Math.abs(System.currentTimeMillis() - lastRequestTime) > requestInterval) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Only replies that are receivable and carry a non-empty ad list are merged; everything else
     * returns unchanged.
     */
    private void handleRewardResponse(int actionType, CommonResponse<RewardInfo> response) {
        if (response == null) {
            return;
        }
        RewardInfo rewardInfo = response.getData();
        if (rewardInfo == null) {
            return;
        }

        // The tag is today's date as yyyy-MM-dd followed by stageStart, so saved progress only
        // matches within the same day and stage.
        rewardInfo.stageDateTag = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + rewardInfo.stageStart;
        if (!isReceivable(actionType, rewardInfo)) {
            return;
        }
        List<RewardInfo.RewardAdInfo> rewardAdList = rewardInfo.stageAdList;
        if (ListUtils.isNullOrEmpty(rewardAdList)) {
            return;
        }
        // Progress held by the view takes precedence; the cache is read only when the view has no
        // RewardInfo, and in either case only when the tags match.
        if (view != null && view.getRewardInfo() != null) {
            RewardInfo oldRewardInfo = view.getRewardInfo();
            if (TextUtils.equals(oldRewardInfo.stageDateTag, rewardInfo.stageDateTag)) {
                if (oldRewardInfo.stageAdList != null) {
                    for (RewardInfo.RewardAdInfo oldInfo : oldRewardInfo.stageAdList) {
                        updateAdShowState(rewardAdList, oldInfo.id, oldInfo.showTimes, oldInfo.passedSeconds);
                    }
                }
            }
        } else {
            // The cached history is a tag and a JSON array of ad progress joined by '|'; only the
            // first two parts are read.
            String obj = CacheUtil.getString("reward_ad_history");
            if (!TextUtils.isEmpty(obj)) {
                Logger.t(TAG).d("history=" + obj);
                String[] tags = obj.split("\\|");
                if (TextUtils.equals(tags[0], rewardInfo.stageDateTag)) {
                    Logger.t(TAG).d("same datetime area");
                    List<RewardInfo.RewardAdInfo> result = JsonUtils.parseArray(tags[1], RewardInfo.RewardAdInfo.class);
                    if (result != null) {
                        for (RewardInfo.RewardAdInfo oldInfo : result) {
                            updateAdShowState(rewardAdList, oldInfo.id, oldInfo.showTimes, oldInfo.passedSeconds);
                        }
                    }
                } else {
                    // History from another day or stage is deleted rather than merged.
                    Logger.t(TAG).d("remove history");
                    CacheUtil.remove("reward_ad_history");
                }
            }
        }
    }

    /**
     * Copies showTimes to every ad with a matching id and clamps passedSeconds to that ad's
     * showSeconds. Example: showSeconds 15 with passed 20 stores 15, while passed 8 stores 8.
     */
    private void updateAdShowState(List<RewardInfo.RewardAdInfo> rewardAdList,
                                   int id, int showTimes, int passedSeconds) {
        for (RewardInfo.RewardAdInfo rewardAdInfo : rewardAdList) {
            if (rewardAdInfo.id == id) {
                rewardAdInfo.showTimes = showTimes;
                if (rewardAdInfo.showSeconds <= passedSeconds) {
                    rewardAdInfo.passedSeconds = rewardAdInfo.showSeconds;
                } else {
                    rewardAdInfo.passedSeconds = passedSeconds;
                }
            }
        }
    }

    /**
     * Action type 2 is always receivable; type 1 only when isReceived is 1; any other type never
     * is.
     */
    private boolean isReceivable(int actionType, RewardInfo rewardInfo) {
        return (actionType == 1 && rewardInfo.isReceived == 1) || actionType == 2;
    }

    /**
     * Called only from onSuccess after its null check, so view is non-null here. The time is
     * recorded for every dispatched reply, whatever its code.
     */
    private void dispatchResponse(CommonResponse<RewardInfo> response, int actionType) {
        lastRequestTime = System.currentTimeMillis();
        if (response.getData() != null) {
            requestInterval = response.getData().requestInterval;
        }
        switch (response.getCode()) {
            case 200:
                RewardInfo rewardInfo = response.getData();
                if (rewardInfo != null) {
                    // For type 1 the second argument is 2 once the reward has been received and 1
                    // otherwise; type 2 always passes 2.
                    if (actionType == 1) {
                        if (rewardInfo.isReceived == 1) {
                            view.updateShow(rewardInfo, 2);
                        } else {
                            view.updateShow(rewardInfo, 1);
                        }
                    } else if (actionType == 2) {
                        view.updateShow(rewardInfo, 2);
                        view.openRewardSuccessPage(rewardInfo);
                    }
                }
                break;

            // A 201 opens the rule page for any action type.
            case 201:
                RewardInfo rewardInfo1 = response.getData();
                if (rewardInfo1 != null) {
                    view.openRewardRulePage(rewardInfo1);
                }
                break;

            // Codes 203, 206 and unknown codes only notify the view for action type 2; type 1
            // ignores them.
            case 203:
                if (actionType == 2) {
                    view.onReceiveWaiting(response.getMsg());
                    RewardInfo rewardInfo2 = response.getData();
                    if (rewardInfo2 != null) {
                        view.updateShow(rewardInfo2, 2);
                    }
                }
                break;

            case 206:
                if (actionType == 2) {
                    view.onReceiveFail(response.getMsg());
                }
                break;

            default:
                if (actionType == 2) {
                    view.onReceiveFail("");
                }
                break;
        }

    }
}
