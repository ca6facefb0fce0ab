/*
 * Coordinates one startup permission check. It fetches the permission configuration from the
 * server, races the fetch against a timeout, then runs NecessaryPermission.startCheck with
 * whatever configuration it holds. fetchConfigAndCheckPermission begins the work, and checking
 * stays true until a check callback clears it. requestTimedOut keeps a response that arrives after
 * the timeout from starting a second check. release removes pending timeout callbacks and drops
 * the activity reference.
 */
package com.seltarel.light2345.permission;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.request.MainApi;

public class PermissionControl {
    private static final String TAG = "PermissionControl";
    private FragmentActivity activity;
    private NecessaryPermission.CheckPermissionCallBack callBack;
    private NecessaryPermission necessaryPermission;
    /**
     * Set by fetchConfigAndCheckPermission, cleared in every check callback, and read through
     * isChecking.
     */
    private boolean checking=false;
    private Handler timeoutHandler;
    /**
     * Set only by the timeout runnable; once it is set, a late network response skips the check.
     */
    private boolean requestTimedOut=false;
    public PermissionControl(FragmentActivity activity, NecessaryPermission.CheckPermissionCallBack callBack){
        this.necessaryPermission=new NecessaryPermission();
        this.callBack=callBack;
        this.activity=activity;
    }

    private void trackCheckStart() {
        StatisticsBuilderImpl.create().module("sq").page("all").location("start").event("cs").send();
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "sq", "sqks", "qq", true);
    }
    private void trackCheckFinish() {
        StatisticsBuilderImpl.create().module("sq").page("all").location("finish").event("cs").send();
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "sq", "sqjs", "qq", true);
    }
    private void checkPermissions() {
        Logger.t(TAG).d("startCheckPermissions,isRequestTimeOut:" + requestTimedOut);
        necessaryPermission.startCheck(activity, new NecessaryPermission.CheckPermissionCallBack() {
            @Override
            public void onFailed() {
                Logger.t(TAG).e("checkPermissions fail");
                checking = false;
                trackCheckFinish();
                callBack.onFailed();
            }

            @Override
            public void onSuccess() {
                Logger.t(TAG).d("checkPermissions success");
                checking = false;
                trackCheckFinish();
                // 1 marks the user protocol as accepted and 2 as not accepted; any other value
                // leaves the stored status untouched.
                switch (necessaryPermission.getAutoAgree()) {
                    case 1:
                        LoginServiceHelper.setUserProtocolStatus(true);
                        break;
                    case 2:
                        LoginServiceHelper.setUserProtocolStatus(false);
                        break;
                }

                callBack.onSuccess();
            }

            @Override
            public void onDisagree() {
                // Unlike failure and success, a disagree sends no finish statistic.
                Logger.t(TAG).e("checkPermissions disagree");
                checking = false;
                callBack.onDisagree();
            }

            @Override
            public void onError() {
                Logger.t(TAG).e("checkPermissions error");
                checking = false;
                trackCheckError();
                callBack.onError();
            }

        });
    }
    private void trackCheckError() {
        StatisticsBuilderImpl.create().module("sq").page("all").location("error").event("cs").send();
    }

    /**
     * Drops queued timeout runnables and clears the activity, so later callbacks pass null to
     * isContextSafe.
     */
    public void release(){
        Logger.t(TAG).d("release");
        if(timeoutHandler != null){
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        activity=null;
    }
    public boolean isChecking(){
        return checking;
    }
    public void fetchConfigAndCheckPermission() {
        Logger.t(TAG).d("fetchConfigAndCheckPermission");
        trackCheckStart();
        checking = true;
        // A Handler built without a looper argument binds to the calling thread's looper, so this
        // method must run on a looper thread such as the main thread.
        timeoutHandler = new Handler();
        // Fires when the server is slower than the timeout, and runs the check with the locally
        // loaded configuration.
        final Runnable timeoutRunnable = () -> {
            Logger.t(TAG).d("request timeOut");
            requestTimedOut = true;
            if (AppContextHolder.isContextSafe(activity)) {
                checkPermissions();
            } else {
                Logger.t(TAG).d("mActivity is error");
            }
        };

        final long startTime = System.currentTimeMillis();
        // The timeout comes from the configuration loaded at construction, for example 1000 ms
        // when it sets no positive timeOut.
        long timeoutMillisecond = necessaryPermission.getRequestTimeout();
        timeoutHandler.postDelayed(timeoutRunnable, timeoutMillisecond);
        Logger.t(TAG).d("requestTimeOut:" + timeoutMillisecond);


        MainApi.getPermissionSdkConfig(new BaseCallback<CommonResponse<PermissionRequestEntity>>() {
            @Override
            public void onError(int error_code, String msg) {
                long usedTime = System.currentTimeMillis() - startTime;
                Logger.t(TAG).e("request failed,code：" + error_code + ",message:" + msg+",time:" + usedTime);
                // When the fetch fails before the timeout, the pending runnable is cancelled and
                // the check runs with the existing configuration.
                if (!requestTimedOut && AppContextHolder.isContextSafe(activity)) {
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    checkPermissions();
                }
            }

            @Override
            public void onSuccess(CommonResponse<PermissionRequestEntity> result) {
                long usedTime = System.currentTimeMillis() - startTime;
                Logger.t(TAG).d("request success,time:" + usedTime);
                // After a timeout the runnable has already run, so only an on-time response needs
                // to cancel it.
                if (!requestTimedOut) {
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                }
                int errorCode = result.getCode();
                // Only code 200 with data holding a valid scene_launch scene replaces the
                // configuration. A late response still updates and caches it, so it takes effect
                // at the next construction.
                if (errorCode == 200) {
                    PermissionRequestEntity data = result.getData();
                    if (data != null) {
                        if (data.isValid("scene_launch")) {
                            Logger.t(TAG).d("request success,update cloud config");
                            necessaryPermission.updateConfig(data);
                        } else {
                            Logger.t(TAG).e("request success,but data is invalid");
                        }
                    } else {
                        Logger.t(TAG).e("request success,but data is null");
                    }
                } else {
                    Logger.t(TAG).e("request success,but code is " + errorCode);
                }
                // Runs the check only for an on-time response, now against the updated
                // configuration when one was applied.
                if (!requestTimedOut && AppContextHolder.isContextSafe(activity)) {
                    checkPermissions();
                }
            }
        });
    }
}
