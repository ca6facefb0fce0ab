/*
 * Drives the flow that brings the user to turn on notification permission and then reports the
 * task as finished. openNotification saves the coin and source in NotificationGuideManager, then
 * reports at once if notifications are on, or else shows a settings guide dialog, which also saves
 * the current status. Later, checkNotificationPermission and onResume check the permission again
 * and report. A successful report queues a reward dialog and clears the saved state.
 * fetchGuideConfig loads the guide configuration from the server, reportNotificationStatus sends a
 * statistics event with the permission state, and dialogs are queued at fixed priorities on a
 * BaseActivity's PopupViewManager.
 */
package com.seltarel.light2345.main.notify;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.base.BaseApplicationLike;
import com.seltarel.light2345.baseservice.rx.transformer.FastjsonTransformer;
import com.seltarel.light2345.baseservice.popup.layer.WindowLayer;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.utils.NotificationSettingsUtil;
import com.seltarel.light2345.baseservice.utils.RomInfoUtils;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.cloud.interfaces.ICallbackListener;
import com.seltarel.light2345.event.NotificationStatusEvent;
import com.seltarel.light2345.event.UpdateHomeInfoEvent;
import com.seltarel.light2345.main.bean.GuideNotificationEntity;
import com.seltarel.light2345.request.MainApi;
import com.seltarel.light2345.view.dialog.GuideNotificationDialog;
import com.seltarel.light2345.view.dialog.OpenNotificationSuccessDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import popup.manager.core.PopupView;
import popup.manager.core.PopupViewManager;

/**
 * description: 通知栏权限开启presenter
 */
public class NotificationPresenter {
    /**
     * STATUS_DISABLED (0) is also the value that resetCoin writes into the coin field.
     */
    public static final int STATUS_DISABLED = 0;
    public static final int STATUS_ENABLED = 1;
    public static final int STATUS_PARTIAL = 2;
    public static final int STATUS_DONE = 3;
    private OpenNotificationSuccessDialog dialogGuide;
    private GuideNotificationDialog settingsDialog;
    private ICallbackListener callbackListener;
    /**
     * Held weakly so the presenter does not keep the activity alive. getActivity returns null with
     * the no-argument constructor or after the activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    private static final String TAG = "OpenNotificationTaskPresenter";
    /**
     * Statistics sid values sent by reportNotificationStatus, picked by API level and permission
     * state.
     */
    private static final String CODE_1 = "1";
    private static final String CODE_2 = "2";
    private static final String CODE_3 = "3";
    private static final String CODE_4 = "4";
    private static final String CODE_5 = "5";
    private static final String CODE_6 = "6";

    public NotificationPresenter() {
    }

    public NotificationPresenter(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void setCallbackListener(ICallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * Does nothing for source 3, or unless the pending-check flag is set. The flag is cleared
     * before the check so that one flag gives only one check.
     */
    public void checkNotificationPermission() {
        int sourceId = NotificationGuideManager.getInstance().getSourceId();
        if (sourceId == 3){
            return;
        }

        boolean pendingCheck = NotificationGuideManager.getInstance().isPendingCheck();
        if (!pendingCheck){
            return;
        }

        NotificationGuideManager.getInstance().setPendingCheck(false);

        boolean notification = isNotificationEnabled();
        if (notification){
            // 开启权限
            Logger.t(TAG).d("checkNotificationPermission success,start report");
            reportTaskFinish();
        }else {
            Logger.t(TAG).d("checkNotificationPermission failed");
            // While notifications are still off, the fail toast shows, the settings dialog opens
            // again on the presenter's activity (nothing happens if it is absent or not a
            // BaseActivity), and a status event is posted.
            showFailTip();
            // 没有手动打开通知
            showSettingsDialog(getActivity());
            EventBusUtils.post(new NotificationStatusEvent());
        }
    }

    /**
     * 开启通知
     */
    public void openNotification(int sourceId, int coin) {
        // For sources other than 3, a coin of 0 or less is replaced by the coin saved by an
        // earlier setStatus, or 0 if none was saved; for example openNotification(1, 0) with 50
        // stored uses 50.
        NotificationGuideManager.getInstance().setCoin(coin);
        if (sourceId != 3 && coin <= 0) {
            NotificationGuideManager.getInstance().loadCoin();
        }
        NotificationGuideManager.getInstance().setSourceId(sourceId);

        boolean notification = isNotificationEnabled();
        Logger.t(TAG).d("openNotification,notification is:" + notification);

        if (notification) {
            Logger.t(TAG).d("reportTaskFinish");
            reportTaskFinish();
        }else {
            Logger.t(TAG).d("start open notification");
            showSettingsDialog(getActivity());
        }
    }

    /**
     * A stored status of 0, which is also the default when nothing is stored, means no settings
     * dialog state was saved. Otherwise the stored coin is restored and the task is reported if
     * notifications are now on.
     */
    public void onResume(){
        int status = NotificationGuideManager.getInstance().loadStatus();
        if (status == 0){
            return;
        }
        NotificationGuideManager.getInstance().loadCoin();

        autoReportIfEnabled();
    }

    /**
     * Only the success dialog is dismissed; the settings dialog reference is left as it is.
     */
    public void release() {
        if (dialogGuide != null) {
            dialogGuide.dismiss();
            dialogGuide = null;
        }
        if (callbackListener != null) {
            callbackListener = null;
        }
        MainApi.trackTag("NotificationGuide");
        MainApi.trackTag("taskVisit");
    }

    public void fetchGuideConfig() {
        // Skipped when notifications are already on. On error the entity set earlier stays.
        if (isNotificationEnabled()) return;
        MainApi.getNotificationGuide(new BaseCallback<GuideNotificationEntity>() {
            @Override
            public void onSuccess(GuideNotificationEntity data) {
                NotificationGuideManager.getInstance().setGuideEntity(data);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // 失败失败，则保留本地数据
            }
        });
    }

    /**
     * Below API 26 only on or off is known, which gives CODE_5 or CODE_6. From API 26, status
     * types 0 to 3 map to CODE_1, CODE_3, CODE_2 and CODE_4, and any other type sends an empty
     * sid.
     */
    public void reportNotificationStatus() {
        Map<String, String> map = new HashMap<>(16);
        map.put("brand", RomInfoUtils.getBrand());
        map.put("version", RomInfoUtils.getOsVersion());
        String sid;
        if (android.os.Build.VERSION.SDK_INT < 26){
            if (NotificationSettingsUtil.isNotificationEnabled(AppContextHolder.getApplication2())) {
                sid = CODE_5;
            } else {
                sid = CODE_6;
            }
        }else {
            sid = "";
            int type = NotificationSettingsUtil.getNotificationStatus();
            switch (type){
                case 0:
                    sid = CODE_1;
                    break;
                case 1:
                    sid = CODE_3;
                    break;
                case 2:
                    sid = CODE_2;
                    break;
                case 3:
                    sid = CODE_4;
                    break;
                default:
                    break;
            }
        }

        StatisticsBuilderImpl.create().module("qd").page("tzqxkq").sid(sid).event("cs").send(map);
    }

    /**
     * Only a status type of 0 counts as on; every other type counts as off.
     */
    private boolean isNotificationEnabled() {
        int type = NotificationSettingsUtil.getNotificationStatus();
        return type == 0;
    }

    private void autoReportIfEnabled(){
        if (isNotificationEnabled()){
            Logger.t(TAG).d("autoReportFinishStatus start report");
            reportTaskFinish();
        }
    }

    /**
     * On code 200 the reward dialog is built before clearStored and resetCoin, so it reads the
     * coin, status and source still in memory; after that, status and coin are zeroed. Code 402
     * only shows the success toast. Every successful response, whatever its code, posts
     * NotificationStatusEvent, while errors are only logged.
     */
    private void reportTaskFinish() {
        JSONObject json = new JSONObject();
        json.put("project", "xq_open_notification");
        json.put("taskFinish", true);
        MainApi.getTaskVisit(json, new FastjsonTransformer<>(new TypeReference<CommonResponse>() {
        }), new BaseCallback<CommonResponse>() {
            @Override
            public void onError(int errCode, String errMsg) {
                Logger.t(TAG).d("reportTaskFinish error,code:"+errCode+",message:"+errMsg);
            }

            @Override
            public void onSuccess(CommonResponse data) {
                int code = data.getCode();

                if (data.getCode() == 200) {
                    showGuideDialog();
                    // 上报完成任务后，再删除数据
                    NotificationGuideManager.getInstance().clearStored();
                    NotificationGuideManager.getInstance().resetCoin();

                    EventBusUtils.post(new UpdateHomeInfoEvent());
                    Logger.t(TAG).d("reportTaskFinish success，start update task list");
                } else if (data.getCode() == 402 ) {
                    showSuccessTip();
                }else {
                    Logger.t(TAG).d("reportTaskFinish failed,code:"+code);
                }

                EventBusUtils.post(new NotificationStatusEvent());
            }
        });
    }

    /**
     * Uses the application's top activity, not the presenter's, and does nothing unless it is a
     * BaseActivity with a popup manager and no earlier success dialog is still showing. Once the
     * dialog is queued, callbackListener gets code 0.
     */
    private void showGuideDialog() {
        Activity activity = BaseApplicationLike.getInstance().getTopActivity();
        if (activity instanceof BaseActivity){
            BaseActivity baseActivity = (BaseActivity) activity;
            PopupViewManager popupViewManager = baseActivity.getPopupViewManager();
            if (popupViewManager == null){
                return;
            }

            if (dialogGuide != null && dialogGuide.isShowing()){
                // 已显示则不弹出
                return;
            }

            dialogGuide = OpenNotificationSuccessDialog.create(baseActivity)
                    .setCoin(NotificationGuideManager.getInstance().getCoin())
                    .setStatSid(NotificationGuideManager.getInstance().getStatus())
                    .setSource(NotificationGuideManager.getInstance().getSourceId());

            WindowLayer windowLayer = new WindowLayer(baseActivity, dialogGuide);
            PopupView popupView = new PopupView.PopupViewBuilder()
                    .setLayer(windowLayer)
                    .setPriority(2350)
                    .build();
            popupViewManager.addPopup(popupView);

            if (callbackListener != null){
                callbackListener.callback(0,null);
            }
        }
    }

    /**
     * Needs a guide entity with a non-empty success tip. Here the event sid is the status, not the
     * source.
     */
    private void showSuccessTip(){
        GuideNotificationEntity guideEntity = NotificationGuideManager.getInstance().getGuideEntity();
        if (guideEntity == null) return;
        String successTip = guideEntity.getSuccessTip();
        if (TextUtils.isEmpty(successTip)) return;
        ToastUtils.showToast(successTip);
        StatisticsBuilderImpl.create()
                .module("tsyd")
                .page("wjlydtc")
                .location("kqcg")
                .sid(String.valueOf(NotificationGuideManager.getInstance().getStatus()))
                .event("bg")
                .send();
    }

    /**
     * The fail event page depends on the coin: yjlydtc when it is non-zero and wjlydtc when it is
     * zero. Both use the source id as the sid.
     */
    private void showFailTip(){
        GuideNotificationEntity guideEntity = NotificationGuideManager.getInstance().getGuideEntity();
        if (guideEntity == null) return;
        String failTip = guideEntity.getFailTip();
        if (TextUtils.isEmpty(failTip)) return;
        ToastUtils.showToast(failTip);

        if (NotificationGuideManager.getInstance().getCoin() != 0) {
            StatisticsBuilderImpl.create()
                    .module("tsyd")
                    .page("yjlydtc")
                    .location("kqsb")
                    .sid(String.valueOf(NotificationGuideManager.getInstance().getSourceId()))
                    .event("bg")
                    .send();
        }else {
            StatisticsBuilderImpl.create()
                    .module("tsyd")
                    .page("wjlydtc")
                    .location("kqsb")
                    .sid(String.valueOf(NotificationGuideManager.getInstance().getSourceId()))
                    .event("bg")
                    .send();
        }
    }

    /**
     * The status is recorded before the popup-manager and already-showing checks, so it is saved
     * even when no dialog appears. Source 3 clears the stored status instead, so onResume later
     * reads 0 and skips.
     */
    private void showSettingsDialog(Activity activity) {

        if (activity instanceof BaseActivity){
            int notifyStatus = NotificationSettingsUtil.getNotificationStatus();
            if (NotificationGuideManager.getInstance().getSourceId() == 3){
                // 只清除，不保存
                NotificationGuideManager.getInstance().clearClickStatus();
            }else {
                NotificationGuideManager.getInstance().setStatus(notifyStatus);
            }

            PopupViewManager popupViewManager = ((BaseActivity) activity).getPopupViewManager();
            if (popupViewManager == null){
                return;
            }

            if (settingsDialog != null && settingsDialog.isShowing()){
                // 已显示则不弹出
                return;
            }

            // Queued at priority 3000, a higher number than the 2350 used for the success dialog.
            settingsDialog = GuideNotificationDialog.create(activity)
                    .setEntity(NotificationGuideManager.getInstance().getGuideEntity())
                    .setType(notifyStatus)
                    .setCoin(NotificationGuideManager.getInstance().getCoin())
                    .setSource(NotificationGuideManager.getInstance().getSourceId());

            WindowLayer windowLayer = new WindowLayer(activity, settingsDialog);
            PopupView popupView = new PopupView.PopupViewBuilder()
                    .setLayer(windowLayer)
                    .setPriority(3000)
                    .build();
            popupViewManager.addPopup(popupView);
        }
    }

    private Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }

        return null;
    }
    
}
