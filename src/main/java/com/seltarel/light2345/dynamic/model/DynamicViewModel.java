/*
 * Loads an existing dynamic for editing and publishes new or edited dynamics through MainApi,
 * reporting results through lazily created LiveData fields. Each field is null until its getter
 * first runs, so callers must obtain the LiveData they observe before starting a request. The
 * first getDynamicLiveData call stores the id and starts the detail request, and publishDynamic
 * later sends that id, which is null if none was loaded. Failures are posted as message strings,
 * where null means there was no server message.
 */
package com.seltarel.light2345.dynamic.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSONArray;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.dynamic.entity.DynamicEntity;
import com.seltarel.light2345.dynamic.entity.DynamicLocateEntity;
import com.seltarel.light2345.dynamic.entity.DynamicResult;
import com.seltarel.light2345.request.MainApi;

public class DynamicViewModel extends ViewModel {
    private MutableLiveData<DynamicResult> resultLiveData;
    private MutableLiveData<DynamicEntity> dynamicLiveData;
    private MutableLiveData<String> publishMessage;
    private MutableLiveData<String> detailMessage;
    private String dynamicId;

    @Override
    protected void onCleared() {
        super.onCleared();
        MainApi.trackTag("UserPropertyInfo");
    }

    public MutableLiveData<DynamicResult> getResultLiveData() {
        if (resultLiveData == null) {
            resultLiveData = new MutableLiveData<>();
        }
        return resultLiveData;
    }

    public MutableLiveData<String> getDetailMessage() {
        if (detailMessage == null) {
            detailMessage = new MutableLiveData<>();
        }
        return detailMessage;
    }

    public MutableLiveData<String> getPublishMessage() {
        if (publishMessage == null) {
            publishMessage = new MutableLiveData<>();
        }
        return publishMessage;
    }

    /**
     * Posts to detailMessage, which exists only after getDetailMessage has been called. A non-200
     * code posts the server message, while a null response, 200 with no data, or a network error
     * all post null.
     */
    public void requestDetail(String id) {
        MainApi.getPublishDynamicDetail(id, new BaseCallback<CommonResponse<DynamicEntity>>() {
            @Override
            public void onSuccess(CommonResponse<DynamicEntity> response) {
                if (response == null) {
                    detailMessage.postValue(null);
                    return;
                }

                if (response.getCode() != 200) {
                    detailMessage.postValue(response.getMsg());
                } else {
                    DynamicEntity result = response.getData();
                    if (result != null) {
                        dynamicLiveData.postValue(result);
                    } else {
                        detailMessage.postValue(null);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                detailMessage.postValue(null);
            }
        });
    }

    /**
     * Only the first call creates the LiveData, stores the id and starts the request; later calls
     * return the same object and ignore their argument. getDynamicLiveData("a") followed by
     * getDynamicLiveData("b") still holds "a".
     */
    public MutableLiveData<DynamicEntity> getDynamicLiveData(String sharedId) {
        if (dynamicLiveData == null) {
            dynamicLiveData = new MutableLiveData<>();
            dynamicId = sharedId;
            requestDetail(sharedId);
        }
        return dynamicLiveData;
    }

    /**
     * getResultLiveData and getPublishMessage must have been called first, otherwise the callbacks
     * post to null fields. After getDynamicLiveData the dynamic loaded there is the one published
     * (edited); otherwise a new one is.
     */
    public void publishDynamic(String content, String topic, JSONArray images, String video, DynamicLocateEntity locate) {
        MainApi.publishDynamic(dynamicId, content, images, topic, locate, new BaseCallback<CommonResponse<DynamicResult>>() {
            @Override
            public void onSuccess(CommonResponse<DynamicResult> response) {
                if (response == null) {
                    publishMessage.postValue(null);
                    return;
                }

                if (response.getCode() != 200) {
                    publishMessage.postValue(response.getMsg());
                } else {
                    DynamicResult result = response.getData();
                    if (result != null) {
                        resultLiveData.postValue(result);
                    } else {
                        publishMessage.postValue(null);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Unlike the success-path failures, which go to publishMessage, a network error
                // shows a toast and posts null to resultLiveData, so observers must handle a null
                // result.
                ToastUtils.showLongToast(msg);
                resultLiveData.postValue(null);
            }
        });
    }
}
