/*
 * Sends share statistics events and server reports for the different share outcomes. Simple events
 * go through the statistics builder from create(), mostly under module "fx" or "yq", while invite
 * events go through WlbStatisticsHelper. reportShareTask is the entry point after a share: it
 * checks the model, the activity and the installed app, then marks a task finished for share type
 * 2, posts a ShareRemindEvent, and uploads an encrypted share report for reportable channels.
 * Channel codes are converted by ShareChannelCodes before anything is sent.
 */
package com.seltarel.light2345.share.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.bean.ReqData;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.rx.DisposeOnEndAction;
import com.seltarel.light2345.baseservice.rx.RetryWithDelay;
import com.seltarel.light2345.baseservice.rx.transformer.FastjsonTransformer;
import com.seltarel.light2345.baseservice.rx.transformer.SchedulerTransformer;
import com.seltarel.light2345.baseservice.service.HttpServiceHelper;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.event.ShareIncomeSuccessEvent;
import com.seltarel.light2345.event.ShareRemindEvent;
import com.seltarel.light2345.request.MainApi;
import com.seltarel.light2345.request.XqApiService;
import com.seltarel.light2345.share.bean.ShareConfig;
import com.seltarel.light2345.share.bean.ShareInfoModel;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import static com.seltarel.light2345.baseservice.service.ShareServiceHelper.isInstall;
import static com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl.create;
import static com.seltarel.light2345.share.utils.ShareChannelCodes.getChannelSource;
import static com.seltarel.light2345.share.utils.ShareChannelCodes.isReportableChannel;
import static com.seltarel.light2345.share.utils.ShareChannelCodes.toChannelCode;
import static com.seltarel.light2345.share.utils.ShareChannelCodes.toReportShareType;

/**
 * 针对不同的分享平台，上传不同的分享打点
 */

public class ShareStatisticsUtil {

    /**
     * Builds one event from all five fields and sends it at once. The other send helpers in this
     * class all call this one with module "fx".
     */
    public static void sendShareEvent(String module, String page, String location, String sid, String event) {
        create()
            .module(module)
            .page(page)
            .location(location)
            .sid(sid)
            .event(event)
            .send();
    }

    public static void sendFxShareEvent(String page, String location, String sid, String event) {
        sendShareEvent("fx", page, location, sid, event);
    }

    public static void sendShareEventNoLocation(String page, String sid, String event) {
        // Passes an empty string as location and the sid in the sid slot, so the event carries
        // the sid with no location.
        sendFxShareEvent(page, "", sid, event);
    }


    /**
     * Only page and event are given; location and sid are both sent as empty strings.
     */
    public static void sendShareEventNoPageLocation(String page, String event) {
        sendFxShareEvent( page, "", "", event);
    }

    /**
     * 上报分享结果打点
     *
     * @param shareInfo 分享信息
     */
    public static void reportShareResult(ShareConfig.ShareInfo shareInfo, ShareInfoModel.Report report) {
        //分享信息为空
        if (shareInfo == null) {
            // report is read in both branches, so it must not be null even when shareInfo is null.
            // After the "pzqs" event the method returns without checking the fields.
            sendFxShareEvent(report.appPage, report.appLocation, report.sid, "pzqs");

            return;
        }

        //分享文字、背景图与链接中有一个为空则打"pzyc"点
        if (TextUtils.isEmpty(shareInfo.getShareContentText()) || TextUtils.isEmpty(shareInfo.getShareBgUrl())
                || TextUtils.isEmpty(shareInfo.getShareLinkUrl())) {
            sendFxShareEvent(report.appPage, report.appLocation, report.sid, "pzyc");
        }
    }

    /**
     * 邀请分享
     */
    public static void reportInviteShare(Context context, int shareChannel, int shareType, int from) {
        // shareType 1 or 3 goes to invite events, and 2 goes to FXS events. Any other share type,
        // and any channel other than 3, 4 or 1, sends nothing.
        switch (shareType) {
            case 1:
            case 3:
                if (from == 3) {
                    switch (shareChannel) {
                        case 3:
                            WlbStatisticsHelper.sendEvent(context,"CJYQ_01");
                            break;
                        case 4:
                            WlbStatisticsHelper.sendEvent(context,"CJYQ_02");
                            break;
                        case 1:
                            WlbStatisticsHelper.sendEvent(context,"CJYQ_03");
                            break;
                    }

                } else {
                    // The "from" parameter carries shareType, not the from argument. Example:
                    // shareType 3, from 2, channel 4 sends YQHY_09 with from="3".
                    HashMap<String, String > params = new HashMap<>();
                    params.put("from", String.valueOf(shareType));
                    switch (shareChannel) {
                        case 3:
                            WlbStatisticsHelper.sendEvent(context,"YQHY_08",params);
                            break;
                        case 4:
                            WlbStatisticsHelper.sendEvent(context,"YQHY_09",params);
                            break;
                        case 1:
                            WlbStatisticsHelper.sendEvent(context,"YQHY_10",params);
                            break;
                    }
                }
                break;
            case 2:
                switch (shareChannel) {
                    case 3:
                        WlbStatisticsHelper.sendEvent(context,"FXS_08");
                        break;
                    case 4:
                        WlbStatisticsHelper.sendEvent(context,"FXS_09");
                        break;
                    case 1:
                        WlbStatisticsHelper.sendEvent(context,"FXS_10");
                        break;
                }

        }

    }

    /**
     * @param shareChannel 上报用channel
     */
    public static void reportShareSuccess(int shareChannel, ShareInfoModel shareInfo) {
        if (shareInfo == null) {
            return;
        }

        // The channel read from the model drives the branching below; the shareChannel argument is
        // used for the "allfxfc" tag and the poster "hby" location.
        int channel = shareInfo.getShareChannel();
        int shareType = shareInfo.getShareType();
        ShareInfoModel.Report report = shareInfo.getReport();
        // A poster-page share sends its page event only at the end (see posterEvent), instead of
        // inside the shareType branches.
        boolean isDjFrom = report.isPosterPage;

        // 海报页分享时最后上报的事件
        String posterEvent = null;
        String tag = ShareChannelCodes.getShareChannelTag(shareChannel);

        // The "allfxfc" event is only sent when the model's channel is 0 and the share did not
        // come from the poster page. Its location comes from the shareChannel argument.
        if (channel == 0 && !isDjFrom) {
            //先打一个allfxfc点
            create()
                    .module("yq")
                    .page("allfxfc")
                    .location(tag)
                    .event("fxcg")
                    .send();
        }

        // Only shareType 1 sets posterEvent. For any other type it is still null when the
        // poster-page event below is built.
        if (shareType == 1) {
            if (channel == 0) {
                if (isDjFrom) {
                    posterEvent = "djhb";
                } else {
                    // Channel 0 sends the report's own event name, and other channels send "fxcg".
                    create()
                            .module("yq")
                            .page(report.appPage)
                            .location(report.appLocation)
                            .sid(report.picSid)
                            .event(report.event)
                            .send();
                }
            } else {
                if (isDjFrom) {
                    posterEvent = "fxcg";
                } else {
                    create()
                            .module("yq")
                            .page(report.appPage)
                            .location(report.appLocation)
                            .sid(report.picSid)
                            .event("fxcg")
                            .send();
                }
            }
        } else if (shareType == 3) {
            // shareType 3 sends "fxcg" whether or not the share came from the poster page.
            create()
                    .module("yq")
                    .page(report.appPage)
                    .location(report.appLocation)
                    .sid(report.picSid)
                    .event("fxcg")
                    .send();
        }

        // A poster-page share sends two events: the page event with posterEvent, then an "hby"
        // event that reuses report.event. Example: shareType 1, channel 0, poster page sends
        // "djhb", then "hby" with location "qq" when shareChannel is 1.
        if (isDjFrom) {
            create()
                    .module("yq")
                    .page(report.appPage)
                    .location(report.appLocation)
                    .sid(report.picSid)
                    .event(posterEvent)
                    .send();

            // getChannelSource gives "" for channels other than 1, 3 and 4, so the location is
            // empty in those cases.
            create()
                    .module("yq")
                    .page("hby")
                    .location(getChannelSource(shareChannel))
                    .event(report.event)
                    .send();
        }


    }

    /**
     * 分享页面上报点击行为
     */
    public static void reportShareClick(ShareInfoModel shareInfo) {

        if (shareInfo == null) {
            return;
        }

        ShareInfoModel.Report report = shareInfo.getReport();
        int channel = shareInfo.getShareChannel();
        //分享点击事件打点
        switch (channel) {
            case 0:
                sendFxShareEvent(report.appPage, report.appLocation, report.sid, "fxtc");
                break;
            case 1:
            case 2:
            case 3:
                sendFxShareEvent(report.appPage, report.appLocation, report.sid, "fxks");
                break;
        }

    }

    /**
     * 上报分享行为统计
     */
    public static void reportShareTask(Context context, int shareChannel, ShareInfoModel model, int shareClick) {

        // The activity-alive check runs before the cast below, so a dead or missing context
        // returns early.
        if (model == null || !model.getReport().isReportTask || !AppContextHolder.isActivityAlive(context)) {
            return;
        }

        // The cast requires context to be an Activity instance. Nothing is reported when the
        // target app for shareChannel is not installed.
        if (!isInstall((Activity) context, shareChannel)) {
            return;
        }

        ShareInfoModel.Report report = model.getReport();

        // Only share type 2 marks the task finished; the remind event below is posted for every
        // type that passes the checks.
        if (model.getShareType() == 2) {
            reportTaskFinish(report);
        }

        // 发送分享提醒事件
        EventBusUtils.post(new ShareRemindEvent(model.getShareType(), report.appPage, report.appLocation, report.sid));

        // Example: shareClick 10 on channel 3 uploads shareType 1 and shareChannel 1, plus the
        // report's shareTag.
        if (model.isNeedReport() && isReportableChannel(shareChannel)) {
            uploadShareReport(toReportShareType(shareClick), toChannelCode(shareChannel), report.shareTag);
        }
    }

    /**
     * 上报分享任务完成
     */
    private static void reportTaskFinish(final ShareInfoModel.Report taskReport) {
        // Without a task tag there is nothing to mark, so no request is sent.
        if (taskReport == null || TextUtils.isEmpty(taskReport.taskTag)) {
            return;
        }

        JSONObject taskData = new JSONObject();
        taskData.put("project", taskReport.taskTag);
        taskData.put("taskId", taskReport.taskId);
        // 标记任务完成
        taskData.put("taskFinish", true);

        MainApi.getTaskVisit(taskData, new FastjsonTransformer<>(new TypeReference<CommonResponse>() {
                }), new BaseCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse data) {
                        // isTaskDone on the shared Report object ensures a ShareIncomeSuccessEvent
                        // is posted at most once per report, even when several successful
                        // responses arrive. Only response code 200 counts as success.
                        if (data.getCode() == 200 && !taskReport.isTaskDone) {
                            EventBusUtils.post(new ShareIncomeSuccessEvent());
                            taskReport.isTaskDone = true;
                        }
                    }

                    // Errors leave isTaskDone unchanged, so a later call for the same report can
                    // still post the event.
                    @Override
                    public void onError(int code, String message) {

                    }
                });
    }

    /**
     * 上报分享记录
     */
    private static void uploadShareReport(int shareCode, int shareClick, String shareTag) {

        JSONObject data = new JSONObject();

        // The first argument is sent as "shareType" and the second, the converted channel code, as
        // "shareChannel".
        data.put("shareType", shareCode);
        data.put("shareChannel", shareClick);
        if (!TextUtils.isEmpty(shareTag)) {
            data.put("shareTag", shareTag);
        }

        // Encryption may return null, and in that case no request is sent.
        ReqData reqData = ReqData.encryptReqData("shareReport", "Share", "Report", data, null);
        if (reqData == null) {
            return;
        }
        // The same object is both the error consumer and the completion action, and it receives
        // the subscription's Disposable, so it runs however the stream ends.
        DisposeOnEndAction action = new DisposeOnEndAction<RuntimeException>();

        // retryWhen comes before doOnError, so the action only sees an error after RetryWithDelay
        // stops retrying. subscribe() with no consumers makes the upload fire-and-forget.
        action.setDisposable(HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .doOnError((Consumer) action)
                .doOnComplete((Action) action)
                .compose(new SchedulerTransformer<>())
                .subscribe());

    }


}
