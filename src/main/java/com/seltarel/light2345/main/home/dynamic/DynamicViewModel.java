/*
 * Holds the home screen's bubble state for one FragmentActivity and keeps it refreshed from the
 * server. loadBubble cancels any earlier request and countdown, sends the sign date and the closed
 * dynamic ids, and prepares the response through DynamicBubbleHelper. It then posts the response
 * to bubbleLiveData, or posts null on failure. Each successful response schedules the next
 * loadBubble through scheduleRefresh, so refreshes chain until the ViewModel is cleared.
 * closeDynamic collects ids between requests, and onCleared writes any unsent ids to the cache
 * that loadBubble reads them from.
 */
package com.seltarel.light2345.main.home.dynamic;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.seltarel.light2345.baseservice.rx.DisposableManager;
import com.seltarel.light2345.baseservice.rx.DisposeOnEndAction;
import com.seltarel.light2345.baseservice.rx.RetryWithDelay;
import com.seltarel.light2345.baseservice.rx.transformer.CommonResponseTransformer;
import com.seltarel.light2345.baseservice.rx.transformer.FastjsonTransformer;
import com.seltarel.light2345.baseservice.rx.transformer.SchedulerTransformer;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.bean.ReqData;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.request.callback.SuccessCallback;
import com.seltarel.light2345.baseservice.rx.observer.BaseObserver;
import com.seltarel.light2345.baseservice.service.HttpServiceHelper;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.main.bean.CoinInfo;
import com.seltarel.light2345.main.bean.DynamicAreaEntity;
import com.seltarel.light2345.main.bean.DynamicBubbleEntity;
import com.seltarel.light2345.request.XqApiService;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DynamicViewModel extends ViewModel {

    public MutableLiveData<DynamicBubbleEntity> bubbleLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> countLiveData = new MutableLiveData<>();
    private BaseObserver<Long> countdownObserver;

    /**
     * Taken from each successful response's home sign state; false until the first success.
     */
    public boolean signed = false;
    //签到日期
    public String signDate = null;
    //关闭动态列表
    public Set<String> closedDynamicIds = null;

    //悬浮球展示广告列表相关
    public String selectedMsgId = null;
    /**
     * Bubble type to the ad id that loadBubble rotates to the front of that type's ad list. A
     * missing type yields null, so the list is sorted and filtered but not rotated.
     */
    public HashMap<String, String> bubbleTypeToAdId = new HashMap<>();

    /**
     * Ids that closeDynamic may record, taken from the latest response's dynamic area; null until
     * a successful response has a dynamic area.
     */
    private List<String> onceDynamicIds;
    /**
     * Wall-clock time in milliseconds of the pending refresh, or 0 when none is known;
     * scheduleRefresh compares new delays against it.
     */
    public long nextRequestTime = 0;
    public HashMap<String, Boolean> bubbleHandledMap = new HashMap<>();

    /**
     * Registers the observer only when context is a LifecycleOwner; any other context is ignored
     * silently.
     */
    public void observeCount(Context context, Observer<Integer> observer) {
        if (context instanceof LifecycleOwner) {
            countLiveData.observe((LifecycleOwner) context, observer);
        }
    }

    /**
     * Returns the activity-scoped instance, so callers within one activity share its state.
     * Returns null when context is not a valid FragmentActivity, so callers must check the result.
     */
    public static DynamicViewModel getInstance(Context context) {
        if (AppContextHolder.isFragmentActivityValid(context)) {
            return ViewModelProviders.of((FragmentActivity) context).get(DynamicViewModel.class);
        }
        return null;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Only a non-empty set is written, so an empty set leaves the cached value as it was.
        if (closedDynamicIds != null && closedDynamicIds.size() > 0) {
            CacheUtil.putStringSet(CacheUtil.getUserRemoveMmkv(), "key_closed_dynamic", closedDynamicIds);
        }
        if(countdownObserver != null) {
            countdownObserver.dispose();
        }
        DisposableManager.getInstance().remove("ManorMain_dynamicBubble");
        DisposableManager.getInstance().remove("SignIndex");
        DisposableManager.getInstance().remove("luckBagDetail");
        DisposableManager.getInstance().remove("luck_bag");
    }

    public void observeBubble(Context context, Observer<DynamicBubbleEntity> observer) {
        if (context instanceof LifecycleOwner) {
            bubbleLiveData.observe((LifecycleOwner) context, observer);
        }
    }

    public void loadBubble() {
        // Cancels any bubble request still in flight under this tag before starting a new one.
        DisposableManager.getInstance().remove("ManorMain_dynamicBubble");
        if(countdownObserver != null) {
            countdownObserver.dispose();
            // Resetting to 0 makes scheduleRefresh accept whatever delay the next response brings,
            // because the old countdown is gone.
            nextRequestTime = 0;
        }

        // Loaded from the cache on the first call only; after that the in-memory set, which
        // closeDynamic adds to, is used.
        if (closedDynamicIds == null) {
            closedDynamicIds = CacheUtil.getStringSet(CacheUtil.getUserRemoveMmkv(), "key_closed_dynamic", new HashSet<String>());
        }
        if (signDate == null) {
            signDate = CacheUtil.getString(CacheUtil.getUserRemoveMmkv(), "key_sign_date", null);
        }
        JSONObject requestParams = new JSONObject();
        requestParams.put("signDate", signDate);
        requestParams.put("closeDynamicArr", closedDynamicIds);
        ReqData bodyData = ReqData.encryptReqData("ManorMain_dynamicBubble", "ManorMain",
                "dynamicBubble", requestParams, null);
        if (null == bodyData) {
            return;
        }
        DisposeOnEndAction<RuntimeException> action = new DisposeOnEndAction<>();
        Disposable disposable = HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(bodyData.token, bodyData.tag, bodyData.data, bodyData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<>(new TypeReference<CommonResponse<DynamicBubbleEntity>>() {

                }))
                .compose(new CommonResponseTransformer<DynamicBubbleEntity>())
                .map(entity-> {
                    // Runs before SchedulerTransformer, so observers receive a fully prepared
                    // entity, with the dynamic bubble's list rotated to selectedMsgId.
                    DynamicBubbleHelper.prepareBubbleEntity(entity, selectedMsgId);
                    //*************************广告*************************//
                    DynamicBubbleEntity.Bubble bubble = entity.getBubbleByType("ad");
                    if (bubble != null) {
                        // Each of the four ad types gets the same steps. Its ad list is sorted,
                        // filtered and rotated to the id remembered for that type. Then the type
                        // is marked handled unless random display is enabled for it. Absent types
                        // are skipped and keep their previous handled flag.
                        DynamicBubbleHelper.prepareAdList(bubble.adData, bubbleTypeToAdId.get(bubble.type), false);
                        if (!bubble.isRandomEnable()) markBubbleHandled(bubble.type, true);
                    }
                    bubble = entity.getBubbleByType("ad2");
                    if (bubble != null) {
                        DynamicBubbleHelper.prepareAdList(bubble.adData, bubbleTypeToAdId.get(bubble.type), false);
                        if (!bubble.isRandomEnable()) markBubbleHandled(bubble.type, true);
                    }
                    bubble = entity.getBubbleByType("ad3");
                    if (bubble != null) {
                        DynamicBubbleHelper.prepareAdList(bubble.adData, bubbleTypeToAdId.get(bubble.type), false);
                        if (!bubble.isRandomEnable()) markBubbleHandled(bubble.type, true);
                    }
                    bubble = entity.getBubbleByType("ad4");
                    if (bubble != null) {
                        DynamicBubbleHelper.prepareAdList(bubble.adData, bubbleTypeToAdId.get(bubble.type), false);
                        if (!bubble.isRandomEnable()) markBubbleHandled(bubble.type, true);
                    }
                    return entity;
                })
                .compose(new SchedulerTransformer())
                .doOnError((Consumer) action)
                .doOnComplete((Action) action)
                .subscribe(new SuccessCallback<DynamicBubbleEntity>() {
                    @Override
                    public void onSuccess(DynamicBubbleEntity data) {
                        // The closed ids went out with this request, so they are cleared only on
                        // success; after a failure they are sent again on the next load.
                        closedDynamicIds.clear();
                        signed = data.getHomeSign().isSigned();
                        bubbleLiveData.postValue(data);
                        if (data.dynamicArea != null) onceDynamicIds = data.dynamicArea.getOnceDynamic();
                        // Chains the next automatic load to the response's remaining seconds; zero
                        // or a negative value schedules nothing.
                        scheduleRefresh(data.nearlyRemainSec());
                    }
                }, new SuccessCallback<Throwable>() {
                    @Override
                    public void onSuccess(Throwable t) {
                        // Null tells observers that the load failed, so they must handle a null
                        // entity.
                        bubbleLiveData.postValue(null);
                        t.printStackTrace();
                    }
                });
        // The disposable exists only after subscribe returns, so it is given to the action
        // afterwards; the action is wired to both the error and the completion callbacks.
        action.setDisposable(disposable);
        DisposableManager.getInstance().add(bodyData.tag, disposable);
    }

    public void markBubbleHandled(String type, boolean handled) {
        bubbleHandledMap.put(type, handled);
    }

    /**
     * Uses the same retry, parse and unwrap chain as loadBubble and delivers the result or the
     * error to callback. The callback is also registered with DisposableManager under the request
     * tag. When no request body can be built, the method returns without subscribing.
     */
    public void getCoin(long gold, int randomType, BaseCallback<CoinInfo> callback) {
        JSONObject requestParams = new JSONObject();
        requestParams.put("gold", gold);
        requestParams.put("randomType", randomType);
        ReqData bodyData = ReqData.encryptReqData("ManorMain_getCoin", "ManorMain",
                "getCoin", requestParams, callback);
        if (null == bodyData) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(bodyData.token, bodyData.tag, bodyData.data, bodyData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<>(new TypeReference<CommonResponse<CoinInfo>>() {

                }))
                .compose(new CommonResponseTransformer())
                .compose(new SchedulerTransformer())
                .subscribe(callback);
        DisposableManager.getInstance().add(bodyData.tag, callback);
    }

    /**
     * Keeps whichever refresh comes sooner. Example: with a refresh due in 30 s, a new value of 60
     * gives remain 30000 ≤ 60000, so the pending refresh is kept. A new value of 10 gives 30000 >
     * 10000, so the old countdown is disposed and a 10 s timer replaces it.
     */
    public void scheduleRefresh(int nearlyRemainSec) {
        if(nearlyRemainSec > 0) {
            long remain = nextRequestTime - System.currentTimeMillis();
            // keep the pending refresh if it fires no later than the new one
            if(nextRequestTime != 0 && remain <= nearlyRemainSec * 1000L) {
                return;
            }
            if(countdownObserver != null) {
                countdownObserver.dispose();
            }
            countdownObserver =
                    new BaseObserver<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            super.onNext(aLong);
                            // Each tick reloads, and a successful reload schedules the next
                            // refresh.
                            loadBubble();
                        }
                    };
            nextRequestTime = System.currentTimeMillis() + nearlyRemainSec * 1000;
            Observable.timer(nearlyRemainSec, TimeUnit.SECONDS).subscribe(countdownObserver);
        }
    }

    /**
     * Records msgId only if it appears in onceDynamicIds and closedDynamicIds has been loaded by
     * loadBubble; otherwise the call does nothing. Recorded ids go out with the next loadBubble,
     * or are persisted in onCleared if they were never sent.
     */
    public void closeDynamic(String msgId) {
        if (ListUtils.isNullOrEmpty(onceDynamicIds)) {
            return;
        }
        if (onceDynamicIds.contains(msgId)) {
            if (closedDynamicIds != null) {
                closedDynamicIds.add(msgId);
            }
        }
    }
}
