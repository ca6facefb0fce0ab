/*
 * Static handlers that turn page share requests into ShareHelper runs. Each one checks the page's
 * JSON, needs an Activity from the proxy or the caller, sets up a ShareHelper with a scene, share
 * info or data converter and starts it with loadShareConfig, then answers the page at once with a
 * code object. Where a result callback is set, the share outcome is later passed back through the
 * proxy's IWebBusiness.syncShareResult.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.NetworkUtils2;
import com.seltarel.light2345.baseservice.utils.StringNumberUtils;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.share.bean.ShareConfig;
import com.seltarel.light2345.share.bean.ShareInfoModel;
import com.seltarel.light2345.share.business.achievement.AchievementInfo;
import com.seltarel.light2345.share.business.achievement.AchievementSharePresenterImpl;
import com.seltarel.light2345.share.converter.CachedConfigConverter;
import com.seltarel.light2345.share.utils.ShareStatisticsUtil;
import com.seltarel.light2345.share.ShareHelper;
import com.seltarel.light2345.webview.business.IWebBusiness;
import com.seltarel.light2345.webview.business.IWebViewProxy;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

public class JsShareHandler {


    /**
     * 分享
     */
    public static JSONObject startShare2(IWebViewProxy proxy, String data) {
        // Starts at 416, which remains when the proxy or its activity is missing; 405 for empty
        // data or a ShareConfig that fails to parse; 200 once the share has been started.
        int code = 416;
        if (TextUtils.isEmpty(data)) {
            code = 405;
        } else {
            if (proxy != null) {
                ShareConfig shareConfig = JsonUtils.parseObject(data, ShareConfig.class);
                if (shareConfig == null) {
                    code = 405;
                } else {
                    Activity activity = proxy.getActivity();
                    if (activity != null) {
                        ShareHelper.create(activity)
                                .setShareMode(1)
                                .setShareScene(10)
                                .setDataConverter(new CachedConfigConverter(activity, shareConfig))
                                .setResultCallback((shareResult, extra) -> {
                                    // isValid is checked before the business is used, so a share
                                    // result that arrives after the proxy has become invalid is
                                    // dropped.
                                    if (proxy.isValid()) {
                                        IWebBusiness business = proxy.getBusiness();
                                        if (business != null) {
                                            business.syncShareResult(shareResult, extra);
                                        }
                                    }
                                })
                                .loadShareConfig();
                        code = 200;
                    }
                }
            }
        }
        return JsonResults.createCodeObject(code);
    }

    public static JSONObject shareToChannel(IWebViewProxy proxy, String data) {

        // Unlike startShare2, a null proxy or a null activity still ends in 200, with no share
        // started.
        if (TextUtils.isEmpty(data)) {
            return JsonResults.createCodeObject(405);
        }

        if (proxy != null) {
            try {
                JSONObject obj = JsonUtils.parseJsonObject(data);
                if (obj == null) {
                    return JsonResults.createCodeObject(405);
                }
                int shareChannel = obj.getIntValue("shareChannel");
                int shareTaskId = obj.getIntValue("shareType");
                int callback = obj.getIntValue("needCallback");
                // needShareTwice of 1 turns filtering off; any other value, including the 0 read
                // for a missing field, turns it on.
                boolean isFilter = obj.getIntValue("needShareTwice") != 1;
                String appPage = obj.getString("appPage");
                String appLocation = obj.getString("appLocation");
                String sid = obj.getString("sid");
                // The wx location is refused before any share starts, with a toast and code 411.
                if ("wx".equals(appLocation)) {
                    // wx位置暂不开放
                    ToastUtils.showToastWithDuration("该功能暂未开放，敬请期待!", 17);
                    return JsonResults.createCodeObject(411);
                }
                Activity activity = proxy.getActivity();
                if (activity != null) {
                    ShareInfoModel shareInfoModel = new ShareInfoModel(shareTaskId, shareChannel, isFilter);
                    shareInfoModel.setReportInfo(appPage, appLocation, sid);
                    ShareHelper shareHelper = ShareHelper.create(activity)
                                .setShareInfo(shareInfoModel);
                    // Results are synced back only when needCallback is 1, and this callback
                    // reaches the business without checking isValid.
                    if (callback == 1) {
                        shareHelper.setResultCallback((shareResult, extra) -> {
                            IWebBusiness business = proxy.getBusiness();
                            if (business != null) {
                                business.syncShareResult(shareResult, extra);
                            }
                        });
                    }
                    shareHelper.loadShareConfig();
                    // The click is reported after the share has been started.
                    ShareStatisticsUtil.reportShareClick(shareInfoModel);
                }
            } catch (Exception e) {
                // Any exception while reading the JSON or starting the share becomes 405.
                return JsonResults.createCodeObject(405);
            }
        }

        return JsonResults.createCodeObject(200);
    }

    /**
     * 分享领取收益的共同逻辑
     */
    private static int shareCoinTask(Activity activity, double selfIncome, int taskId, String taskTitle, int taskType,
                                     String appPage, String appLocation, String sid) {
        // 统计上报
        StatisticsBuilderImpl.create().module("fx").page(appPage).location(appLocation).sid(sid).event("ssr").send();

        // The statistics event is sent before the network check, so it is reported even when the
        // call ends with 409 for lack of network. A null activity shares nothing but still returns
        // 200.
        if (!NetworkUtils2.isNetworkAvailable(AppContextHolder.getApplication2())) {
            ToastUtils.showToast(R.string.common_network_request_failed);
            return 409;
        }

        if (activity != null) {
            // taskType 1 sets hasAward to false; any other value, including 0 from a missing
            // taskState, sets it to true.
            boolean hasAward = taskType != 1;
            ShareInfoModel shareInfoModel = new ShareInfoModel(2, 0, true);
            shareInfoModel.setCoinNumber(selfIncome);
            shareInfoModel.setReportInfo(appPage, appLocation, sid);
            shareInfoModel.getReport().setTask(taskId, hasAward);

            ShareHelper.create(activity)
                    .setShareScene(2)
                    .setShareInfo(shareInfoModel)
                    .loadShareConfig();

        }

        return 200;
    }

    /**
     * 直接分享
     */
    public static JSONObject shareDirect(IWebViewProxy proxy){
        // Needs no page data; returns 405 when the proxy is null or isContextSafe rejects its
        // activity.
        if (proxy != null && AppContextHolder.isContextSafe(proxy.getActivity())) {
            ShareInfoModel shareInfo = new ShareInfoModel(1, 0, true);
            ShareHelper.create(proxy.getActivity())
                    .setShareInfo(shareInfo)
                    .setShareScene(3)
                    .loadShareConfig();
            return JsonResults.createCodeObject(200);
        }
        return JsonResults.createCodeObject(405);
    }

    /**
     * 分享领取收益
     */
    public static JSONObject claimShareTaskReward(Activity activity, String data) {
        // income, taskId and taskName must all be non-empty, otherwise 405 is returned and no
        // statistics are sent. income and taskId arrive as strings and are converted with
        // StringNumberUtils, and an exception from parsing, conversion or sharing leaves 405.
        int code = 405;
        if (!TextUtils.isEmpty(data)) {
            try {
                // Malformed JSON throws here and is caught below as 405.
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject != null) {
                    String income = jsonObject.getString("income");
                    String taskId = jsonObject.getString("taskId");
                    String taskName = jsonObject.getString("taskName");
                    String appPage = jsonObject.getString("appPage");
                    String appLocation = jsonObject.getString("appLocation");
                    String sid = jsonObject.getString("sid");
                    int taskState = jsonObject.getIntValue("taskState");
                    if (!TextUtils.isEmpty(income) && !TextUtils.isEmpty(taskId)
                            && !TextUtils.isEmpty(taskName)) {
                        code = shareCoinTask(activity, StringNumberUtils.parseDoubleObject(income), StringNumberUtils.parseInteger(taskId), taskName, taskState,
                                appPage, appLocation, sid);
                    }
                }
            } catch(Exception e) {
                code = 405;
            }
        }

        return JsonResults.createCodeObject(code);
    }

    /**
     * 分享成就
     */
    public static JSONObject shareAchievement(Activity activity, String appData) {
        if (TextUtils.isEmpty(appData)) {
            return JsonResults.createCodeObject(405);
        }
        // The activity is handed to the presenter as given, and 200 means only that startShare was
        // called.
        AchievementInfo info = JsonUtils.parseObject(appData, AchievementInfo.class);
        if (info == null) {
            return JsonResults.createCodeObject(405);
        }
        AchievementSharePresenterImpl impl = new AchievementSharePresenterImpl(activity);
        impl.startShare(info);

        return JsonResults.createCodeObject(200);
    }

}
