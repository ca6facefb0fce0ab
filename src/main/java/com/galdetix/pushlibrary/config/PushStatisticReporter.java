/*
 * Reports the registration ids of every push client to a report endpoint, at most once per day as
 * tracked by ReportState. submit checks that state, builds a JSON body from the clients of
 * PushManager2's dispatcher, and encodes it with XorBase64Codec under a "data" key. HttpManager
 * then posts it. Success and failure both record state in ReportState along with the collected
 * ids, and a failure resubmits until the retry limit. Each instance keeps its own retry count and
 * id map, so every newInstance starts counting from zero. Nothing is sent until PushManager2.init2
 * has stored the Application.
 */
package com.galdetix.pushlibrary.config;

import android.app.Application;
import android.text.TextUtils;

import com.galdetix.pushlibrary.client.PushClientType;
import com.galdetix.pushlibrary.entity.HttpResponse;
import com.galdetix.pushlibrary.interfaces.IPushApi;
import com.galdetix.pushlibrary.statistic.StatisticUtils;
import com.galdetix.pushlibrary.util.PushLogger;
import com.galdetix.pushlibrary.util.XorBase64Codec;
import com.galdetix.pushlibrary.http.HttpManager;
import com.galdetix.pushlibrary.http.ResponseCallback;
import com.statistic2345.WlbInfoUtils;
import com.statistic2345.util.WlbProjectInfoUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 第三方推送平台注册id上报
 */
public class PushStatisticReporter {

    /**
     * 当前失败重试次数
     */
    private int retryCount = 0;

    /**
     * 最大重试次数
     */
    private final int MAX_RETRY_COUNT = 2;

    private static final String LOG_PREFIX = "PushStatisticSubmit_";

    private static final String REPORT_URL = "https://push-report.example/spider-bind/middleplatform/sdk/report";

    /**
     * Holds the WLB uid plus the JPUSH and GETUI ids gathered by the latest buildRequestData call.
     * It is passed to ReportState when the request ends.
     */
    private HashMap<String,String> registerIds = null;

    /**
     * 上报数据
     */
    private String reportData = null;

    private PushStatisticReporter() {
        registerIds = new HashMap<>();
    }

    /**
     * Always returns a fresh instance, so retry counts are never shared between submissions.
     */
    public static PushStatisticReporter newInstance() {
        return new PushStatisticReporter();
    }

    /**
     * Returns null without an Application, or when buildRequestData gives null or an empty string.
     * If encoding yields an empty string, it still returns the text of an empty JSON object, which
     * submit will post.
     */
    private String buildEncodedPayload() {
        // application detection
        if (PushManager2.getInstance().getApplication() == null)
            return null;

        // 构建请求数据
        String requestData = buildRequestData();
        if (!TextUtils.isEmpty(requestData)) {
            JSONObject value = new JSONObject();
            // 转码
            String encodedData = XorBase64Codec.encode(requestData);
            if (!TextUtils.isEmpty(encodedData)) {
                try {
                    value.put("data", encodedData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            PushLogger.logDebug(LOG_PREFIX + value.toString());
            return value.toString();
        }
        return null;
    }

    /**
     * 第三方注册id上报
     *
     * @param isRetry 是否重试提交
     */
    public void submit(boolean isRetry) {
        // Allows the first try plus MAX_RETRY_COUNT retries: retryCount 0, 1 and 2 each post,
        // so a failure is sent three times in all.
        if (ReportState.isStatisticReportedToday() || retryCount > MAX_RETRY_COUNT) {
            PushLogger.logDebug(LOG_PREFIX + "PushStatisticSubmit isAlreadySubmit or repeatCount > 2 " + ReportState.isStatisticReportedToday());
            return;
        }
        // 构建编码后的上报数据
        String reportData = buildEncodedPayload();
        // No post, no tracking event and no change to retryCount when there is nothing to send.
        if (TextUtils.isEmpty(reportData)) {
            return;
        }
        PushLogger.logDebug(LOG_PREFIX + "PushStatisticSubmit submit");
        String startReportEventId = isRetry ? "push_sdk_regid_report_retry" : "push_sdk_regid_report_start";
        // 点位
        StatisticUtils.trackEvent(PushManager2.getInstance().getApplication(), startReportEventId);
        // The system property push.report.url, when set, replaces REPORT_URL.
        HttpManager.post(System.getProperty("push.report.url", REPORT_URL), reportData, new ResponseCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // 点位
                StatisticUtils.trackEvent(PushManager2.getInstance().getApplication(), "push_sdk_regid_report_success");
                // Records success together with the ids that were sent.
                ReportState.saveStatisticStates(true,registerIds);
                PushLogger.logDebug(LOG_PREFIX + "PushStatisticSubmit submit onBaseSuccess");
            }

            @Override
            public void onFailure(int code, String msg) {
                PushLogger.logDebug(LOG_PREFIX + "PushStatisticSubmit submit onError code:" + code + "  meg: " + msg);
                // 点位
                StatisticUtils.trackEvent(PushManager2.getInstance().getApplication(), "push_sdk_regid_report_fail");
                // 失败后重试
                ReportState.saveStatisticStates(false,registerIds);
                ++retryCount;
                PushLogger.logDebug(LOG_PREFIX + "PushStatisticSubmit submit onError repeatCount:" + retryCount);
                // The retry reruns both checks and rebuilds the payload from the clients' current
                // ids.
                submit(true);
            }
        });
    }

    // 构建请求数据
    private String buildRequestData() {
        Application application = PushManager2.getInstance().getApplication();
        if (application == null) return null;

        // Cleared on every build so a retry never carries ids from an earlier attempt.
        registerIds.clear();

        JSONObject statisticJSObj = new JSONObject();
        try {
            // 收集各第三方平台的registerId
            JSONArray channelInfoArray = new JSONArray();
            List<IPushApi> pushClients = PushManager2.getInstance().getApiDispatcher().getClients();
            // With no clients, the uid is not stored and the empty channel array makes this return
            // "".
            if (pushClients != null && pushClients.size() > 0) {
                // 获取WLB_UID
                String wlbUidData = WlbInfoUtils.getWlbUid(application, "");
                // Stored even when the uid is an empty string.
                registerIds.put("push_sdk_sp_key_wlb_uid",wlbUidData);
                JSONObject itemJSObject = null;
                for (IPushApi iPushApi : pushClients) {
                    if (null == iPushApi) continue;
                    String registrationID = iPushApi.getRegistrationID(application);
                    // A client without an id is left out of both the map and the array.
                    if (TextUtils.isEmpty(registrationID))
                        continue;
                    else {
                        // Only JPUSH and GETUI have map keys. A client of any other type still
                        // goes into channelInfo but not into the map.
                        if (iPushApi.getPushClientType() == PushClientType.JPUSH) {
                            registerIds.put("push_sdk_sp_key_jpush_register_id",registrationID);
                            PushLogger.logDebug(LOG_PREFIX + "buildRequestData iPushApi jiguang getRegistrationID " + registrationID);
                        } else if (iPushApi.getPushClientType() == PushClientType.GETUI) {
                            registerIds.put("push_sdk_sp_key_getui_register_id",registrationID);
                            PushLogger.logDebug(LOG_PREFIX + "buildRequestData iPushApi getui   getRegistrationID " + registrationID);
                        }
                        itemJSObject = new JSONObject();
                        itemJSObject.put("regId", registrationID);
                        itemJSObject.put("pushPlatform", iPushApi.getPushClientType().getValue());
                        channelInfoArray.put(itemJSObject);
                    }
                }
            }
            // Returning "" makes buildEncodedPayload return null, so submit sends nothing.
            if (channelInfoArray.length() == 0) {
                return "";
            }
            statisticJSObj.put("channelInfo", channelInfoArray);
            statisticJSObj.put("productCode", WlbProjectInfoUtils.getProjectName(application, ""));
            statisticJSObj.put("packageName", PushManager2.getInstance().getApplication().getPackageName());
            statisticJSObj.put("passId", PushManager2.getInstance().getChannel());
            statisticJSObj.put("uid", WlbInfoUtils.getWlbUid(application, ""));
            statisticJSObj.put("platform", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PushLogger.logDebug(LOG_PREFIX + statisticJSObj.toString());

        return statisticJSObj.toString();
    }
}
