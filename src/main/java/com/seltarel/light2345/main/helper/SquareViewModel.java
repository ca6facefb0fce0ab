/*
 * Activity-scoped ViewModel that fetches the chat square's task list and title bar through MainApi
 * and publishes the results in LiveData fields for views to observe. Each loader passes its tag to
 * MainApi.trackTag before sending its request, and onCleared passes both tags again. A reply is
 * published only when isSuccess is true. Task-list failures show a toast, while title-bar failures
 * are dropped. getInstance returns null for a context that fails the validity check.
 */
package com.seltarel.light2345.main.helper;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.main.bean.SquareTaskInfo;
import com.seltarel.light2345.main.bean.SquareTitleInfo;
import com.seltarel.light2345.request.MainApi;

public class SquareViewModel extends ViewModel {
    public MutableLiveData<SquareTitleInfo> titleInfoData = new MutableLiveData<>();
    public MutableLiveData<SquareTaskInfo> taskInfoData = new MutableLiveData<>();
    public MutableLiveData<Boolean> refreshState = new MutableLiveData<>();

    public static SquareViewModel getInstance(Context context) {
        if (AppContextHolder.isFragmentActivityValid(context)) {
            return ViewModelProviders.of((FragmentActivity) context).get(SquareViewModel.class);
        }
        return null;
    }

    /**
     * 获取广场聊天任务
     */
    public void loadTaskList() {
        MainApi.trackTag("ChatSquare_taskList");
        MainApi.getSquareTaskList(new BaseCallback<CommonResponse<SquareTaskInfo>>() {
            @Override
            public void onSuccess(CommonResponse<SquareTaskInfo> response) {
                if (response.isSuccess()) {
                    // setValue must run on the main thread, so this callback has to be delivered
                    // there. A null payload is published as is.
                    taskInfoData.setValue(response.getData());
                } else {
                    // A server-side failure leaves taskInfoData at its previous value and shows
                    // the server's message.
                    ToastUtils.showLongToast(response.getMsg());
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                // Transport or other errors show only their message; the LiveData is not touched.
                ToastUtils.showLongToast(msg);
            }
        });
    }

    /**
     * 获取广场标题栏
     */
    public void loadTitleBar() {
        MainApi.trackTag("ChatSquare_titleBar");
        MainApi.getSquareTitleBar(new BaseCallback<CommonResponse<SquareTitleInfo>>() {
            @Override
            public void onSuccess(CommonResponse<SquareTitleInfo> response) {
                if (response.isSuccess()) {
                    titleInfoData.setValue(response.getData());
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // These are the same two tags the loaders pass before their requests.
        MainApi.trackTag("ChatSquare_titleBar");
        MainApi.trackTag("ChatSquare_taskList");
    }

    public MutableLiveData<SquareTitleInfo> getTitleInfo() {
        // The fields are set at declaration, so this branch only runs if a caller has assigned
        // null to the public field.
        if (titleInfoData == null) {
            titleInfoData = new MutableLiveData<>();
        }
        return titleInfoData;
    }

    public MutableLiveData<SquareTaskInfo> getTaskInfo() {
        if (taskInfoData == null) {
            taskInfoData = new MutableLiveData<>();
        }
        return taskInfoData;
    }
}
