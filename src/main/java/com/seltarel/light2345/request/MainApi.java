/*
 * Wraps the app's backend calls as static methods that each build an encrypted request, send it
 * and deliver the result to a BaseCallback. Each method turns a request tag, a module name, an
 * action name and optional JSON params into a ReqData through ReqData.encryptReqData, and returns
 * without sending anything when that yields null. The ReqData's token, tag, data and version then
 * go to one of the XqApiService calls. Most pipelines retry through RetryWithDelay, parse into a
 * CommonResponse with a Fastjson or Gson transformer, sometimes unwrap with
 * CommonResponseTransformer, and switch threads through SchedulerTransformer before reaching the
 * callback. Most methods also register the callback in the shared DisposableManager under a tag,
 * and trackTag later removes entries by that tag.
 */
package com.seltarel.light2345.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.galdetix.gamezonesdk.GameSDK;
import com.seltarel.light2345.baseservice.rx.DisposableManager;
import com.seltarel.light2345.baseservice.rx.RetryWithDelay;
import com.seltarel.light2345.baseservice.rx.transformer.FastjsonTransformer;
import com.seltarel.light2345.baseservice.rx.transformer.SchedulerTransformer;
import com.seltarel.light2345.baseservice.rx.transformer.GsonTransformer;
import com.seltarel.light2345.baseservice.rx.transformer.CommonResponseTransformer;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.bean.ReqData;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.service.HttpServiceHelper;
import com.seltarel.light2345.baseservice.service.ShareServiceHelper;
import com.seltarel.light2345.baseservice.utils.Md5Utils;
import com.seltarel.light2345.baseservice.utils.NotificationSettingsUtil;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.calendar.CalendarRemindModel;
import com.seltarel.light2345.cloud.bean.CloudConfig;
import com.seltarel.light2345.dynamic.entity.DynamicEntity;
import com.seltarel.light2345.dynamic.entity.DynamicLocateEntity;
import com.seltarel.light2345.dynamic.entity.DynamicResult;
import com.seltarel.light2345.dynamic.entity.ImageUploadResult;
import com.seltarel.light2345.dynamic.entity.TopicList;
import com.seltarel.light2345.growth.bean.GrowthDialogResponse;
import com.seltarel.light2345.homepage.bean.HomeDynamicInfo;
import com.seltarel.light2345.homepage.bean.UserInfoEntity;
import com.seltarel.light2345.main.bean.ConfigChangeListBean;
import com.seltarel.light2345.main.bean.ConfigListData;
import com.seltarel.light2345.main.bean.FirstInstallEntity;
import com.seltarel.light2345.main.bean.GiftBagCoinEntity;
import com.seltarel.light2345.main.bean.GiftBagInforEntity;
import com.seltarel.light2345.main.bean.GuideNotificationEntity;
import com.seltarel.light2345.main.bean.GuideWindowData;
import com.seltarel.light2345.main.bean.HomePageInfo;
import com.seltarel.light2345.main.bean.ManorPropertyInfo;
import com.seltarel.light2345.main.bean.OpenScreenAdConfig;
import com.seltarel.light2345.main.bean.PropertyInfo;
import com.seltarel.light2345.main.bean.SignGainEntity;
import com.seltarel.light2345.main.bean.SignRemindTaskEntity;
import com.seltarel.light2345.main.bean.SquareTaskInfo;
import com.seltarel.light2345.main.bean.SquareTitleInfo;
import com.seltarel.light2345.main.chatswitch.GroupSwitchBean;
import com.seltarel.light2345.main.guide.guideframe.ShellResponse;
import com.seltarel.light2345.pay.bean.BindAliPayResponse;
import com.seltarel.light2345.pay.bean.WeChatBoundModel;
import com.seltarel.light2345.permission.PermissionRequestEntity;
import com.seltarel.light2345.share.bean.ShareConfig;
import com.seltarel.light2345.share.business.imagepage.ShareImageConfig;
import com.seltarel.light2345.utils.JumpHelper;
import com.seltarel.light2345.webview.bean.DoTaskDataModel;
import com.seltarel.light2345.webview.bean.TaskListDataModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

/**
 * 应用内各业务接口调用
 */
public class MainApi {
    //获取首次安装信息
    public static void getFirstInstall(BaseCallback<FirstInstallEntity> baseCallback) {
        // Uses the four-argument overload: request tag, module, action and callback, with no
        // params. The same callback is passed here and subscribed below, so encryptReqData can
        // reach it before any network call.
        ReqData reqData = ReqData.encryptReqData("firstInstall", "MainPage", "firstInstall", baseCallback);
        // A null ReqData ends the call at once. Nothing is sent, no pipeline is built and the
        // callback is not registered, so trackTag with this tag has no effect afterwards.
        if (reqData == null) {
            return;
        }
        // The service is created per call for the current environment. RetryWithDelay decides when
        // a failed request is resubscribed. FastjsonTransformer parses the body into
        // CommonResponse<FirstInstallEntity> using the anonymous TypeReference, which keeps the
        // generic argument at runtime. CommonResponseTransformer then reduces that to the inner
        // entity, which is why the callback is typed BaseCallback<FirstInstallEntity> and not a
        // CommonResponse. SchedulerTransformer is applied last, so it governs the threads on which
        // the callback receives results.
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer(new TypeReference<CommonResponse<FirstInstallEntity>>() {
                }))
                .compose(new CommonResponseTransformer())
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        // Registration happens after subscribing and uses reqData.tag, here "firstInstall". A
        // later trackTag("firstInstall") is what reaches this callback through DisposableManager.
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    /**
     * 获取福袋
     */
    public static void getLuckBag(int type, BaseCallback<CommonResponse<GiftBagCoinEntity>> commonBaseCallback) {
        JSONObject params = new JSONObject();
        // The int argument is sent under the key day_info. For example, type 3 becomes
        // {"day_info":3} before encryption.
        params.put("day_info", type);
        ReqData reqData = ReqData.encryptReqData("luck_bag", "Sign", "getLuckBag", params, commonBaseCallback);
        if (reqData == null) {
            return;
        }
        // There is no CommonResponseTransformer here, so the callback receives the whole
        // CommonResponse wrapper and must inspect it itself. This call is not registered with
        // DisposableManager, so trackTag cannot reach it.
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<GiftBagCoinEntity>>(new TypeReference<CommonResponse<GiftBagCoinEntity>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(commonBaseCallback);
    }


    //获取签到信息
    public static void getSignIndex(BaseCallback<CommonResponse<SignGainEntity>> baseCallback) {
        // No params are sent, only the tag "SignIndex" and the Sign/Index route.
        ReqData reqData = ReqData.encryptReqData("SignIndex", "Sign", "Index", baseCallback);
        if (reqData == null) {
            return;
        }
        // The callback gets the raw CommonResponse<SignGainEntity>, because no unwrapping
        // transformer is composed.
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<SignGainEntity>>(new TypeReference<CommonResponse<SignGainEntity>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    /**
     * 获取庄园信息
     */
    public static void getManorHomePage(BaseCallback<CommonResponse<HomePageInfo>> baseCallback) {
        // The params are built fresh on each call by buildTaskFlags, so they reflect the
        // notification switch and step-support state at the moment of the request rather than any
        // cached value.
        ReqData reqData = ReqData.encryptReqData("ManorMain_manorIndex", "ManorMain", "manorIndex", buildTaskFlags(), baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<HomePageInfo>>(new TypeReference<CommonResponse<HomePageInfo>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    /**
     * 获取头条开关
     */
    public static <T> void getToutiaoOpen(BaseCallback<String> baseCallback) {
        ReqData reqData = ReqData.encryptReqData("toutiaoOpen", "Orchard", "toutiaoOpen", baseCallback);
        if (reqData == null) {
            return;
        }
        // CommonResponseTransformer reduces CommonResponse<String> to its String payload, matching
        // the BaseCallback<String> parameter. This call is not registered with DisposableManager.
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<String>>(new TypeReference<CommonResponse<String>>() {
                }))
                .compose(new CommonResponseTransformer())
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
    }

    /**
     * 获取聊天广场任务列表
     */
    public static void getSquareTaskList(BaseCallback<CommonResponse<SquareTaskInfo>> baseCallback) {
        // Passes params explicitly as null through the five-argument overload instead of using the
        // four-argument form.
        ReqData reqData = ReqData.encryptReqData("ChatSquare_taskList", "ChatSquare", "taskList", null, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<SquareTaskInfo>>(new TypeReference<CommonResponse<SquareTaskInfo>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    /**
     * 获取权限SDK配置
     */
    public static void getPermissionSdkConfig(BaseCallback<CommonResponse<PermissionRequestEntity>> baseCallback) {
        // Uses the seven-argument overload, which takes an extra "4" before the module name and a
        // false flag after the params. reportAppActive is the only other method here that uses
        // this form.
        ReqData reqData = ReqData.encryptReqData("permissionSDKConfig",
                "4", "PermissionSDK", "sdkConfig", null, false, baseCallback);
        if (reqData == null) {
            return;
        }
        // Goes through requestTouristApi instead of requestAppApi. It is not registered with
        // DisposableManager afterwards.
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestTouristApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<PermissionRequestEntity>>(new TypeReference<CommonResponse<PermissionRequestEntity>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
    }

    /**
     * 获取签到礼包详情
     */
    public static void getLuckBagDetail(BaseCallback<CommonResponse<GiftBagInforEntity>> baseCallback) {
        JSONObject params = new JSONObject();
        // The luck bag type is fixed to "sign" and cannot be chosen by the caller, unlike
        // getLuckBag, which takes an int.
        params.put("luckBagType", "sign");
        ReqData reqData = ReqData.encryptReqData("luckBagDetail", "LuckBag", "Detail", params, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<GiftBagInforEntity>>(new TypeReference<CommonResponse<GiftBagInforEntity>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
    }


    /**
     * 获取信息流开关
     */
    public static void getInfoStreamSwitch(BaseCallback<CommonResponse<CloudConfig>> baseCallback) {
        // The tag "infoStreamSwitch" is also the key under which the callback is registered below.
        ReqData reqData = ReqData.encryptReqData("infoStreamSwitch", "InfoStream", "getSwitch", baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<CloudConfig>>(new TypeReference<CommonResponse<CloudConfig>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    /**
     * 获取开屏广告
     */
    public static void getOpenScreenAd(BaseCallback<CommonResponse<OpenScreenAdConfig>> baseCallback) {
        // The request tag "guideAdvertisement" differs from the action name "GuideAdvertisement"
        // only in case. trackTag must use the tag exactly as written here.
        ReqData reqData = ReqData.encryptReqData("guideAdvertisement", "Guide", "GuideAdvertisement", baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<OpenScreenAdConfig>>(new TypeReference<CommonResponse<OpenScreenAdConfig>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }


    /**
     * 获取引导弹窗信息
     */
    public static void getGuideWindow(String alipayPackageName, BaseCallback<GuideWindowData> guideWindowDataBaseCallback) {
        JSONObject params = new JSONObject();
        // channelType is whatever JumpHelper.getJumpType returns for the application context at
        // call time.
        params.put("channelType", JumpHelper.getJumpType(AppContextHolder.getApplication2()));
        // isAlipayInstalled is the boolean result of checking the package name passed in by the
        // caller. The caller therefore chooses which package counts.
        params.put("isAlipayInstalled", PackageUtils.isPackageInstalled(AppContextHolder.getApplication2(), alipayPackageName));
        ReqData reqData = ReqData.encryptReqData("guideInfo", "Guide", "GuideWindow", params, guideWindowDataBaseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<GuideWindowData>>(new TypeReference<CommonResponse<GuideWindowData>>() {
                }))
                .compose(new CommonResponseTransformer())
                .compose(new SchedulerTransformer())
                .subscribe(guideWindowDataBaseCallback);
        // Registered under "guideInfo", the tag given to encryptReqData above.
        DisposableManager.getInstance().add(reqData.tag, guideWindowDataBaseCallback);
    }

    /**
     * 推送通知引导页信息
     */
    public static void getNotificationGuide(BaseCallback<GuideNotificationEntity> baseCallback) {
        ReqData reqData = ReqData.encryptReqData("NotificationGuide", "NotificationGuide", "Index", baseCallback);
        if (reqData == null) {
            return;
        }
        // The callback receives the unwrapped GuideNotificationEntity. This call is not registered
        // with DisposableManager.
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<GuideNotificationEntity>>(new TypeReference<CommonResponse<GuideNotificationEntity>>() {
                }))
                .compose(new CommonResponseTransformer())
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
    }


    /**
     * 获取群聊开关
     */
    public static void getGroupSwitchConfig(BaseCallback<CommonResponse<GroupSwitchBean>> baseCallback) {
        // Sends no params, so the ManorMain/getConfigByTab request carries only the token and tag
        // data produced by encryptReqData.
        ReqData reqData = ReqData.encryptReqData("ManorMain_getConfigByTab", "ManorMain", "getConfigByTab", baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<GroupSwitchBean>>(new TypeReference<CommonResponse<GroupSwitchBean>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    /**
     * 获取日历提醒信息
     */
    public static void getCalendarRemind(BaseCallback<CalendarRemindModel> baseCallback) {
        // The response is unwrapped to CalendarRemindModel below. reportNoticedFlag uses the same
        // Calendar module with a different action and tag.
        ReqData reqData = ReqData.encryptReqData("calendarRemind", "Calendar", "remind", baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<CalendarRemindModel>>(new TypeReference<CommonResponse<CalendarRemindModel>>() {
                }))
                .compose(new CommonResponseTransformer())
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }


    /**
     * 取消此请求，tag是用来取消之前的请求
     */
    public static void trackTag(String tag) {
        // Removes whatever DisposableManager holds under this tag. Only methods that called add
        // with the same string are affected. For example, trackTag("calendarRemind") reaches
        // getCalendarRemind's callback. uploadImage registers under the caller's own tag instead
        // of its request tag.
        DisposableManager.getInstance().remove(tag);
    }

    /**
     * 获取聊天广场标题
     */
    public static void getSquareTitleBar(BaseCallback<CommonResponse<SquareTitleInfo>> baseCallback) {
        // Same module as getSquareTaskList and getTopics, but a separate tag, so each can be
        // removed through trackTag on its own.
        ReqData reqData = ReqData.encryptReqData("ChatSquare_titleBar", "ChatSquare", "titleBar", null, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<SquareTitleInfo>>(new TypeReference<CommonResponse<SquareTitleInfo>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    /**
     * 获取用户配置信息
     */
    public static void getUserConfigInfo(int type, BaseCallback<ConfigListData> baseCallback) {
        JSONObject params = new JSONObject();
        // The int argument is sent as configType. getUserConfigStateNew uses the same Config
        // module with a list body instead.
        params.put("configType", type);
        ReqData reqData = ReqData.encryptReqData("userConfigInfo", "Config", "UserConfigInfo", params, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<ConfigListData>>(new TypeReference<CommonResponse<ConfigListData>>() {
                }))
                .compose(new CommonResponseTransformer())
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }


    /**
     * Fetches manor property data with no params. The response is unwrapped so the callback
     * receives ManorPropertyInfo directly, and the callback is registered under
     * "ManorMain_property".
     */
    public static void getManorProperty(BaseCallback<ManorPropertyInfo> baseCallback) {
        ReqData reqData = ReqData.encryptReqData("ManorMain_property", "ManorMain", "property",  baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<ManorPropertyInfo>>(new TypeReference<CommonResponse<ManorPropertyInfo>>() {
                }))
                .compose(new CommonResponseTransformer())
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    /**
     * 获取用户资产信息
     */
    public static void getUserPropertyInfo(BaseCallback<PropertyInfo> baseCallback) {
        // Unlike getManorProperty, this goes to the UserProperty/info route with the tag
        // "UserPropertyInfo". The result is also unwrapped to the entity.
        ReqData reqData = ReqData.encryptReqData("UserPropertyInfo", "UserProperty", "info", baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<PropertyInfo>>(new TypeReference<CommonResponse<PropertyInfo>>() {
                }))
                .compose(new CommonResponseTransformer())
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    /**
     * 获取新用户首页引导
     */
    public static void getNewUserGuide(int userGuide, BaseCallback<CommonResponse<ShellResponse>> baseCallback) {
        JSONObject params = new JSONObject();
        // The caller's userGuide int is sent unchanged. This call is not registered with
        // DisposableManager.
        params.put("userGuide", userGuide);
        ReqData reqData = ReqData.encryptReqData("newUsersGuide_Index", "NewUsersGuide", "Index", params, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<ShellResponse>>(new TypeReference<CommonResponse<ShellResponse>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
    }

    /**
     * 检查剪贴板中的好友文本
     */
    public static <T> void checkFriendClipboard(String text, BaseCallback<CommonResponse<String>> baseCallback) {
        JSONObject params = new JSONObject();
        // The caller's text is sent as is under the key text. No trimming or empty check happens
        // here.
        params.put("text", text);
        ReqData reqData = ReqData.encryptReqData("friends_friendCheckClipBoard", "Friends", "friendCheckClipBoard",
                params, baseCallback);
        if (reqData == null) {
            return;
        }
        // Goes through requestWebApi rather than requestAppApi. likeDynamic is the only other
        // method here that does so.
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestWebApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<String>>(new TypeReference<CommonResponse<String>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    /**
     * Requests share settings for the given shareType int. The callback gets the raw
     * CommonResponse<ShareConfig> and is registered under "shareInfo".
     */
    public static void getShareConfig(int shareType, BaseCallback<CommonResponse<ShareConfig>> baseCallback) {
        JSONObject params = new JSONObject();
        params.put("shareType", shareType);
        ReqData reqData = ReqData.encryptReqData("shareInfo", "ShareInfo", "Index", params, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<ShareConfig>>(new TypeReference<CommonResponse<ShareConfig>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    /**
     * 绑定微信信息
     */
    public static void bindWechat(String wechatUserInfo, BaseCallback<CommonResponse<WeChatBoundModel>> baseCallback) {
        JSONObject params = new JSONObject();
        params.put("wechatUserInfo", wechatUserInfo);
        // wechatKey carries the MD5 digest, computed by Md5Utils, of the current WeChat app id
        // from ShareServiceHelper, not the id itself.
        params.put("wechatKey", Md5Utils.md5OfString(ShareServiceHelper.getCurWeChatAppId()));
        ReqData reqData = ReqData.encryptReqData("wechatBind", "Wechat", "bind", params, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<WeChatBoundModel>>(new TypeReference<CommonResponse<WeChatBoundModel>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    /**
     * 完成任务
     */
    public static void doKankanTask(String mediaId, int taskId, String taskTag, BaseCallback<CommonResponse<DoTaskDataModel>> baseCallback) {
        JSONObject params = new JSONObject();
        params.put("mediaId", mediaId);
        params.put("taskId", taskId);
        // The taskTag argument is sent under the key type, next to mediaId and taskId. For
        // example, ("m1", 7, "video") becomes {"mediaId":"m1","taskId":7,"type":"video"}.
        params.put("type", taskTag);
        ReqData reqData = ReqData.encryptReqData("kkzDoTask", "Kankanzhuan", "DoTask", params, baseCallback);
        if (reqData == null) {
            return;
        }
        // The result arrives as a raw CommonResponse, and this call is not registered with
        // DisposableManager.
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<DoTaskDataModel>>(new TypeReference<CommonResponse<DoTaskDataModel>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
    }

    /**
     * 绑定支付宝
     */
    public static void bindAliPay(String name, String aliPayId, BaseCallback<CommonResponse<BindAliPayResponse>> baseCallback) {
        JSONObject params = new JSONObject();
        params.put("name", name);
        // The aliPayId argument goes out under the key alipayId, next to name. Both are sent
        // without any check here.
        params.put("alipayId", aliPayId);
        ReqData reqData = ReqData.encryptReqData("bindAliPay", "Alipay", "Bind", params, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<BindAliPayResponse>>(new TypeReference<CommonResponse<BindAliPayResponse>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    /**
     * 获取分享图片配置
     */
    public static void getShareImageConfig(int shareType, BaseCallback<CommonResponse<ShareImageConfig>> baseCallback) {
        JSONObject params = new JSONObject();
        params.put("shareType", shareType);
        // Uses the same ShareInfo module as getShareConfig but the ShareImg action and the tag
        // "sharePicConfig". A trackTag call on one of these leaves the other alone.
        ReqData reqData = ReqData.encryptReqData("sharePicConfig", "ShareInfo", "ShareImg", params, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<ShareImageConfig>>(new TypeReference<CommonResponse<ShareImageConfig>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    /**
     * 获取成长弹窗信息
     */
    public static void getGrowthDialog(int levelOnly, BaseCallback<CommonResponse<GrowthDialogResponse>> shellResponseBaseCallback) {
        JSONObject params = new JSONObject();
        // levelOnly is sent as the caller's int, unchanged.
        params.put("levelOnly", levelOnly);
        ReqData reqData = ReqData.encryptReqData("growthDialog", "GrowDialog", "Index", params, shellResponseBaseCallback);
        if (reqData == null) {
            return;
        }
        // Calls requestGrowApi and composes no parsing transformer. The element type delivered to
        // the callback therefore comes from how that service method is declared. This call is not
        // registered with DisposableManager.
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestGrowApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new SchedulerTransformer())
                .subscribe(shellResponseBaseCallback);
    }

    /**
     * 请求验证码
     */
    public static void requestTxPasswordCode(String phoneNum, final BaseCallback<CommonResponse> baseCallback) {
        JSONObject params = new JSONObject();
        params.put("phoneNumber", phoneNum);
        // passwordState is the fixed string "10". checkVerifyCode sends the same phoneNumber and
        // passwordState pair along with the code.
        params.put("passwordState", "10");
        ReqData reqData = ReqData.encryptReqData("verifyCode", "VerifyCode", "GetTxPasswordVerifyCode", params, baseCallback);
        if (reqData == null) {
            return;
        }
        // Parses into the raw, non-generic CommonResponse, so any data payload is not bound to a
        // specific bean type.
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse>(new TypeReference<CommonResponse>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }


    /**
     * Fetches the current user's info through ChatHome/userInfo. The result is unwrapped to
     * UserInfoEntity and the callback is registered under "ChatHome_userInfo".
     */
    public static void getUserInfo(BaseCallback<UserInfoEntity> baseCallback) {
        ReqData reqData = ReqData.encryptReqData("ChatHome_userInfo", "ChatHome", "userInfo", baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<UserInfoEntity>>(new TypeReference<CommonResponse<UserInfoEntity>>() {
                }))
                .compose(new CommonResponseTransformer())
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    public static void getKankanTaskList(BaseCallback<CommonResponse<TaskListDataModel>> baseCallback) {
        // An empty JSONObject is passed as params rather than null, unlike getSquareTaskList and
        // getSquareTitleBar, which pass null.
        JSONObject params = new JSONObject();

        ReqData reqData = ReqData.encryptReqData("kkzIndex", "Kankanzhuan", "Index", params, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<TaskListDataModel>>(new TypeReference<CommonResponse<TaskListDataModel>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
    }

    /**
     * 上报应用活跃
     */
    public static void reportAppActive(BaseCallback<CommonResponse<Object>> baseCallback) {
        // Uses the seven-argument overload with the same "4" and false values as
        // getPermissionSdkConfig, and goes through requestTouristApi below.
        ReqData reqData = ReqData.encryptReqData("AppActive_report", "4",
                "AppActive", "report", null, false, baseCallback);
        if (reqData == null) {
            return;
        }
        // Parses with GsonTransformer instead of FastjsonTransformer, still driven by a fastjson
        // TypeReference. The payload type is Object, so the data is not bound to a bean.
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestTouristApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new GsonTransformer<CommonResponse<Object>>(new TypeReference<CommonResponse<Object>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    /**
     * 获取话题列表
     */
    public static void getTopics(BaseCallback<CommonResponse<TopicList>> baseCallback) {
        ReqData reqData = ReqData.encryptReqData("ChatSquare_topics", "ChatSquare", "topics", baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<TopicList>>(new TypeReference<CommonResponse<TopicList>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    public static void likeDynamic(String topicId, String dynamicId, BaseCallback<CommonResponse<Object>> baseCallback) {
        JSONObject params = new JSONObject();
        params.put("dynamicId", dynamicId);
        params.put("topicId", topicId);
        // Both ids go in the body, and the request is sent through requestWebApi. The reply is an
        // untyped CommonResponse<Object>.
        ReqData reqData = ReqData.encryptReqData("ChatSquare_likeDynamic", "ChatSquare", "likeDynamic", params, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestWebApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<Object>>(new TypeReference<CommonResponse<Object>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    /**
     * Builds the flags sent by getManorHomePage. dailyTasksArr is always present, possibly empty,
     * while noShowTasks is added only when it has an entry. For example, a switch state of 0 with
     * no step support gives
     * {"dailyTasksArr":["xq_open_notification"],"noShowTasks":["third_app_zoulu"]}. A non-zero
     * state with step support gives {"dailyTasksArr":[]}.
     */
    private static JSONObject buildTaskFlags() {
        JSONObject params = new JSONObject();
        List<String> noShowTaskArr = new ArrayList<>();
        List<String> dailyTasksArr = new ArrayList<>();
        // Only a switch state of exactly 0 adds the notification task. Any other value leaves the
        // list empty.
        if (NotificationSettingsUtil.getSwitchState() == 0) {
            dailyTasksArr.add("xq_open_notification");
        }
        // The list is put even when empty, so the key is always sent.
        params.put("dailyTasksArr", dailyTasksArr);
        if (!GameSDK.checkStepSupport()) {
            noShowTaskArr.add("third_app_zoulu");
        }
        // Omits the key entirely instead of sending an empty list when step support is available.
        if (!noShowTaskArr.isEmpty()) {
            params.put("noShowTasks", noShowTaskArr);
        }
        return params;
    }

    public static void getOthersInfo(String userId, BaseCallback<UserInfoEntity> baseCallback) {
        JSONObject params = new JSONObject();
        // The userId argument is sent under the key userUid. The result is the same UserInfoEntity
        // type that getUserInfo returns, also unwrapped.
        params.put("userUid", userId);
        ReqData reqData = ReqData.encryptReqData("ChatHome_othersInfo", "ChatHome", "othersInfo", params, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<UserInfoEntity>>(new TypeReference<CommonResponse<UserInfoEntity>>() {
                }))
                .compose(new CommonResponseTransformer())
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    public static void getUserConfigStateNew(List<ConfigListData.ConfigInfo> dataList, BaseCallback<CommonResponse<ConfigChangeListBean>> baseCallback) {
        JSONObject params = new JSONObject();
        // The list is put as is under configList and serialized by fastjson with the rest of the
        // params. A null or empty list is passed through unchecked.
        params.put("configList",dataList);
        ReqData reqData = ReqData.encryptReqData("userConfigStateNew", "Config", "UserConfigStateNew", params, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<ConfigChangeListBean>>(new TypeReference<CommonResponse<ConfigChangeListBean>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    public static void getSignNoticeSwitch(JSONObject params, BaseCallback<CommonResponse<SignRemindTaskEntity>> baseCallback) {
        // The params are built entirely by the caller and passed straight to encryptReqData.
        ReqData reqData = ReqData.encryptReqData("SignNoticeSwitch", "SignNoticeSwitch", "Index", params, baseCallback);
        if (reqData == null) {
            return;
        }
        // Parsed with GsonTransformer, like reportAppActive and reportNoticedFlag.
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new GsonTransformer<CommonResponse<SignRemindTaskEntity>>(new TypeReference<CommonResponse<SignRemindTaskEntity>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    /**
     * The caller supplies the transformer, so the caller decides how the response is parsed and
     * what T the callback receives. No CommonResponse type is fixed here.
     */
    public static <T> void getTaskVisit(JSONObject params, FastjsonTransformer<T> transformer, BaseCallback<T> baseCallback) {
        ReqData reqData = ReqData.encryptReqData("taskVisit", "TaskVisit", "Index", params, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(transformer)
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);

    }

    public static void checkVerifyCode(String phoneNum, String code, BaseCallback<CommonResponse> baseCallback) {
        JSONObject params = new JSONObject();
        params.put("phoneNumber", phoneNum);
        params.put("passwordState", "10");
        // The same phoneNumber and passwordState "10" as requestTxPasswordCode, plus the code the
        // user entered.
        params.put("verifyCode", code);
        ReqData reqData = ReqData.encryptReqData("checkVerifyCode", "VerifyCode", "checkVerifyCode", params, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse>(new TypeReference<CommonResponse>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    public static void publishDynamic(String dynamicId, @NonNull String content, JSONArray images, String topicId, DynamicLocateEntity location,
                                      BaseCallback<CommonResponse<DynamicResult>> baseCallback) {
        JSONObject params = new JSONObject();
        // content and images are always put. images may be null, since it is not checked here.
        params.put("content", content);
        params.put("images", images);
        // dynamicId is included only when non-empty, so the same method serves calls with and
        // without an existing id. For example, dynamicId "" with topicId "t9" and no location
        // sends content, images and topicId only.
        if (!TextUtils.isEmpty(dynamicId)) {
            params.put("dynamicId", dynamicId);
        }
        if (!TextUtils.isEmpty(topicId)) {
            params.put("topicId", topicId);
        }
        // location is added as the DynamicLocateEntity object and serialized by fastjson together
        // with the other params.
        if (location != null) {
            params.put("location", location);
        }

        ReqData reqData = ReqData.encryptReqData("ChatSquare_publishDynamic", "ChatSquare", "publishDynamic", params, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<DynamicResult>>(new TypeReference<CommonResponse<DynamicResult>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }


    /**
     * Requests one dynamic's detail by id. The callback gets the raw CommonResponse<DynamicEntity>
     * and is registered under "ChatSquare_publishDynamicDetail".
     */
    public static void getPublishDynamicDetail(String dynamicId, BaseCallback<CommonResponse<DynamicEntity>> baseCallback) {
        JSONObject params = new JSONObject();
        params.put("dynamicId", dynamicId);
        ReqData reqData = ReqData.encryptReqData("ChatSquare_publishDynamicDetail", "ChatSquare", "publishDynamicDetail", params, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<DynamicEntity>>(new TypeReference<CommonResponse<DynamicEntity>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }

    public static void uploadImage(String tag, MultipartBody.Part body, BaseCallback<CommonResponse<ImageUploadResult>> baseCallback) {
        // Encrypts no params. The image travels separately as the multipart body.
        ReqData reqData = ReqData.encryptReqData("ChatSquare_upload", "ChatSquare", "upload", baseCallback);
        if (reqData == null) {
            return;
        }
        // This pipeline has no retryWhen and no parsing transformer. A failed upload is delivered
        // once, and the result type comes from how requestUploadApi is declared.
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestUploadApi(reqData.token, reqData.tag, reqData.data, reqData.version, body)
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        // Registers under the caller-supplied tag, not reqData.tag. To reach this callback,
        // trackTag must be given that same caller tag.
        DisposableManager.getInstance().add(tag, baseCallback);
    }

    public static void getHomeDynamic(int dynamicTime, String dynamicId, BaseCallback<CommonResponse<HomeDynamicInfo>> baseCallback) {
        JSONObject params = new JSONObject();
        // dynamicTime is sent as lastDynamicTime, and the dynamicId argument goes out under the
        // key dynamicUid. This call is not registered with DisposableManager.
        params.put("lastDynamicTime", dynamicTime);
        params.put("dynamicUid", dynamicId);
        ReqData reqData = ReqData.encryptReqData("ChatHome_homeDynamic", "ChatHome", "homeDynamic", params, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new FastjsonTransformer<CommonResponse<HomeDynamicInfo>>(new TypeReference<CommonResponse<HomeDynamicInfo>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
    }

    public static void reportNoticedFlag(JSONObject params, BaseCallback<CommonResponse<Object>> baseCallback) {
        // Caller-built params are sent to Calendar/noticedFlag. The reply is parsed by Gson into
        // an untyped CommonResponse<Object>.
        ReqData reqData = ReqData.encryptReqData("calendarRemind_noticedFlag", "Calendar", "noticedFlag", params, baseCallback);
        if (reqData == null) {
            return;
        }
        HttpServiceHelper.createServiceForEnv(XqApiService.class)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(new RetryWithDelay())
                .compose(new GsonTransformer<CommonResponse<Object>>(new TypeReference<CommonResponse<Object>>() {
                }))
                .compose(new SchedulerTransformer())
                .subscribe(baseCallback);
        DisposableManager.getInstance().add(reqData.tag, baseCallback);
    }


}
