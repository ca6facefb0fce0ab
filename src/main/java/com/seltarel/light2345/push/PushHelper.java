/*
 * Connects the app to the push library's PushManager2 and turns its callbacks into logging,
 * statistics events and in-app navigation. initPush installs the listener built by
 * createMessageListener, starts the library with the app channel, and three seconds later sets up
 * the notification channel on the main thread. Alias and tag requests carry sequence codes, and
 * the callbacks use getSequence to tell the operations apart. Get-alias and get-tags results go to
 * the single static IPushInfoListener, which callers set and clear. A tapped notification is
 * parsed for a link and either routed into the app or falls back to a normal launch.
 */
package com.seltarel.light2345.push;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.igexin.sdk.PushManager;
import com.galdetix.pushlibrary.config.PushManager2;
import com.galdetix.pushlibrary.client.PushClientType;
import com.galdetix.pushlibrary.entity.MNotificationMessage;
import com.galdetix.pushlibrary.entity.PushCommandMessage;
import com.galdetix.pushlibrary.entity.PushOperatorResult;
import com.galdetix.pushlibrary.entity.PushTransmitMessage;
import com.galdetix.pushlibrary.interfaces.IPushMessageListener;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.arouter.DeepLinkState;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseApplicationLike;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.rx.observer.BaseObserver;
import com.seltarel.light2345.baseservice.service.HomeServiceHelper;
import com.seltarel.light2345.baseservice.service.IPushService;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.ChannelUtils;
import com.seltarel.light2345.baseservice.utils.BrandUtil;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.push.interfaces.IPushInfoListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * desc   : 推送辅助类
 */
public final class PushHelper {

    private static final String TAG = "PushHelper";
    /** 渠道Id */
    private static final String CHANNEL_ID = "JPush_3_7";

    /**
     * Any channel in this group other than CHANNEL_ID is deleted by createNotificationChannel.
     */
    private static final String JIGUANG_CHANNEL_GROUP_ID = "JIGUANG_CHANNEL_GROUP";

    /**
     * Sequence codes sent with each alias or tag request and read back through getSequence in the
     * listener callbacks to name the operation. A callback carrying a code that its switch does
     * not list is logged as unknown.
     */
    private static final int GET_ALIAS_CODE = 0x1000;
    private static final int SET_ALIAS_CODE = 0x1002;
    private static final int GET_TAGS_CODE = 0x1001;
    private static final int SET_TAGS_CODE = 0x1005;
    private static final int ADD_TAG_CODE = 0x1006;
    private static final int DELETE_TAG_CODE = 0x1007;
    private static final int CLEAN_TAGS_CODE = 0x1008;

    private static final int DELETE_ALIAS_CODE = 0x1003;

    private static final int RESERVED_CODE = 0x1004;

    /**
     * Keys and values that extractLink reads from notification extras. The link is under link for
     * GETUI and under url otherwise. If dealByClient or action is present, they must equal true
     * and deeplink for the link to be used.
     */
    private static final String LINK_KEY = "link";
    private static final String URL_KEY = "url";
    private static final String DEAL_BY_CLIENT_KEY = "dealByClient";
    private static final String ACTION_KEY = "action";
    private static final String DEEPLINK_ACTION = "deeplink";
    private static final String TRUE_VALUE = "true";
    /**
     * Single static receiver for get-alias and get-tags results; while it is null those results
     * are only logged. Setting it replaces any earlier listener.
     */
    private static IPushInfoListener pushInfoListener;

    /**
     * Delay in milliseconds between initPush and the notification channel setup.
     */
    private static final long TIMEOUT_MILLIS = 3000L;

    /**
     * Builds a new listener on each call. Every callback gets the PushClientType that raised it.
     * Most callbacks only log, while arrival, dismiss, open and register also send statistics
     * events.
     */
    static IPushMessageListener createMessageListener() {
        return new IPushMessageListener() {

            // Sends one statistics event with fixed module, page and event values. location names
            // the callback, and sid carries the message id or an empty string.
            private void reportEvent(String location, String sid) {
                StatisticsBuilderImpl.create()
                        .module("ts")
                        .page("yywts")
                        .location(location)
                        .sid(sid)
                        .event("cs")
                        .send();
            }

            @Override
            public void onAliasOperatorResult(Context context, PushOperatorResult aliasResult, PushClientType pushClientType) {
                // A null result is dropped before anything is logged or forwarded.
                if (aliasResult == null) {
                    return;
                }
                String alias = aliasResult.getAlias();
                // The sequence is the code given with the request. For example, requestAlias sends
                // GET_ALIAS_CODE 0x1000, so its reply lands in the GET_ALIAS_CODE case.
                int operatorCode = aliasResult.getSequence();
                String operator;
                switch (operatorCode) {
                    case SET_ALIAS_CODE:
                        operator = "设置别名";
                        reportEvent("sbbm", "");
                        break;
                    case GET_ALIAS_CODE:
                        operator = "获取别名";
                        // Only the get operation forwards the alias, and only if a listener is
                        // registered when the callback arrives.
                        if (pushInfoListener != null) {
                            pushInfoListener.onGetAliasResult(alias);
                        }
                        break;
                    case DELETE_ALIAS_CODE:
                        operator = "删除别名";
                        break;
                    default:
                        operator = "未知";
                        break;
                }
                // An error code of 0 is logged as success; any other value is logged as failed
                // together with the code.
                Logger.t(TAG)
                        .i("别名操作回调，" + pushClientType + "，" + operator + "，" + (aliasResult.getErrorCode() == 0 ? "success" : "failed，errorCode：" + aliasResult.getErrorCode()) +
                                "，alias：" + alias);
            }

            @Override
            public void onCheckTagOperatorResult(Context context, PushOperatorResult checkTagOperatorResult, PushClientType pushClientType) {
                Logger.t(TAG)
                        .i("检查标签状态，" + pushClientType + "，add tag success" + checkTagOperatorResult.getTags());
            }

            @Override
            public void onConnected(Context context, boolean isConnected, PushClientType pushClientType) {
                Logger.t(TAG)
                        .i("连接回调，" + pushClientType + "，isConnected：" + isConnected);
                // Tags are added on every connection callback, whatever isConnected is, so the
                // current app version name is sent each time.
                setTags(context);
            }

            @Override
            public void onFeedbackOperatorResult(Context context, PushOperatorResult feedbackOperatorResult, PushClientType pushClientType) {
                Logger.t(TAG)
                        .i("onFeedbackOperatorResult，" + pushClientType);
            }

            @Override
            public void onMessage(Context context, PushTransmitMessage transmitMessage, PushClientType pushClientType) {
                Logger.t(TAG)
                        .i("onMessage，" + pushClientType);
            }

            @Override
            public void onNotifyMessageArrived(Context context, MNotificationMessage notifyMessage, PushClientType pushClientType) {
                // A null message is ignored, with no log and no event.
                if (notifyMessage != null) {
                    // Each arrival sends two events, one with the message id as sid and one with
                    // an empty sid.
                    reportEvent("sdts", String.valueOf(notifyMessage.msgId));
                    reportEvent("sdts", "");
                    Logger.t(TAG)
                            .i("收到通知，pushClientType：" + pushClientType + "，" +
                                    "notificationId：" + notifyMessage.notificationId + "，" +
                                    "notificationContent：" + notifyMessage.notificationContent + "，" +
                                    "notificationChannelId：" + notifyMessage.notificationChannelId + "，" +
                                    "notificationExtras：" + notifyMessage.notificationExtras);
                }
            }

            @Override
            public void onNotifyMessageDismiss(Context context, MNotificationMessage notifyMessage, PushClientType pushClientType) {
                Logger.t(TAG)
                        .i("通知消失，" + pushClientType);
                // The dismiss is logged even for a null message, but the event needs the message
                // for its id.
                if (notifyMessage != null) {
                    reportEvent("qcts", String.valueOf(notifyMessage.msgId));
                }
            }

            @Override
            public void onNotifyMessageOpened(Context context, MNotificationMessage notifyMessage, PushClientType pushClientType) {
                Logger.t(TAG)
                        .i("打开通知，" + pushClientType);
                // Opening sends the same pair of events as arrival and then passes the extras to
                // handleNotificationClick. That method either follows the embedded link or
                // launches the app.
                if (notifyMessage != null) {
                    reportEvent("dkts", String.valueOf(notifyMessage.msgId));
                    reportEvent("dkts", "");
                    handleNotificationClick(context, notifyMessage.notificationExtras, pushClientType);
                }
            }

            @Override
            public void onRegister(Context context, String s, PushClientType pushClientType) {
                Logger.t(TAG)
                        .i("注册回调，" + pushClientType + "，registrationId：" + s);
                // The registration id is only logged; the event carries an empty sid.
                reportEvent("dyczc", "");
            }

            @Override
            public void onTagOperatorResult(Context context, PushOperatorResult tagOperatorResult, PushClientType pushClientType) {
                if (tagOperatorResult == null) {
                    return;
                }
                // Tags are read before the switch so they can be logged for every operation. Only
                // GET_TAGS_CODE forwards them to the listener.
                Set<String> tags = tagOperatorResult.getTags();
                int operatorCode = tagOperatorResult.getSequence();
                String operator;
                switch (operatorCode) {
                    case GET_TAGS_CODE:
                        operator = "获取标签";
                        if (pushInfoListener != null) {
                            pushInfoListener.onGetTagsResult(tagOperatorResult.getTags());
                        }
                        break;
                    case SET_TAGS_CODE:
                        operator = "设置标签";
                        break;
                    case ADD_TAG_CODE:
                        operator = "添加标签";
                        break;
                    case DELETE_TAG_CODE:
                        operator = "删除标签";
                        break;
                    case CLEAN_TAGS_CODE:
                        operator = "清空标签";
                        break;
                    default:
                        operator = "未知";
                        break;
                }
                Logger.t(TAG)
                        .i("标签操作回调，" + pushClientType + "，" + operator + "，" +
                                (tagOperatorResult.getErrorCode() == 0 ? "success" : "failed，errorCode：" + tagOperatorResult.getErrorCode()) +
                                "，tags：" + tags);
            }

            @Override
            public void onCommandResult(Context context, PushCommandMessage commandMessage, PushClientType pushClientType) {

            }
        };
    }

    /**
     * Clears the static listener, so later get-alias and get-tags replies are only logged.
     */
    public static void resetPushInfoListener() {
        pushInfoListener = null;
    }

    /**
     * A null application returns at once. PushApplicationLike and PushService.initPush both call
     * this, and each call installs a fresh listener before init2 and schedules another channel
     * check.
     */
    static void initPush(Application application) {
        if (application == null) {
            return;
        }
        PushManager2 pushManager2 = PushManager2.getInstance();

        pushManager2.setDebug2(AppGlobals.isNightMode);

        pushManager2.setMessageListener(createMessageListener());

        // The app channel is handed to the push library at init time.
        pushManager2.init2(application, ChannelUtils.getChannel());
        Logger.t(TAG).i("初始化成功");

        // 延迟后初始化通知渠道
        Observable.timer(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Long>() {
                    @Override

                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    // Runs once on the main thread, after the TIMEOUT_MILLIS (3000 ms) timer fires
                    // on the computation scheduler.
                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);
                        // Any exception from channel setup is printed here instead of propagating
                        // out of onNext.
                        try {
                            createNotificationChannel(application);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    /**
     * Replaces the single listener, so only one caller at a time receives get-alias and get-tags
     * results.
     */
    public static void setPushInfoListener(IPushInfoListener listener) {
        pushInfoListener = listener;
    }

    /**
     * Reads the registration id directly from the SDK that matches the client type. A null type,
     * or any type other than GETUI and JPUSH, yields an empty string, and the result is logged in
     * every case.
     */
    private static String fetchClientId(Context context, PushClientType pushClientType) {
        String id;
        if (pushClientType != null) {
            switch (pushClientType) {
                case GETUI:
                    id = PushManager.getInstance().getClientid(context);
                    break;
                case JPUSH:
                    id = JPushInterface.getRegistrationID(context);
                    break;
                default:
                    id = "";
                    break;
            }
        } else {
            id = "";
        }
        Logger.t(TAG)
                .i("获取注册Id，" + pushClientType + "，id：" + id);
        return id;
    }

    /**
     * Ignores a null context or an empty alias. Otherwise the current push client sets the alias
     * under SET_ALIAS_CODE, and the outcome arrives in onAliasOperatorResult.
     */
    static void setAlias2(Context context, String alias) {
        if (context == null || TextUtils.isEmpty(alias)) {
            return;
        }
        Logger.t(TAG)
                .i("设置别名,别名：" + alias);
        PushManager2.getInstance().getPushClient().setAlias(context, SET_ALIAS_CODE, alias);
    }

    /**
     * Builds the tag set from the app version name, which is skipped when empty, plus a fixed tag,
     * then adds the set under ADD_TAG_CODE. For example, version name 1.2.0 gives the two tags
     * 1.2.0 and 2345JPUSH.
     */
    static void setTags(Context context) {
        if (context == null) {
            return;
        }
        String versionName = PackageUtils.getAppVersionName(context);
        Set<String> tags = new HashSet<>();
        if (!TextUtils.isEmpty(versionName)) {
            tags.add(versionName);
        }
        tags.add("2345JPUSH");
        PushManager2.getInstance().getPushClient().addTags(context, ADD_TAG_CODE, tags);
    }

    /**
     * Asynchronous: the alias comes back through onAliasOperatorResult and reaches
     * pushInfoListener, not as a return value.
     */
    public static void requestAlias(Context context) {
        PushManager2.getInstance().getPushClient().getAlias(context, GET_ALIAS_CODE);
    }


    /**
     * Returns true only when a link was found and navigation started at once. Every link found is
     * stored in DeepLinkState and counted with a DEV_PUSH_SUCCESS event. If the user is logged in
     * and an activity is on top, the stored route is reset and the main activity router opens it.
     * Otherwise the route stays in DeepLinkState, false is returned and the caller launches the
     * app.
     */
    private static boolean handleNotificationLink(Context context, String extras, PushClientType pushClientType) {
        if (AppContextHolder.isContextSafe(context) && !TextUtils.isEmpty(extras)) {
            String link = extractLink(extras, pushClientType);
            if (TextUtils.isEmpty(link)) {
                return false;
            }
            Uri uri = Uri.parse(link);
            if (uri != null) {
                String route = uri.toString();
                DeepLinkState.getInstance().setRoute(route);
                WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication(), "DEV_PUSH_SUCCESS");
                // 已登录且存在前台页面时直接跳转
                if (LoginServiceHelper.hasLogin() && BaseApplicationLike.getInstance().getTopActivity() != null) {
                    DeepLinkState.getInstance().reset();
                    HomeServiceHelper.startMainActivityRouter(NavigationParams.builder()
                            .setContext(context)
                            .setPath(route)
                            .setInterceptable(true)
                            .build());
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Falls back to a normal launch whenever the link path returns false. That covers an unusable
     * context, empty extras, no link, or a link left in DeepLinkState because the user is not
     * logged in or no activity is on top.
     */
    static void handleNotificationClick(Context context, String extras, PushClientType pushClientType) {
        if (!handleNotificationLink(context, extras, pushClientType)) {
            HomeServiceHelper.startAppFromLaunch(context);
        }
    }

    private static String extractLink(String extras, PushClientType pushClientType) {
        if (TextUtils.isEmpty(extras)) {
            return "";
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(extras);
        if (jsonObject == null) {
            return "";
        }
        String key;
        switch (pushClientType) {
            case GETUI:
                key = LINK_KEY;
                break;
            case JPUSH:
            default:
                key = URL_KEY;
                break;
        }
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (!jsonObject.containsKey(key)) {
            return "";
        }
        String link = jsonObject.getString(key);
        if (jsonObject.containsKey(DEAL_BY_CLIENT_KEY) || jsonObject.containsKey(ACTION_KEY)) {
            String dealByClient = jsonObject.getString(DEAL_BY_CLIENT_KEY);
            String action = jsonObject.getString(ACTION_KEY);
            if (TextUtils.equals(action, DEEPLINK_ACTION) && TextUtils.equals(dealByClient, TRUE_VALUE)) {
                return link;
            } else {
                return "";
            }
        }
        return link;
    }

    /**
     * 获取第三方推送标识
     */
    public static void fetchThirdPartyId(IPushService.IThirdIdenityListener listener) {
        // With a null listener there is nowhere to report, so no SDK is queried.
        if (listener == null) {
            return;
        }

        Application application = AppContextHolder.getApplication();
        // The brand string selects which vendor SDK is asked for its push id. A brand not in the
        // switch reports a null id through onResult, not through onError.
        String brand = BrandUtil.getBrand();

        try {
            switch (brand) {
                case "huawei":
                    // The huawei token lookup runs on a new thread, so for that brand the listener
                    // is called from that thread after this method returns. Its errors go to
                    // onError there, since the outer catch never sees them.
                    new Thread(() -> {
                        try {
                            String appId = AGConnectServicesConfig.fromContext(application).getString("client/app_id");
                            String token = HmsInstanceId.getInstance(application).getToken(appId, "HMS");
                            if (listener != null) {
                                listener.onResult(brand, token);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onError(brand, e.getMessage());
                            }
                        }
                    }).start();

                    break;
                // These brands answer synchronously on the caller's thread. Any exception from
                // their SDK calls is caught below and reported through onError with its message.
                case "meizu":
                    listener.onResult(brand, com.meizu.cloud.pushsdk.PushManager.getPushId(application));
                    break;
                case "oppo":
                    listener.onResult(brand, com.heytap.msp.push.HeytapPushManager.getRegisterID());
                    break;
                case "vivo":
                    listener.onResult(brand, com.vivo.push.PushClient.getInstance(application).getRegId());
                    break;
                case "xiaomi":
                    listener.onResult(brand, com.xiaomi.mipush.sdk.MiPushClient.getRegId(application));
                    break;
                default:
                    listener.onResult(brand, null);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(brand, e.getMessage());
        }

    }

    /**
     * Always asks as JPUSH, so the id comes from JPushInterface whichever client PushManager2 is
     * using.
     */
    public static String getRegistrationId(Context context) {
        return fetchClientId(context, PushClientType.JPUSH);
    }

    /**
     * The result arrives through onTagOperatorResult under GET_TAGS_CODE and is passed to
     * pushInfoListener if one is set.
     */
    public static void requestAllTags(Context context) {
        PushManager2.getInstance().getPushClient().getAllTags(context, GET_TAGS_CODE);
    }

    /**
     * Does nothing below API 26 or without a NotificationManager. With no channels at all, it
     * creates CHANNEL_ID with high importance and the name from push_channel_name. Otherwise it
     * walks the existing channels and stops at the first null entry. CHANNEL_ID is deleted and
     * re-created when its name differs from the resource, and any other channel in
     * JIGUANG_CHANNEL_GROUP is deleted. When channels exist but CHANNEL_ID is not among them, it
     * is not created here.
     */
    static void createNotificationChannel(Application application) {
        Logger.t(TAG).i("初始化通知渠道");
        // 判读版本是否在8.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = null;
            try {
                notificationManager = (NotificationManager) application.getSystemService(
                        Context.NOTIFICATION_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (notificationManager == null) {
                return;
            }
            // 遍历所有的notificationChannel，找到id相同的，设置其名称；删除极光渠道组下的其他渠道
            List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
            if (notificationChannels == null || notificationChannels.size() == 0) {
                String channelName = application.getString(R.string.push_channel_name);
                NotificationChannel notificationChannel = new NotificationChannel(
                        CHANNEL_ID, channelName,
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
                return;
            }
            for (NotificationChannel nc : notificationChannels) {
                if (nc == null) {
                    return;
                }
                if (TextUtils.equals(nc.getId(), CHANNEL_ID)) {
                    String channelName = application.getString(R.string.push_channel_name);
                    if (!TextUtils.equals(channelName, nc.getName())) {
                        // The new name is set on the fetched channel object, which is then deleted
                        // and re-created from that same object.
                        nc.setName(channelName);
                        // Delete and create are wrapped separately, so a failed delete still lets
                        // the re-create run.
                        try {
                            notificationManager.deleteNotificationChannel(nc.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            notificationManager.createNotificationChannel(nc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        if (TextUtils.equals(JIGUANG_CHANNEL_GROUP_ID, nc.getGroup())) {
                            notificationManager.deleteNotificationChannel(nc.getId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Gives PushService.getPushChannelId the same id that createNotificationChannel manages.
     */
    static String getChannelId() {
        return CHANNEL_ID;
    }


}
