/*
 * Binds a WeChat account to the signed-in user. startBind runs the WeChat OAuth flow through
 * ShareServiceHelper, and on completion passes the returned key-value map to requestBind, which
 * posts it as JSON through MainApi.bindWechat. A 200 reply copies the WeChat id, avatar URL and
 * nickname onto the session user, saves it and posts a StatusEvent. Other replies, OAuth errors
 * and cancellation show a toast or dialog and report failBound. Most outcomes also send statistics
 * events, and the optional WeixinBoundListener hears the result except when the server reply is
 * null.
 */
package com.seltarel.light2345.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.callback.OauthListener;
import com.seltarel.light2345.baseservice.event.StatusEvent;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.service.ShareServiceHelper;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.baseservice.view.OneButtonDialog;
import com.seltarel.light2345.pay.bean.WeChatBoundModel;
import com.seltarel.light2345.request.MainApi;

import java.util.Map;

/**
 * 微信授权绑定微信号工具类
 */
public class WeixinOauthBoundUtil {

    /**
     * Callback for startBind; successBound gets the OAuth result map that was sent to the server,
     * and failBound gets an error code with a message that may be empty.
     */
    public interface WeixinBoundListener {

        void successBound(Map<String, String> map);

        /**
         * errCode comes from different sources: the reply code for rejected binds, the network
         * callback's code on request errors, the OAuth error code, or the fixed 7 on cancellation;
         * errMsg is empty for OAuth failures and cancellation.
         */
        void failBound(int errCode, String errMsg);
    }

    /**
     * Prefixes for the sid of the second failure statistic, with the numeric code appended, so a
     * 300 reply is reported with sid WXBindRequestCode300.
     */
    private static final String netErrorSid = "WXBindNetError";
    private static final String failSid = "WXBindFail";
    private static final String requestCodeSid = "WXBindRequestCode";

    /**
     * 请求绑定
     */
    private static void requestBind(final Activity activity, final Map<String, String> wechatId, final WeixinBoundListener mBoundListener) {
        // The loading dialog is used only on BaseActivity hosts, so any other Activity runs the
        // request without one; both callbacks dismiss it under the same check.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
        }

        MainApi.trackTag("wechatBind");
        // The OAuth map is serialized to a JSON string and sent as the bind payload.
        MainApi.bindWechat(JsonUtils.toJsonString(wechatId), new BaseCallback<CommonResponse<WeChatBoundModel>>() {
            @Override
            public void onSuccess(CommonResponse<WeChatBoundModel> data) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoadingDialog();
                }

                // A null reply ends here after the dialog is dismissed, with no toast, statistics
                // or listener call, so the caller never hears back.
                if (data == null) {
                    return;
                }

                int code = data.getCode();
                String msg = data.getMsg();

                switch (code) {
                    case 200:
                        ToastUtils.showLongToast(msg);

                        // The cached user is updated only if one is present; the reply's WeChat
                        // fields replace the local ones and saveUser stores the result through
                        // SessionManager.
                        PlanetUser user = SessionManager.getInstance().getUser();
                        if (user != null) {
                            user.setWechatId(data.getData().getWeChatId());
                            user.setWechatHeadImgUrl(data.getData().getWechatHeadImgUrl());
                            user.setWechatNickname(data.getData().getWechatNickname());
                            SessionManager.getInstance().saveUser(user);
                        }
                        // Posted even when no user is cached, so subscribers learn of the success
                        // regardless of the session update.
                        EventBusUtils.post(new StatusEvent(3, code, ""));

                        if (mBoundListener != null) {
                            // The listener receives the original OAuth map, not the server's reply
                            // data.
                            mBoundListener.successBound(wechatId);
                        }
                        StatisticsBuilderImpl
                                .create()
                                .module("jk")
                                .page("hz")
                                .event("wxbdcg")
                                .send();
                        break;
                    // Code 300 shows a dialog with the reply message as title and the reply's hint
                    // below it, instead of the toast used for other rejected codes.
                    case 300:
                        WlbStatisticsHelper.sendEvent(activity, "WXTX_11");

                        // The hint stays empty when the reply carries no data object.
                        String hint = "";
                        if (data.getData() != null) {
                            hint = data.getData().getHint();
                        }
                        OneButtonDialog.create(activity)
                                .setTitleText(msg)
                                .setHintText(hint)
                                .setConfirmListener(dialog ->{
                                    WlbStatisticsHelper.sendEvent(activity, "WXTX_12");
                                })
                                .show();
                        if (mBoundListener != null) {
                            mBoundListener.failBound(code, msg);
                        }

                        // Failures send two events: a plain wxbdsb one, then one whose sid carries
                        // the code; the default branch and onError repeat this pair.
                        StatisticsBuilderImpl
                                .create()
                                .module("jk")
                                .page("hz")
                                .event("wxbdsb")
                                .send();
                        StatisticsBuilderImpl
                                .create()
                                .module("jk")
                                .page("hz")
                                .sid(requestCodeSid + code)
                                .event("wxbdsb")
                                .send();
                        break;
                    default:
                        StatisticsBuilderImpl
                                .create()
                                .module("jk")
                                .page("hz")
                                .event("wxbdsb")
                                .send();
                        StatisticsBuilderImpl
                                .create()
                                .module("jk")
                                .page("hz")
                                .sid(requestCodeSid + code)
                                .event("wxbdsb")
                                .send();
                        // Falls back to a generic resource string when the server sends no
                        // message.
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtils.showLongToast(R.string.common_network_data_error);
                        } else {
                            ToastUtils.showLongToast(msg);
                        }
                        if (mBoundListener != null) {
                            mBoundListener.failBound(code, msg);
                        }
                        break;
                }
            }

            @Override
            public void onError(int i, String s) {
                // Request-level failures pass the network layer's code and message straight to the
                // listener, then dismiss the dialog and show a generic toast.
                if (mBoundListener != null) {
                    mBoundListener.failBound(i, s);
                }
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoadingDialog();
                }
                ToastUtils.showLongToast(R.string.common_network_request_error);
                StatisticsBuilderImpl
                        .create()
                        .module("jk")
                        .page("hz")
                        .event("wxbdsb")
                        .send();
                StatisticsBuilderImpl
                        .create()
                        .module("jk")
                        .page("hz")
                        .sid(netErrorSid + i)
                        .event("wxbdsb")
                        .send();
            }
        });
    }

    /**
     * 开始授权
     */
    public static void startBind(final Activity activity, final WeixinBoundListener mBoundListener) {
        // Returns without any statistics, OAuth call or listener call when
        // AppContextHolder.isContextSafe rejects the activity.
        if (!AppContextHolder.isContextSafe(activity)) {
            return;
        }

        ShareServiceHelper.changeWxId(AppContextHolder.getApplication2());

        StatisticsBuilderImpl
                .create()
                .module("jk")
                .page("hz")
                .event("wxbdks")
                .send();
        // The OAuth result drives the rest: onComplete chains into requestBind, while onError and
        // onCancel end the attempt with failBound.
        ShareServiceHelper.getWeChatOauth(activity, new OauthListener() {
            @Override
            public void onStart(int platform) {
            }
            @Override
            public void onComplete(int platform, int action, Map<String, String> data) {
                // data is the OAuth result map and becomes the bind request body once serialized.
                requestBind(activity, data, mBoundListener);
            }
            @Override
            public void onError(int platform, int action, int errorCode, Throwable throwable) {

                StatisticsBuilderImpl
                        .create()
                        .module("jk")
                        .page("hz")
                        .event("wxbdsb")
                        .send();
                StatisticsBuilderImpl
                        .create()
                        .module("jk")
                        .page("hz")
                        .sid(failSid + errorCode)
                        .event("wxbdsb")
                        .send();
                // Error code 1 gets a one-button dialog, 5 and 6 share one toast, and any other
                // code shows the generic data-error toast and logs the throwable's message.
                switch (errorCode) {
                    case 1:
                        WlbStatisticsHelper.sendEvent(activity, "WXTX_09");
                        OneButtonDialog.create(activity)
                                .setTitleText(R.string.common_toast_we_chat_oauth_not_install)
                                .setConfirmListener(dialog -> WlbStatisticsHelper.sendEvent(activity, "WXTX_10"))
                                .show();
                        break;
                    case 5:
                    case 6:
                        ToastUtils.showLongToast(R.string.common_toast_oauth_error);
                        break;
                    default:
                        ToastUtils.showLongToast(R.string.common_network_data_error);
                        Logger.d(throwable.getMessage());
                        break;
                }

                if (mBoundListener != null) {
                    // OAuth failures report the OAuth error code with an empty message.
                    mBoundListener.failBound(errorCode, "");
                }
            }
            @Override
            public void onCancel(int platform, int action) {
                ToastUtils.showLongToast(R.string.common_toast_oauth_failed);
                if (mBoundListener != null) {
                    // Cancellation reports the fixed code 7 and sends its own wxbdqx event instead
                    // of the failure pair.
                    mBoundListener.failBound(7, "");
                }
                StatisticsBuilderImpl
                        .create()
                        .module("jk")
                        .page("hz")
                        .event("wxbdqx")
                        .send();
            }
        });
    }
}
