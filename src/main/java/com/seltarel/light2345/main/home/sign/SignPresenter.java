/*
 * Sends the daily sign-in request and decides which dialog the ISignView shows. requestSign checks
 * the network and calls the sign index API. On code 200 it stores the sign date in
 * DynamicViewModel and the cache, and posts 200 to countLiveData, which SignFarmSwitch observes to
 * switch to the signed icon. It then updates the Sign with the awarded coin and either shows the
 * plain sign dialog or fetches lucky-bag details first. Failures post null to countLiveData and
 * show a toast with the server message.
 */
package com.seltarel.light2345.main.home.sign;

import android.content.Context;
import android.view.Gravity;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.NetworkUtils2;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.main.bean.GiftBagInforEntity;
import com.seltarel.light2345.main.bean.Sign;
import com.seltarel.light2345.main.bean.SignGainEntity;
import com.seltarel.light2345.main.home.dynamic.DynamicViewModel;
import com.seltarel.light2345.main.home.dynamic.DynamicBubbleHelper;
import com.seltarel.light2345.request.MainApi;

public class SignPresenter {
    private static final String TAG = "SignPresenter";
    /**
     * May be null. Every callback checks it before showing a dialog.
     */
    private ISignView view;

    public SignPresenter(ISignView view){
        this.view = view;
    }
    public void requestSign(final Context context, final Sign sign){
        // When offline, nothing is requested and nothing is posted to countLiveData; only a toast
        // and a tracking event result.
        if(!NetworkUtils2.isNetworkAvailable(context)){
            ToastUtils.showToastWithDuration(R.string.common_network_request_failed, Gravity.CENTER);
            DynamicBubbleHelper.trackEvent("sign_error_07","sy","qpq","qdqp");
            return;
        }
        MainApi.trackTag("SignIndex");
        MainApi.getSignIndex(new BaseCallback<CommonResponse<SignGainEntity>>() {
            @Override
            public void onError(int code, String msg) {
                Logger.t(TAG).e("sign failed error code is " + code + ",msg is " + msg);
                DynamicViewModel viewModel = DynamicViewModel.getInstance(context);
                if (viewModel != null) {
                    // Posting null tells observers the sign-in did not succeed. SignFarmSwitch
                    // ignores any value other than 200.
                    viewModel.countLiveData.postValue(null);
                }
                ToastUtils.showToast(msg);
                DynamicBubbleHelper.trackEvent("sign_error_08","sy","qpq","qdqp");
            }

            @Override
            public void onSuccess(CommonResponse<SignGainEntity> response) {
                DynamicViewModel viewModel =DynamicViewModel.getInstance(context);
                // A 200 with a null sign does nothing at all: no date is stored, no value is
                // posted and no dialog is shown.
                if (response.getCode() == 200) {
                    if (sign != null) {
                        // Defaults to 0, so a 200 response without data still marks the sign as
                        // done with an award of 0 coins.
                        int awardCoin = 0;
                        if (response.getData() != null) {
                            awardCoin = response.getData().getCoin();
                        }
                        if (viewModel != null) {
                            viewModel.signDate = sign.getSignDate(); //记录当前的日期
                            // Kept both in memory and in the user-remove MMKV store under
                            // key_sign_date, so the date survives beyond the view model.
                            CacheUtil.putString(CacheUtil.getUserRemoveMmkv(), "key_sign_date", sign.getSignDate());
                            // postValue only queues delivery to the main thread, so observers see
                            // the 200 after this callback returns.
                            viewModel.countLiveData.postValue(200);  //刷新sign_farming_view
                        }
                        sign.updateSignState(awardCoin);
                        // With the lucky-bag switch off, the plain dialog is shown at once.
                        // Otherwise the dialog choice waits for requestGiftBag.
                        if (!sign.signLuckBagSwitchOn()) {
                            if (view != null) {
                                view.showSignDialog(sign, false);
                            }
                        } else {
                            Logger.t(TAG).d("start request gift bag");
                            requestGiftBag(context, sign);
                        }
                    }
                } else {
                    if (viewModel != null) {
                        viewModel.countLiveData.postValue(null);
                    }
                    ToastUtils.showToast(response.getMsg());
                    DynamicBubbleHelper.trackEvent("sign_error_09","sy","qpq","qdqp");
                }
            }
        });
    }

    private void requestGiftBag(Context context, final Sign sign){
        // Offline here returns silently, so no dialog is shown even though the sign-in itself
        // succeeded.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            return;
        }
        MainApi.getLuckBagDetail(new BaseCallback<CommonResponse<GiftBagInforEntity>>() {
            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.showSignDialog(sign, false);
                }
            }

            @Override
            public void onSuccess(CommonResponse<GiftBagInforEntity> commonResponse) {
                // Any non-200 code, null response or null data falls back to the plain sign
                // dialog, the same as onError.
                if (commonResponse != null && commonResponse.getCode() == 200 && commonResponse.getData() != null) {
                    GiftBagInforEntity detailEntity = commonResponse.getData();
                    // Both branches receive the detail entity. Its switch only decides between the
                    // empty and the full gift-bag dialog.
                    if (detailEntity.isGiftBagSwitchOff()) {
                        if (view != null) {
                            view.showEmptyGiftBagDialog(sign, detailEntity);
                        }
                        Logger.t(TAG).d("giftBag switch off");
                    } else {
                        if (view != null) {
                            view.showFullGiftBagDialog(sign, detailEntity);
                        }
                        Logger.t(TAG).d("giftBag switch on");
                    }
                } else {
                    if (view != null) {
                        view.showSignDialog(sign, false);
                    }
                    Logger.t(TAG).d("have no giftBag");
                }
            }
        });
    }

    /**
     * Module and page are fixed to "rw" and "qd"; callers supply only location, sid and event.
     */
    public void sendStatistic(String location, String sid, String event) {
        StatisticsBuilderImpl.create()
                .module("rw")
                .page("qd")
                .location(location)
                .sid(sid)
                .event(event)
                .send();
    }
}
