/*
 * Wraps the trial task SDK. init starts CloudAtlasTask with the app channel, plus an SDK channel
 * and app ID from resources, and installs WechatClientImpl. Once the SDK reports ready, the task
 * center gets the page mark and preloads, and SuperPacket is started. The other methods pass show,
 * click, task-list, login and logout calls through, logging under TAG and rejecting bad input
 * before it reaches TaskCenterApi.
 */
package com.seltarel.light2345.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galdetix.business.alibc.SuperPacket;
import com.galdetix.business.task.CloudAtlasInitCallback;
import com.galdetix.business.task.CloudAtlasTask;
import com.galdetix.business.task.SdkConfigImpl;
import com.galdetix.business.task.taskcenter.PullActionListener;
import com.galdetix.business.task.taskcenter.TaskCenterApi;
import com.galdetix.business.task.taskcenter.TaskRequestListener;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.ChannelUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;

public class TrialTaskSdkHelper {
    private static final String TAG = "CloudAtlasTaskSdkHelper";

    public static void init(Application application) {
        if (application == null) {
            return;
        }
        // The success and failure callbacks are empty, so a start result is ignored here; only
        // onReady does work.
        CloudAtlasTask.init(
                application,
                new SdkConfigImpl.SdkConfigBuilder()
                        .setAppChannel(ChannelUtils.getChannel())
                        .setSdkChannel(ResourceUtils.getString(application, R.string.mobads_sdk_channel))
                        .setAppId(ResourceUtils.getString(application, R.string.mobads_mediaId))
                        .build(),
                new CloudAtlasInitCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int errorCode) {

                    }

                    @Override
                    public void onReady() {
                        TaskCenterApi centerApi = CloudAtlasTask.getTaskCenterApi();
                        // When getTaskCenterApi returns null, the page mark and preload are
                        // skipped, but SuperPacket.init still runs.
                        if (centerApi != null) {
                            centerApi.addPositionPageMark(
                                    ResourceUtils.getString(application, R.string.moabads_page_mark));
                            centerApi.preLoad();
                        }
                        SuperPacket.init();
                    }
                });
        // Set right after init returns rather than in onReady; the client keeps the Application as
        // its context.
        CloudAtlasTask.setWechatClinet(new WechatClientImpl(application));
    }

    public static void preloadRecommend() {
        // The preload is skipped when no recommend API is available.
        if (CloudAtlasTask.getRecommendApi() != null) {
            CloudAtlasTask.getRecommendApi().preload();
        }
    }

    public static boolean handleTrialShow(Context context, String trailTask) {
        // An unsafe context or empty task data returns false. True means the data was handed to
        // handleShow, not that anything was shown.
        if (!AppContextHolder.isContextSafe(context) || TextUtils.isEmpty(trailTask)) {
            Logger.t(TAG).d("handleTrialTaskShow failed,params invalid");
            return false;
        }
        Logger.t(TAG).d("handleTrialTaskShow,data:" + trailTask);
        TaskCenterApi.getInstance().handleShow(trailTask);
        return true;
    }

    public static void requestTrialAllTasks(TaskRequestListener requestListener, String disableList) {
        // No input checks here; the third argument to requestAllTasks is always null.
        Logger.t(TAG).d("requestTrialAllTasks");
        TaskCenterApi.getInstance().requestAllTasks(requestListener, disableList, null);
    }

    public static boolean handleTrialClick(Context context, String trailTask) {
        // Same checks and return meaning as handleTrialShow, but the data goes to handleClick.
        if (!AppContextHolder.isContextSafe(context) || TextUtils.isEmpty(trailTask)) {
            Logger.t(TAG).d("handleTrialTaskClick failed,params invalid");
            return false;
        }
        Logger.t(TAG).d("handleTrialTaskClick,data:" + trailTask);
        TaskCenterApi.getInstance().handleClick(trailTask);
        return true;
    }

    public static void dealTrialClick(Context context,
                                    String packageName,
                                    int state,
                                    View clickView,
                                    PullActionListener actionListener) {
        // Unlike the handle methods, this only null-checks the context rather than asking
        // AppContextHolder. It returns nothing, so a rejected call is visible only in the log.
        if (context == null || TextUtils.isEmpty(packageName) || clickView == null) {
            Logger.t(TAG).d("dealTrialTaskClick,params error");
            return;
        }
        Logger.t(TAG).d("dealTrialTaskClick,packageName：" + packageName + ",state:" + state);
        TaskCenterApi.getInstance().clickAction(packageName, state, clickView, actionListener);
    }

    public static void login(String userCode) {
        // userCode is passed through unchanged, with no empty check.
        CloudAtlasTask.login(userCode);
    }

    public static void logout() {
        CloudAtlasTask.logout();
    }
}
