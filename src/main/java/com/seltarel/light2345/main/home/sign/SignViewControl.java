/*
 * Runs the home-page sign-in flow and shows its dialogs. signIn checks the network and whether
 * today is already signed, then either asks the presenter to sign at once or opens a reward-video
 * deeplink and lets a registered listener sign after the video. The number of video plays today
 * and the time of the last play are kept in CacheUtil, and the deeplink's day_times and date/time
 * window decide whether a video is offered. The presenter calls back the ISignView show methods,
 * which build dialogs and pass them all through showAdDialog into the shared popup queue. onReady
 * and markNotReady decide whether a sign request from a failed video runs at once or waits.
 */
package com.seltarel.light2345.main.home.sign;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.ArouterHelper;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.popup.layer.WindowLayer;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.DateUtils2;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.NetworkUtils2;
import com.seltarel.light2345.baseservice.utils.StringNumberUtils;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.baseservice.view.PopupDialog;
import com.seltarel.light2345.guide.OperationConfigStore;
import com.seltarel.light2345.main.bean.BubbleClickDeepLink;
import com.seltarel.light2345.main.bean.GiftBagInforEntity;
import com.seltarel.light2345.main.bean.OperationAction;
import com.seltarel.light2345.main.bean.Sign;
import com.seltarel.light2345.main.bean.SignInfo;
import com.seltarel.light2345.main.home.dynamic.DynamicBubbleHelper;
import com.seltarel.light2345.sdk.MobAdsSdkHelper;
import com.seltarel.light2345.utils.RouteHelper;
import com.seltarel.light2345.view.dialog.EmptyGiftBagDialog;
import com.seltarel.light2345.view.dialog.GiftPacketDialog;
import com.seltarel.light2345.view.dialog.SignFullGiftBagDialog;

import popup.manager.core.PopupView;
import popup.manager.core.PopupViewManager;

/**
 * 负责{@link SignView}的主要交互功能
 */
public class SignViewControl implements ISignView {

    private static final String LOG_TAG = "SignViewControl";

    private Context context;
    /**
     * Queue that every sign dialog is added to in showAdDialog; when it is null, dialogs are not
     * shown but their display statistics are still sent.
     */
    private PopupViewManager adLoader;
    /**
     * Created in the constructor with this object as its view, so sign results come back through
     * the show methods below.
     */
    private SignPresenter presenter;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * The one reward-video listener registered by this object; it is replaced on each new video
     * and cleared on close or error so callbacks from an old video cannot sign again.
     */
    private SignRewardVideoListener pendingVideoListener;
    /**
     * Sign request held back from a video error while not ready; only the latest one is kept, and
     * onReady runs it once.
     */
    private Runnable pendingAction = null;
    /**
     * Starts false, so a video error before the first onReady call is deferred rather than signing
     * at once.
     */
    private boolean isReady = false;

    public SignViewControl(Context context, PopupViewManager adsLoader) {
        this.context = context;
        presenter = new SignPresenter(this);
        this.adLoader = adsLoader;
    }

    /**
     * Applies to every dialog passed to showAdDialog after this call; dialogs already queued keep
     * what they had.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener){
        this.dismissListener = dismissListener;
    }

    /**
     * 播放激励视频
     */
    public void signIn(Sign sign) {
        // Without a network neither the video nor the sign request can work, so the user gets a
        // toast and nothing else happens.
        if (!NetworkUtils2.isNetworkAvailable(AppContextHolder.getApplication2())) {
            DynamicBubbleHelper.trackEvent("sign_error_02","sy","qpq","qdqp");
            ToastUtils.showToast(R.string.common_network_request_failed);
            return;
        }
        // 当前操作闭环，不用继续检查
        if (null != sign && sign.isSigned()) {
            DynamicBubbleHelper.trackEvent("sign_error_03","sy","qpq","qdqp");
            return;
        }
        //播放激励视频
        showRewardVideoForSign(sign);
    }

    /**
     * 满足投放规则（每日播放次数、投放时间段）时跳转激励视频，完播后再签到；否则直接签到
     */
    private void showRewardVideoForSign(Sign sign) {
        // A null sign is ignored here without a tracking event, although signIn lets it through.
        if (null == sign)
            return;

        BubbleClickDeepLink signDeeplink = sign.getSignDeeplink();
        // When no video may be shown, for example because today's limit is used up, the sign
        // request goes straight to the presenter.
        if (!isRewardVideoAvailable(signDeeplink)) {
            //无激励视频时  —— 直接添加金币

            DynamicBubbleHelper.trackEvent("sign_error_04","sy","qpq","qdqp");

            requestSignIn(sign);
            return;
        }

        DynamicBubbleHelper.trackEvent("sign_error_05","sy","qpq","qdqp");

        // Drops any earlier listener first so that one video close cannot trigger two sign
        // requests.
        if (null != pendingVideoListener) {
            MobAdsSdkHelper.unregisterRewardVideoListener(pendingVideoListener);
            pendingVideoListener = null;
        }

        //注册完播监听
        pendingVideoListener = new SignRewardVideoListener();

        // The listener keeps the sign object so it can make the request later from onClose or an
        // error callback.
        pendingVideoListener.sign = sign;

        // Registered before the deeplink is opened so that no callback from the video page is
        // missed.
        MobAdsSdkHelper.registerRewardVideoListener(pendingVideoListener);

        // 播放激励视频
        RouteHelper.routeRequest(NavigationParams.builder().setContext(AppContextHolder.getApplication2()).setPath(signDeeplink.deeplink).build());
            Logger.t(LOG_TAG).d("符合激励视频播放条件：uri = " + signDeeplink.deeplink);

    }

    /**
     * 记录：日期、激励视频播放次数
     */
    static void recordVideoPlayStart() {
        // Called from onVideoStart, so the daily count goes up when a video starts, whether or not
        // it is watched to the end.
        recordRewardVideoPlay();
    }

    /**
     * 获取当天的视频播放次数
     *
     * @return 首次播放时，次数为0，否则为已播放次数
     */
    private static int getTodayVideoPlayCount() {
        // The stored time is the last play; if it is not today the stored count is stale and 0 is
        // returned. For example, three plays yesterday and none today give 0.
        if (DateUtils2.isToday(CacheUtil.getLong(CacheUtil.prefixKey("key_sign_reward_video_play_time"), 0))) {//同一天
            return CacheUtil.getInt(CacheUtil.prefixKey("key_sign_reward_video_play_count"), 0);
        }
        return 0;
    }

    /**
     * 记录多次播放
     */
    private static void recordRewardVideoPlay() {
        // The count is read before the time is written, so a previous day's count reads as 0 and
        // the first play of a new day counts as 1.
        int todayCount = getTodayVideoPlayCount() + 1;
        CacheUtil.putLong(CacheUtil.prefixKey("key_sign_reward_video_play_time"), System.currentTimeMillis());
        CacheUtil.putInt(CacheUtil.prefixKey("key_sign_reward_video_play_count"), todayCount);
        Logger.t(LOG_TAG).d("更新当天的播放次数：" + (todayCount));
    }

    /**
     * 判断是否满足激励视频播放条件：配置完整、当日次数未达上限且处于投放时段内
     */
    private boolean isRewardVideoAvailable(BubbleClickDeepLink link) {
        // A video is offered only when a deeplink is set and all four date and time bounds are
        // filled in; otherwise the caller signs directly.
        if (link != null && !TextUtils.isEmpty(link.deeplink)) {
            if (!TextUtils.isEmpty(link.date_start) && !TextUtils.isEmpty(link.date_end)
                    && !TextUtils.isEmpty(link.time_start) && !TextUtils.isEmpty(link.time_end)) {
                int todayCount = getTodayVideoPlayCount();
                Logger.t(LOG_TAG).d("今日签到——视频播放次数：" + todayCount);
                // With day_times 2 and two plays today, 2 >= 2 blocks the video; a day_times of 0
                // blocks it every time.
                if (todayCount >= link.day_times) {
                    Logger.t(LOG_TAG).d("不符合激励视频播放条件：次数已达上限");
                    return false;
                }
                // The bounds are read as numbers in the same form as the current values below,
                // yyyyMMdd and HHmmss, so plain integer comparison orders them.
                int dateStart = StringNumberUtils.parseInt(link.date_start);
                int dateEnd = StringNumberUtils.parseInt(link.date_end);
                int timeStart = StringNumberUtils.parseInt(link.time_start);
                int timeEnd = StringNumberUtils.parseInt(link.time_end);
                long currentTimeMillis = System.currentTimeMillis();
                int currentDate = StringNumberUtils.parseInt(DateUtils2.formatMillis(currentTimeMillis, "yyyyMMdd"));
                int currentTime = StringNumberUtils.parseInt(DateUtils2.formatMillis(currentTimeMillis, "HHmmss"));
                // The start date is inclusive, the end date exclusive, and both time bounds
                // exclusive. With time_start "090000" and time_end "210000", 08:59:59 gives 85959,
                // which is not above 90000, so no video; a start time later than the end time
                // never matches.
                if (currentDate >= dateStart && currentDate < dateEnd && currentTime > timeStart && currentTime < timeEnd) {
                    return true;
                }
                Logger.t(LOG_TAG).d("不符合激励视频播放条件：时段不符");
                return false;
            }
            Logger.t(LOG_TAG).d("不符合激励视频播放条件：日期为空");
            return false;
        }
        Logger.t(LOG_TAG).d("不符合激励视频播放条件：配置为空");
        return false;
    }

    /**
     * Single place where a sign request is sent; with no presenter, only an error event is
     * tracked.
     */
    private void requestSignIn(Sign sign) {
        if (null != presenter) {
            presenter.requestSign(context, sign);
        } else {
            DynamicBubbleHelper.trackEvent("sign_error_06","sy","qpq","qdqp");
        }
    }

    /**
     * Inner class, so its callbacks read and clear the outer pendingVideoListener, isReady and
     * pendingAction fields.
     */
    class SignRewardVideoListener implements RewardVideoLoadListener {
        Sign sign = null;
        /**
         * Set only by onVideoCompleted and read in onClose to choose between signing and showing
         * the not-completed toast.
         */
        boolean videoCompleted = false;

        @Override
        public void onClick() {

        }

        @Override
        public void onClose() {
            // Closing the video signs only after it played to the end; closing early shows a toast
            // and leaves today unsigned.
            if (videoCompleted) {//完播
                if (null != sign) {
                    requestSignIn(sign);
                } else {
                    DynamicBubbleHelper.trackEvent("sign_error_10","sy","qpq","qdqp");
                }
            } else {
                ToastUtils.showLongToast(R.string.reward_video_play_unCompleted);
                DynamicBubbleHelper.trackEvent("sign_error_11","sy","qpq","qdqp");
            }

            // Unregisters after the first close, so a second close from the same listener does
            // nothing.
            if (null != pendingVideoListener) {
                MobAdsSdkHelper.unregisterRewardVideoListener(pendingVideoListener);
                pendingVideoListener = null;
            }
        }

        @Override
        public void onError(CloudError cloudError) {
            // When the video fails to load, the user is signed anyway, because the failure is not
            // theirs.
            Runnable requestSignRunnable = () -> {
                if (null != sign) {
                    requestSignIn(sign);
                }
            };

            // If the view is not ready, the request waits in pendingAction and onReady runs it
            // later; a later error overwrites it.
            if (isReady)
                requestSignRunnable.run();
            else
                pendingAction = requestSignRunnable;

            if (null != pendingVideoListener) {
                MobAdsSdkHelper.unregisterRewardVideoListener(pendingVideoListener);
                pendingVideoListener = null;
            }
        }

        @Override
        public void onReward() {

        }

        @Override
        public void onSkipVideo() {

        }


        @Override
        public void onSuccess(CloudRewardVideo cloudRewardVideo) {

        }


        @Override
        public void onVideoCompleted() {
            videoCompleted = true;
        }

        @Override
        public void onVideoError(CloudError cloudError) {
            // Same rule as onError: a playback failure still signs, at once or after onReady.
            Runnable requestSignRunnable = () -> {
                if (null != sign) {
                    requestSignIn(sign);
                }
            };

            if (isReady)
                requestSignRunnable.run();
            else
                pendingAction = requestSignRunnable;

            if (null != pendingVideoListener) {
                MobAdsSdkHelper.unregisterRewardVideoListener(pendingVideoListener);
                pendingVideoListener = null;
            }
        }

        @Override
        public void onVideoStart() {
            // Counts the play toward today's limit checked in isRewardVideoAvailable.
            recordVideoPlayStart();
        }
    }

    @Override
    public void showSignDialog(Sign sign, boolean isSignAction) {
        // The dialog needs a usable context; without one the call returns and nothing is shown or
        // logged.
        if (!AppContextHolder.isContextSafe(context)) {
            return;
        }
        if (sign == null) {
            return;
        }
        // The same operation slot is used for the dialog content and its click handling.
        OperationAction operationAction = OperationConfigStore.getOperationActionWithImage();
        SignDialog dialog = SignDialog.createInstance(context)
                .setOperationAction(operationAction)
                .setSignData(sign, isSignAction);
        dialog.setClickListener(new SignDialog.SignClickListener() {
            @Override
            public void onConfirmClick() {
            }

            @Override
            public void onCancelClick() {
                if (!AppContextHolder.isContextSafe(context)) {
                    return;
                }
                // Cancelling the dialog only sends a statistics event; the context is checked
                // again because the click can come after the page has gone.
                WlbStatisticsHelper.sendEvent(context,"SYQD_04");

            }

            @Override
            public void onOperationClick(OperationAction operationAction) {
                handleOperation(operationAction);
            }
        });
        // When the operation has an image, the dialog is queued only after Glide calls back, so it
        // appears with the image loaded; if the callback never comes, the dialog is never shown.
        if (null != operationAction && !TextUtils.isEmpty(operationAction.getImgUrl())) {
            GlideUtil.loadDrawableWithCallback(context, operationAction.getImgUrl(), drawable ->
                    showAdDialog(dialog));
        } else {
            showAdDialog(dialog);
        }
    }

    @Override
    public void showFullGiftBagDialog(Sign sign, GiftBagInforEntity inforEntity) {
        if (!AppContextHolder.isContextSafe(context)) {
            return;
        }
        if (sign == null || inforEntity == null) {
            return;
        }

        // The coin count and tracking id come from today's sign info; without it no dialog is
        // shown.
        SignInfo signInfo = sign.getTodaySignInfor();
        if (signInfo == null) {
            return;
        }
        OperationAction operationAction = OperationConfigStore.getOperationActionWithImage();
        SignFullGiftBagDialog dialog = SignFullGiftBagDialog.create(context)
                .setCoinCount(signInfo.getSignCoin())
                .setTrackingId(signInfo.getSignTime())
                .setSign(sign)
                .setSignView(this)
                .setOperation(operationAction)
                .setGiftBagInfo(inforEntity)
                .setGiftBagInfo(inforEntity)
                .setClickListener(new SignDialog.SignClickListenerAdapter() {
                    @Override
                    public void onOperationClick(OperationAction operation) {
                        handleOperation(operation);
                    }
                });
        // Like every dialog here, it is shown through the shared queue rather than directly.
        showAdDialog(dialog);
    }

    @Override
    public void showEmptyGiftBagDialog(Sign sign, GiftBagInforEntity inforEntity) {
        if (!AppContextHolder.isContextSafe(context)) {
            return;
        }
        if (sign == null || inforEntity == null) {
            return;
        }

        SignInfo signInfo = sign.getTodaySignInfor();
        if (signInfo == null) {

            return;
        }

        OperationAction operation = OperationConfigStore.getOperationActionWithImage();
        EmptyGiftBagDialog dialog = EmptyGiftBagDialog.create(context)
                .setCoinCount(signInfo.getSignCoin())
                .setTrackingId(signInfo.getSignTime())
                .setOperation(operation)
                .setGiftBagInfo(inforEntity)
                .setClickListener(new SignDialog.SignClickListenerAdapter() {
                    @Override
                    public void onOperationClick(OperationAction operationAction) {
                        handleOperation(operationAction);
                    }
                });
        showAdDialog(dialog);
    }

    @Override
    public void showFullGiftBagDialogWithoutSign(Sign sign, SignInfo signInfo) {
        if (!AppContextHolder.isContextSafe(context)) {
            return;
        }
        if (sign == null || signInfo == null) {
            return;
        }
        // Unlike the other gift-bag dialogs, this one takes the sign info from the caller and not
        // from the sign object.
        GiftPacketDialog dialog = GiftPacketDialog.newInstance(context)
                .setSign(sign)
                .setSignView(this)
                .setSignInfo(signInfo);
        showAdDialog(dialog);
    }

    /**
     * Runs the deferred sign request at most once before marking ready, so later errors in the
     * same ready state run at once.
     */
    public void onReady() {
        if (null != pendingAction) {
            pendingAction.run();
            pendingAction = null;
        }
        isReady = true;
    }

    /**
     * After this, sign requests from video errors are stored until the next onReady.
     */
    public void markNotReady() {
        isReady = false;
    }

    /**
     * 处理签到弹窗的运营位跳转
     */
    private void handleOperation(OperationAction operation) {
        if (!AppContextHolder.isContextSafe(context)) {
            return;
        }
        if (operation == null) {
            return;
        }
        // The default-operation marker routes to main page index 0; any other link is handed to
        // DeepLinkLauncher as a session.
        if (HOME_DEFAULT_OPERATION.equals(operation.getLinkUrl())) {
            RouteHelper.routeRequest(NavigationParams.builder().setContext(context).setPath(ArouterHelper.buildMainUrl(0)).build());
        } else {
            DeepLinkLauncher.getInstance().setSession(NavigationParams.builder().setContext(context).setPath(operation.getLinkUrl()).build());
        }

        // Click statistics are sent whichever route was taken: once without a slot id and once
        // with the operation's sid.
        logSignEventShort("qdtc", "dj");
        logSignEvent("qdtc", operation.getSid(), "dj");
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "rw", "sy", "dj", "qdtcyyw");
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "rw", "sy", "dj", "qdtcyyw", operation.getSid());
    }

    /**
     * Same as logSignEvent with an empty sid.
     */
    public void logSignEventShort(String eventId, String propId) {
        logSignEvent(eventId, "", propId);
    }

    public void logSignEvent(String eventId, String sid, String propId) {
        if (presenter != null) {
            presenter.sendStatistic(eventId, sid, propId);
        }
    }

    /**
     * 展示广告弹窗 用于签到所有展示弹窗的统一出口
     */
    private void showAdDialog(PopupDialog dialog) {
        // A dialog is queued only when it exists, the context is usable and a queue was given; the
        // dismiss listener is attached first so it also fires for this dialog.
        if (dialog != null && AppContextHolder.isContextSafe(context) && null != adLoader) {
            if (null != dismissListener) {
                dialog.setOnDismissListener(dismissListener);
            }
            WindowLayer windowLayer = new WindowLayer(context, dialog);

            // All sign dialogs share priority 2700 in the popup queue, which orders them against
            // other popups.
            PopupView popupView = new PopupView.PopupViewBuilder()
                    .setLayer(windowLayer)
                    .setPriority(2700).build();
            adLoader.addPopup(popupView);
        }

        // Display statistics are sent even when the dialog was not queued above.
        logSignEventShort("qdtc", "bg");
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "rw", "sy", "bg", "qdtc");
    }

    /**
     * Link value that handleOperation treats as going to the app home page instead of a deeplink.
     */
    public static final String HOME_DEFAULT_OPERATION = "APP_HOME_DEFAULT_OPERATION";

}
