/*
 * Requests the topic list through MainApi.getTopics and spreads the response over LiveData fields:
 * checkPassed, canPublish, the full topic list and up to two recommended topics. Every update uses
 * postValue, so callbacks may arrive on any thread. The "ChatSquare_topics" key is removed from
 * DisposableManager before each request and again when the model is cleared.
 */
package com.seltarel.light2345.dynamic.model;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.rx.DisposableManager;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.dynamic.entity.TopicEntity;
import com.seltarel.light2345.dynamic.entity.TopicList;
import com.seltarel.light2345.request.MainApi;

import java.util.ArrayList;
import java.util.List;

public class DynamicCheckViewModel extends ViewModel implements LifecycleObserver {
    private final String TAG = DynamicCheckViewModel.class.getSimpleName();
    private MutableLiveData<Boolean> checkPassed = new MutableLiveData<>();
    private MutableLiveData<List<TopicEntity>> topics = new MutableLiveData<>();
    private MutableLiveData<List<TopicEntity>> recommendTopics = new MutableLiveData<>();
    private MutableLiveData<Boolean> canPublish = new MutableLiveData<>();

    public MutableLiveData<List<TopicEntity>> getTopics2() {
        return topics;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        DisposableManager.getInstance().remove("ChatSquare_topics");
    }

    public MutableLiveData<List<TopicEntity>> getRecommendTopics() {
        return recommendTopics;
    }

    public MutableLiveData<Boolean> getCanPublish() {
        return canPublish;
    }

    public MutableLiveData<Boolean> getCheckPassed() {
        return checkPassed;
    }

    /**
     * Code 200 sets checkPassed true, and canPublish is true only when publishTaskStatus is 0;
     * null data gives canPublish false and null topics. Code 20004 posts only checkPassed false,
     * and any other code posts nothing. A network error posts null topics and leaves checkPassed
     * and canPublish unchanged.
     */
    public void requestDynamicCheck() {
        DisposableManager.getInstance().remove("ChatSquare_topics");
        MainApi.getTopics(new BaseCallback<CommonResponse<TopicList>>() {
            @Override
            public void onSuccess(CommonResponse<TopicList> response) {
                Logger.t(TAG).d("dynamicCheck onSuccess,code:" + response.getCode() );
                switch (response.getCode()) {
                    case 200:
                        checkPassed.postValue(true);
                        if (response.getData() == null) {
                            canPublish.postValue(false);
                            postTopics(null);
                        } else {
                            canPublish.postValue(response.getData().getPublishTaskStatus() == 0);
                            postTopics(response.getData().getTopics());
                        }
                        break;
                    case 20004:
                        checkPassed.postValue(false);
                        break;
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger.t(TAG).e("dynamicCheck onError,code:" + code + ",msg:" + msg );
                postTopics(null);
            }
        });
    }

    /**
     * The full list is always posted, even when null. recommendTopics is posted only for a
     * non-empty list, so after a null or empty result observers keep the previous recommendations.
     */
    private void postTopics(List<TopicEntity> topicList) {
        topics.postValue(topicList);
        if (ListUtils.isNullOrEmpty(topicList)) {
            return;
        }
        // Takes the first two recommended topics in list order. Flags [false, true, true, true]
        // pick the second and third items; a list with none posts an empty list.
        List<TopicEntity> recommendList = new ArrayList<>();
        for (TopicEntity topic : topicList) {
            if (topic.isRecomend()) {
                recommendList.add(topic);
            }
            if (recommendList.size() >= 2) {
                break;
            }
        }
        recommendTopics.postValue(recommendList);
    }
}
