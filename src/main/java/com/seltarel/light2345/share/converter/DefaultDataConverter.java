/*
 * Fetches the share configuration from the server for a ShareInfoModel and passes it to the
 * subscriber. convert rejects null arguments or an unsafe context, and gives quickForm a chance to
 * stop the flow first. It then requires a network connection before showing the loading dialog and
 * calling MainApi.getShareConfig with the model's share type. Both callbacks report a statistic
 * from the model's report data and dismiss the dialog; release repeats the trackTag call and
 * dismisses any dialog still showing.
 */
package com.seltarel.light2345.share.converter;

import android.content.Context;
import android.view.Gravity;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.utils.NetworkUtils2;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.view.LoadingDialog;
import com.seltarel.light2345.request.MainApi;
import com.seltarel.light2345.share.bean.ShareConfig;
import com.seltarel.light2345.share.bean.ShareInfoModel;
import com.seltarel.light2345.share.utils.ShareHelper;
import com.seltarel.light2345.share.utils.ShareStatisticsUtil;

/**
 * 默认的数据转换器，先弹窗loading，然后调用接口获取分享数据
 */

public class DefaultDataConverter implements DataConverter<ShareConfig> {

    private Context context;
    /**
     * Kept across calls so it can be passed back into ShareHelper.showDialog and dismissed by the
     * callbacks or by release.
     */
    private LoadingDialog loadingDialog;

    public DefaultDataConverter(Context context) {
        this.context = context;
    }

    @Override
    public void convert(ShareInfoModel shareInfoModel, Subscriber<ShareConfig> subscriber) {
        if(shareInfoModel == null || subscriber == null || !AppContextHolder.isContextSafe(context)){
            return;
        }

        // quickForm runs before the network check, so a subscriber that handles the model itself
        // still works offline.
        if(subscriber.quickForm(shareInfoModel)){
            return;
        }

        if(!NetworkUtils2.isNetworkAvailable(context)){
            ToastUtils.showToastWithDuration(R.string.common_network_request_failed, Gravity.CENTER);
            return;
        }

        // The dialog is shown only after every early return, so none of those returns leaves it
        // open.
        loadingDialog = ShareHelper.showDialog(context, loadingDialog);
        MainApi.trackTag("shareInfo");
        MainApi.getShareConfig(shareInfoModel.getShareType(), new BaseCallback<CommonResponse<ShareConfig>>() {
            @Override
            public void onSuccess(CommonResponse<ShareConfig> response) {
                // Only code 200 counts as success; any other code shows the share error toast and
                // reports "qqsb" instead of "qqcg".
                boolean success = response.getCode() == 200;
                if(success){
                    ShareConfig shareConfig = response.getData();
                    // The channel comes from the caller's model, not from the fetched config.
                    subscriber.result(shareInfoModel.getShareChannel(), shareConfig);
                }else{
                    ToastUtils.showToastWithDuration(R.string.share_error_msg, Gravity.CENTER);
                }
                ShareStatisticsUtil.sendFxShareEvent(shareInfoModel.getReport().appPage,
                        shareInfoModel.getReport().appLocation,
                        shareInfoModel.getReport().sid,
                        success ? "qqcg" : "qqsb");
                ShareHelper.dismissDialog(loadingDialog);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                ToastUtils.showToastWithDuration(R.string.share_error_msg, Gravity.CENTER);
                ShareStatisticsUtil.sendFxShareEvent(shareInfoModel.getReport().appPage,
                        shareInfoModel.getReport().appLocation,
                        shareInfoModel.getReport().sid,
                        "qqsb");
                ShareHelper.dismissDialog(loadingDialog);
            }
        });
    }

    @Override
    public void release() {
        // Uses the same "shareInfo" tag as convert, then dismisses any dialog still showing.
        MainApi.trackTag("shareInfo");
        ShareHelper.dismissDialog(loadingDialog);
    }
}
