/*
 * Holds a user's profile, paged home dynamics and like results as LiveData, filled from MainApi
 * callbacks, each request first tagged through MainApi.trackTag. hasMore and lastDynamicTime form
 * a paging cursor that each successful page advances, and reset() rewinds it. obtain scopes one
 * instance to a FragmentActivity, so its fragments share the same state.
 */
package com.seltarel.light2345.homepage.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.homepage.bean.HomeDynamicInfo;
import com.seltarel.light2345.homepage.bean.UserInfoEntity;
import com.seltarel.light2345.main.helper.RequestTagRegistry;
import com.seltarel.light2345.request.MainApi;

public class UserInfoViewModel extends ViewModel {
    /**
     * Set to null when the profile request fails.
     */
    private MutableLiveData<UserInfoEntity> userInfo;
    public MutableLiveData<HomeDynamicInfo> dynamicInfo;
    public MutableLiveData<Boolean> likeResult;
    private boolean hasMore;
    /**
     * Paging cursor sent with each dynamics request, taken from the last page received.
     */
    private int lastDynamicTime;

    public UserInfoViewModel() {
        userInfo = new MutableLiveData<>();
        dynamicInfo = new MutableLiveData<>();
        likeResult = new MutableLiveData<>();
        hasMore = true;
    }

    /**
     * A null or empty uid counts as the signed-in user.
     */
    public boolean isSelf(String uid) {
        return TextUtils.isEmpty(uid)
                || TextUtils.equals(uid, SessionManager.getInstance().getUid());
    }

    /**
     * Returns false without any request once a page has reported no more data. True only means a
     * request was sent. On failure an empty HomeDynamicInfo is emitted and the cursor is left
     * alone, so a retry asks for the same page.
     */
    public boolean loadHomeDynamic(String id) {
        if (!hasMore) {
            return false;
        }
        MainApi.trackTag("ChatHome_homeDynamic");
        MainApi.getHomeDynamic(lastDynamicTime, id, new BaseCallback<CommonResponse<HomeDynamicInfo>>() {
            @Override
            public void onSuccess(CommonResponse<HomeDynamicInfo> response) {
                if (response.isSuccess()) {
                    dynamicInfo.setValue(response.getData());
                    // A successful response with null data emits null and does not move the
                    // cursor.
                    if (response.getData() != null) {
                        hasMore = response.getData().hasMoreData();
                        lastDynamicTime = response.getData().lastDynamicTime;
                    }
                } else {
                    ToastUtils.showLongToast(response.getMsg());
                    dynamicInfo.setValue(new HomeDynamicInfo());
                }
            }

            @Override
            public void onError(int statusCode, String msg) {
                ToastUtils.showLongToast(msg);
                dynamicInfo.setValue(new HomeDynamicInfo());
            }
        });
        return true;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        cancelRequests();
    }

    public void bindContext(Context context, String uid) {

    }

    /**
     * postValue lets this be called off the main thread. Self and other profiles use different
     * endpoints and tags.
     */
    public void loadUserInfo(String uid) {
        BaseCallback<UserInfoEntity> callback = new BaseCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(UserInfoEntity entity) {
                userInfo.postValue(entity);
            }

            @Override
            public void onError(int statusCode, String msg) {
                userInfo.postValue(null);
            }
        };
        if (isSelf(uid)) {
            MainApi.trackTag("ChatHome_userInfo");
            MainApi.getUserInfo(callback);
        } else {
            MainApi.trackTag("ChatHome_othersInfo");
            MainApi.getOthersInfo(uid, callback);
        }
    }

    /**
     * Without this, later loads continue after the old cursor, and once hasMore is false they
     * return false.
     */
    public void reset() {
        hasMore = true;
        lastDynamicTime = 0;
    }

    public void onUserSwitched(String newUid) {

    }

    /**
     * Passes the three tags used by the profile and dynamics loaders; the like request's tag is
     * not among them.
     */
    public void cancelRequests() {
        MainApi.trackTag("ChatHome_userInfo");
        MainApi.trackTag("ChatHome_othersInfo");
        MainApi.trackTag("ChatHome_homeDynamic");
    }

    public MutableLiveData<UserInfoEntity> getUserInfo() {
        return userInfo;
    }

    /**
     * Returns null unless the context is a valid FragmentActivity, so callers must check the
     * result.
     */
    public static UserInfoViewModel obtain(Context context) {
        if (AppContextHolder.isFragmentActivityValid(context)) {
            return ViewModelProviders.of((FragmentActivity) context).get(UserInfoViewModel.class);
        }
        return null;
    }

    /**
     * An empty dynamicId reports false at once without a request. On success the id is recorded in
     * RequestTagRegistry. Only a transport error shows a toast; a server-side refusal just reports
     * false.
     */
    public void likeDynamic(String uid, final String dynamicId) {
        if (TextUtils.isEmpty(dynamicId)) {
            likeResult.setValue(false);
            return;
        }
        MainApi.trackTag("ChatSquare_likeDynamic");
        MainApi.likeDynamic(uid, dynamicId, new BaseCallback<CommonResponse<Object>>() {
            @Override
            public void onSuccess(CommonResponse<Object> object) {
                if (object.isSuccess()) {
                    likeResult.setValue(true);
                    RequestTagRegistry.addTag(dynamicId);
                } else {
                    likeResult.setValue(false);
                }
            }

            @Override
            public void onError(int statusCode, String msg) {
                likeResult.setValue(false);
                ToastUtils.showLongToast(msg);
            }
        });
    }
}
