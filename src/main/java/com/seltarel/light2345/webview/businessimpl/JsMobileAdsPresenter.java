/*
 * Bridges calls from page JavaScript to native ad and trial-task handling. handleJsCall maps a
 * method name to an instance handler and wraps the int it returns in a code object, while the
 * static methods upload config and run the template ad, which is sized, loaded, placed and removed
 * through the proxy's IWebBusiness. Trial tasks the page reports as shown pile up in trialTasks
 * and are flushed to TrialTaskSdkHelper, stamped with the current time, when the page stops or
 * reloads. Trial center data is fetched asynchronously and pushed back to the page through callJs.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.main.bean.ConfigListData;
import com.seltarel.light2345.main.config.ConfigHelper;
import com.seltarel.light2345.sdk.MobAdsSdkHelper;
import com.seltarel.light2345.sdk.TrialCenterModel;
import com.seltarel.light2345.sdk.TrialTaskSdkHelper;
import com.seltarel.light2345.webview.business.BaseJsPresenter;
import com.seltarel.light2345.webview.business.IWebBusiness;
import com.seltarel.light2345.webview.business.IWebViewProxy;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

import java.util.List;

/**
 * Registered under the tag mobileAds at lifecycle level 1; trialTasks is its one instance field,
 * so a presenter instance carries the pending queue between page calls and lifecycle events.
 */
public class JsMobileAdsPresenter extends BaseJsPresenter {
    private static final String TAG = "JsMobileAdsPresenter";

    /**
     * Queue of tasks reported as shown but not yet flushed; null until the first successful
     * addTrialTasks, after which the same list is appended to and emptied rather than set back to
     * null.
     */
    public List<TrialCenterModel.SortTask> trialTasks;

    public JsMobileAdsPresenter(IWebViewProxy proxyHandler) {
        super(proxyHandler);
    }

    @Override
    public String getUniqueTag() {
        return "mobileAds";
    }

    @Override
    public int getLifeCycleLevel() {
        return 1;
    }

    @Override
    public JSONObject handle(String name, CallBackFunction callBackFunction) {
        // Returns null for every name; the method-name routing this class does lives in
        // handleJsCall.
        return null;
    }

    /**
     * 更新配置
     * @param data 含configList字段的JSON
     */
    public static JSONObject updateConfigList(String data) {
        // Stays 405 unless data parses to an object whose configList value, read as a string,
        // parses to a non-empty ConfigInfo list; for example a configList of [] or a missing field
        // keeps 405 and uploads nothing.
        int code = 405;
        if (!TextUtils.isEmpty(data)) {
            JSONObject obj = JsonUtils.parseJsonObject(data);
            if (obj != null) {
                String configList = obj.getString("configList");
                if (!TextUtils.isEmpty(configList)) {
                    List<ConfigListData.ConfigInfo> configInfos = JsonUtils.parseArray(configList, ConfigListData.ConfigInfo.class);
                    if (configInfos != null && configInfos.size() != 0) {
                        code = 200;
                        ConfigHelper.uploadConfigStates(AppContextHolder.getApplication2(), configInfos);
                    }
                }
            }
        }
        return JsonResults.createCodeObject(code);
    }

    /**
     * getAd, handleAdShow and handleAdClick each return 200 without reading data, so the page
     * always gets 200 for these three calls.
     */
    public int getAd(String data) {
        return 200;
    }

    public int handleAdShow(String data) {
        return 200;
    }

    public int handleAdClick(String data) {
        return 200;
    }

    public int saveTrialTask(String data) {
        // Reached from jsCallJavaHandleTrialTaskClick; empty data, unparsable JSON or an empty
        // taskInfo each return 405 early.
        int code = 405;
        if (TextUtils.isEmpty(data)) {
            return code;
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(data);
        if (jsonObject == null) {
            return code;
        }
        String taskInfo = jsonObject.getString("taskInfo");
        if (TextUtils.isEmpty(taskInfo)) {
            return code;
        }
        // The raw taskInfo string goes to the SDK unparsed, and its boolean result picks 200 or
        // 405.
        boolean result = TrialTaskSdkHelper.handleTrialClick(AppContextHolder.getApplication2(), taskInfo);
        return result ? 200 : code;
    }

    public int addTrialTasks(String data) {
        // Reached from jsCallJavaHandleTrialTaskShow; it only queues tasks, and the report to the
        // SDK waits for handleTrialTaskShow.
        int code = 405;
        if (TextUtils.isEmpty(data)) {
            return code;
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(data);
        if (jsonObject == null) {
            return code;
        }
        String taskInfo = jsonObject.getString("taskInfo");
        if (TextUtils.isEmpty(taskInfo)) {
            return code;
        }
        // taskInfo must be a JSON array of SortTask; an empty array returns 405 and leaves the
        // queue untouched.
        List<TrialCenterModel.SortTask> tasks = JsonUtils.parseArray(taskInfo, TrialCenterModel.SortTask.class);
        if (tasks == null || tasks.isEmpty()) {
            return code;
        }

        // The first batch becomes the queue itself and later batches are added to it, so calls
        // with 2 and then 3 tasks leave 5 queued until the next flush.
        if (this.trialTasks == null) {
            this.trialTasks = tasks;
        } else {
            this.trialTasks.addAll(tasks);
        }
        return 200;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Queued show reports are flushed after the base class has handled the stop.
        handleTrialTaskShow();
    }

    /**
     * 试用体检激活拉活处理
     */
    public int pullTrialApp(String data) {
        // Returns 405 for empty data, unparsable JSON or an empty packageName, 416 once the input
        // is valid but the proxy or its business is missing, and 200 once the SDK has been called.
        int code = 405;
        if (TextUtils.isEmpty(data)) {
            return code;
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(data);
        if (jsonObject == null) {
            return code;
        }
        String packageName = jsonObject.getString("packageName");
        if (TextUtils.isEmpty(packageName)) {
            return code;
        }
        // getIntValue gives 0 for a missing state, so the SDK receives 0 in that case.
        int state = jsonObject.getIntValue("state");
        Logger.t(TAG).d("pullTrialApp,packageName:" + packageName + ",state:" + state);

        code = 416;
        if (proxy != null && proxy.getBusiness() != null) {
            WebView webView = proxy.getBusiness().getWebview();
            // The lambda re-requests trial center data when the SDK invokes it, which leads to a
            // fresh syncTrialCenterInfo push to the page.
            TrialTaskSdkHelper.dealTrialClick(AppContextHolder.getApplication2(), packageName, state, webView, () -> {
                requestTrialCenterInfo();
            });
            // dealTrialClick returns nothing that is checked, so 200 says only that the call was
            // made.
            code = 200;
        }
        return code;
    }

    @Override
    public void reload() {
        super.reload();
        // Reloading flushes the queue as well, so tasks shown before a reload are reported before
        // the page shows new ones.
        handleTrialTaskShow();
    }

    public int requestTrialCenterInfo() {
        // Returns 200 at once; the result arrives later in the callback, which parses the config
        // and both task lists into a TrialCenterModel with code 200. Any exception during parsing
        // yields a model with code 416 and no task data, so the page still gets a push.
        TrialTaskSdkHelper.requestTrialAllTasks((config, tasks, otherTasks) -> {
            TrialCenterModel model = null;
            try {
                TrialCenterModel.TaskConfig taskConfig = JsonUtils.parseObject(config,  TrialCenterModel.TaskConfig.class);
                List<TrialCenterModel.SortTask> task = JsonUtils.parseArray(tasks, TrialCenterModel.SortTask.class);
                List<TrialCenterModel.SortTask> otherTask = JsonUtils.parseArray(otherTasks, TrialCenterModel.SortTask.class);
                TrialCenterModel.TaskModel taskModel = new TrialCenterModel.TaskModel(taskConfig, task, otherTask);
                model = new TrialCenterModel(200, taskModel);
            } catch (Exception e) {
                e.printStackTrace();
                model = new TrialCenterModel(416, null);
            }
            syncTrialCenterInfo(model);
        }, "syzx_neiye");
        return 200;
    }

    /**
     * Unknown method names fall to default and still return 200, as does jsCallJavaTrialCenterInfo
     * before its data has arrived; jsCallJavaActivePull with empty data returns a code object
     * carrying 405.
     */
    public JSONObject handleJsCall(String method, String data) {
        int code = 200;
        switch (method) {
            case "jsCallJavaGetAd":
                code = getAd(data);
                break;
            case "jsCallJavaHandleAdShow":
                code = handleAdShow(data);
                break;
            case "jsCallJavaHandleAdClick":
                code = handleAdClick(data);
                break;
            case "jsCallJavaHandleTrialTaskShow":
                code = addTrialTasks(data);
                break;
            case "jsCallJavaHandleTrialTaskClick":
                code = saveTrialTask(data);
                break;
            case "jsCallJavaTrialCenterInfo":
                code = requestTrialCenterInfo();
                break;
            case "jsCallJavaActivePull":
                code = pullTrialApp(data);
                break;
            default:
                break;
        }
        return JsonResults.createCodeObject(code);
    }

    /**
     * Stamps every queued task with one shared eventEnd time, serialises the list keeping null
     * fields, hands it to the SDK and clears the queue whatever the SDK returns, so later flushes
     * do not resend those tasks. A null or empty queue does nothing and returns false.
     */
    private boolean handleTrialTaskShow() {
        Logger.t(TAG).d("handleTrialTaskShow");
        boolean result = false;
        if (this.trialTasks != null && !this.trialTasks.isEmpty()) {
            long eventEnd = System.currentTimeMillis();
            for (int i=0; i<this.trialTasks.size(); i++) {
                TrialCenterModel.SortTask taskInfo = this.trialTasks.get(i);
                taskInfo.eventEnd = eventEnd;
                this.trialTasks.set(i, taskInfo);
            }
            String tasks = JsonUtils.toJsonStringWithFeatures(this.trialTasks, SerializerFeature.WriteMapNullValue);
            result = TrialTaskSdkHelper.handleTrialShow(AppContextHolder.getApplication2(), tasks);
            this.trialTasks.clear();
        }
        return result;
    }

    private void syncTrialCenterInfo(TrialCenterModel trialCenterModel) {
        Logger.t(TAG).d("syncTrialCenterInfo");
        if (trialCenterModel != null) {
            // WriteMapNullValue keeps null fields and WriteNullListAsEmpty writes null lists as
            // [], so a 416 model with no task data still reaches the page with all its fields.
            String data = JsonUtils.toJsonStringWithFeatures(trialCenterModel, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteNullListAsEmpty);
            callJs("syncTrialCenterInfo", data);
        }
    }

    /**
     * Returns a code object only when it stops early: 405 for empty data or an empty adSenseId,
     * 411 when there is no business. Once loading starts it returns null, and later progress goes
     * to callBackFunction as 501 loaded, 502 shown, 504 clicked, 505 closed, or 503 with errorCode
     * and errorMsg on failure.
     */
    public static JSONObject loadTemplateAd(Activity activity, IWebViewProxy proxyHandler, String data, CallBackFunction callBackFunction) {
        JSONObject result = null;
        if (TextUtils.isEmpty(data)) {
            result = JsonResults.createCodeObject(405);
        } else {
            JSONObject obj = JsonUtils.parseJsonObject(data);
            String adSenseId = JsonUtils.getJsonString(obj, "adSenseId");
            if (TextUtils.isEmpty(adSenseId)) {
                result = JsonResults.createCodeObject(405);
            } else {
                IWebBusiness iWebBusiness = proxyHandler == null ? null : proxyHandler.getBusiness();
                if (iWebBusiness == null) {
                    result = JsonResults.createCodeObject(411);
                } else {
                    //自渲染广告view宽度
                    int width = JsonUtils.getIntValue(obj, "width");
                    //自渲染广告view高度
                    int height = JsonUtils.getIntValue(obj, "height");
                    //自渲染广告view关闭按钮显示和隐藏
                    boolean showClose = JsonUtils.getBoolean(obj, "showClose");
                    //自渲染广告标题颜色
                    String titleTextColor = JsonUtils.getJsonString(obj, "titleTextColor");
                    //自渲染广告标题字号
                    int titleTextSize = JsonUtils.getIntValue(obj, "titleTextSize");
                    //自渲染广告副标题颜色
                    String subTitleTextColor = JsonUtils.getJsonString(obj, "subTitleTextColor");
                    //自渲染广告副标题字号
                    int subTitleTextSize = JsonUtils.getIntValue(obj, "subTitleTextSize");
                    // The native container is sized in pixels from dpToPx of width and height,
                    // while loadNativeExpress is given the raw width and height values as read.
                    iWebBusiness.setTemplateAdSize(DisplayUtils.dpToPx(AppContextHolder.getApplication2(), width), DisplayUtils.dpToPx(AppContextHolder.getApplication2(), height));
                    IWebBusiness templateBusiness = iWebBusiness;
                    MobAdsSdkHelper.loadNativeExpress(activity, adSenseId, width, height, showClose,
                            titleTextColor, titleTextSize, subTitleTextColor, subTitleTextSize, new NativeExpressListener() {
                                @Override
                                public void onLoaded(View view) {
                                    Logger.t(TAG).d("loadTemplateAd, onLoaded");
                                    // The loaded view is attached to the business before the page
                                    // is told 501, so the page can act on an ad that is already in
                                    // place.
                                    templateBusiness.addTemplateAd(view);
                                    if (callBackFunction != null) {
                                        callBackFunction.onCallBack(JsonResults.createCodeObject(501).toString());
                                    }
                                }

                                @Override
                                public void onShow() {
                                    Logger.t(TAG).d("loadTemplateAd, onShow");
                                    if (callBackFunction != null) {
                                        callBackFunction.onCallBack(JsonResults.createCodeObject(502).toString());
                                    }
                                }

                                @Override
                                public void onClick(boolean success) {
                                    // The success flag is only logged; the page gets 504 either
                                    // way.
                                    Logger.t(TAG).d("loadTemplateAd, onClick: " + success);
                                    if (callBackFunction != null) {
                                        callBackFunction.onCallBack(JsonResults.createCodeObject(504).toString());
                                    }
                                }

                                @Override
                                public void onClose() {
                                    Logger.t(TAG).d("loadTemplateAd, onClose");
                                    if (callBackFunction != null) {
                                        callBackFunction.onCallBack(JsonResults.createCodeObject(505).toString());
                                    }
                                }

                                @Override
                                public void onError(CloudError error) {
                                    // error may be null, so the code and message are read, and
                                    // later added to the JSON, only when it is present.
                                    Logger.t(TAG).d("loadTemplateAd, onError: " + (error == null ? "" : (error.getCode() + ", " + error.getMessage())));
                                    if (callBackFunction != null) {
                                        JSONObject json = JsonResults.createCodeObject(503);
                                        if (error != null) {
                                            json.put("errorCode", error.getCode());
                                            json.put("errorMsg", error.getMessage());
                                        }
                                        callBackFunction.onCallBack(json.toString());
                                    }
                                }
                            });
                }
            }
        }
        return result;
    }

    public static JSONObject showTemplateAd(IWebViewProxy proxyHandler, String data) {
        // Positions the template ad from marginLeft and marginTop converted by dpToPx; 405 for
        // empty or unparsable data, 411 when the proxy or business is missing, 200 after
        // showTemplateAd is called.
        int code = 405;
        if (!TextUtils.isEmpty(data)) {
            JSONObject obj = JsonUtils.parseJsonObject(data);
            if (obj != null) {
                code = 411;
                IWebBusiness iWebBusiness = proxyHandler == null ? null : proxyHandler.getBusiness();
                if (iWebBusiness != null) {
                    //广告容器与widget四周的距离，单位dp
                    int marginLeft = JsonUtils.getIntValue(obj, "marginLeft");
                    //广告容器与widget上下的距离，单位dp
                    int marginTop = JsonUtils.getIntValue(obj, "marginTop");
                    int left = DisplayUtils.dpToPx(AppContextHolder.getApplication2(), marginLeft);
                    int top = DisplayUtils.dpToPx(AppContextHolder.getApplication2(), marginTop);
                    iWebBusiness.showTemplateAd(left, top);
                    code = 200;
                }
            }
        }
        return JsonResults.createCodeObject(code);
    }

    public static JSONObject removeTemplateAd(IWebViewProxy proxyHandler) {
        // Needs no page data; 411 when the proxy or its business is missing, otherwise 200 after
        // the removal call.
        int code = 411;
        IWebBusiness iWebBusiness = proxyHandler == null ? null : proxyHandler.getBusiness();
        if (iWebBusiness != null) {
            iWebBusiness.removeTemplateAd();
            code = 200;
        }
        return JsonResults.createCodeObject(code);
    }

}
