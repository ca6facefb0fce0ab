/*
 * Receives JSON messages that the web page sends through the JS bridge, reads their "method" field
 * and runs the matching native action, answering each one through the supplied callback. Actions
 * include reporting app, login and device state, launching screens, other apps and deep links,
 * clipboard, Base64 and encryption work, step data and container UI control. Actions on the
 * hosting game screen go through a weakly held GameFragmentCallback that is looked up again on
 * every call. Shared settings and listeners come from the SdkConfig singleton, and most helper
 * work and reply formatting is delegated to ActivityChecker. Overrides of PublicHandler answer the
 * base bridge's login, user-info and new-window requests from the same login callback.
 */
package com.galdetix.gamezonesdk.jsbridge;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Base64;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zensanor.xbridge.H5UserInfo;
import com.zensanor.xbridge.PublicHandler;
import com.galdetix.gamezonesdk.ActivityChecker;
import com.galdetix.gamezonesdk.SdkConfig;
import com.galdetix.gamezonesdk.bean.AppVersionInfo;
import com.galdetix.gamezonesdk.bean.DeviceInfo;
import com.galdetix.gamezonesdk.bean.LoginInfo;
import com.galdetix.gamezonesdk.bean.PublicUserInfo;
import com.galdetix.gamezonesdk.bean.WebviewGestureControl;
import com.galdetix.gamezonesdk.view.DeviceInfoProvider;
import com.galdetix.gamezonesdk.view.GameStateListener;
import com.galdetix.gamezonesdk.feature.report.ReportSession;
import com.galdetix.gamezonesdk.feature.seriesgame.StepDataTask;
import com.galdetix.gamezonesdk.game.DailyTaskDialogListener;
import com.galdetix.gamezonesdk.game.LoginCallback;
import com.galdetix.gamezonesdk.game.ui.GameActivity;
import com.galdetix.gamezonesdk.pedometer.StepCounter;
import com.galdetix.gamezonesdk.pedometer.StepManager;
import com.galdetix.gamezonesdk.util.device.DeviceYearCache;
import com.galdetix.gamezonesdk.util.JsonUtils;
import com.galdetix.gamezonesdk.seclib.SecService;
import com.galdetix.gamezonesdk.step.bean.StepParamItemEntity;
import com.galdetix.gamezonesdk.utils.AsyncExecutor;
import com.tencent.qqmini.sdk.MiniSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js 交互
 */
public class JsBridgeHandler extends PublicHandler {
    /**
     * Held weakly so the bridge never keeps the game screen alive; every case calls get() again,
     * and a cleared reference leads to a 416 reply, no reply, or a delegate receiving null,
     * depending on the method.
     */
    public WeakReference<GameFragmentCallback> webContainer;

    /**
     * The callback is wrapped at construction and never replaced, so one handler serves one game
     * screen for its whole life.
     */
    public JsBridgeHandler(GameFragmentCallback fragmentCallback) {
        super();
        this.webContainer = new WeakReference<>(fragmentCallback);
    }

    /**
     * Entry point the bridge base class calls for custom events; any Throwable escaping dispatch,
     * such as a JSONException from a malformed payload, is printed and swallowed, and in that case
     * the page gets no reply at all.
     */
    @Override
    public void handlerCustom(Context context, String event, CallBackFunction callBackFunction) {
        try {
            dispatch(context, event, callBackFunction);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Reads the method name from the event JSON and switches on it; most branches finish with
     * exactly one respond call, and a thrown exception leaves handlerCustom to catch it with no
     * reply sent.
     */
    public final void dispatch(Context context, String event, CallBackFunction function) throws JSONException {
        // js 发给 android 的数据
        ActivityChecker.log("GameZone.GAME", "-------->", event);
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // Every action answers through this callback, so without one nothing is done at all.
        if (function == null) {
            return;
        }
        String method = null;
        // A parse failure is only logged; method stays null and the empty check below returns
        // without a reply.
        try {
            JSONObject jsonObject = new JSONObject(event);
            method = jsonObject.optString("method");
        } catch (Throwable t) {
            ActivityChecker.logError("GameZone.GAME", "get method name encounter exception:", t.getMessage());
        }
        if (TextUtils.isEmpty(method)) {
            return;
        }
        switch (method) {
            case "jsCallJavaAppVersionCode":
                AppVersionInfo appVersionInfo = SdkConfig.getInstance().appVersionInfo;
                // When the host never set a version, a fresh AppVersionInfo with code 500 is
                // serialized instead, so the page still gets an object.
                if (appVersionInfo == null) {
                    ActivityChecker.log("GameZone.GAME", "appVersionInfo is null");
                    appVersionInfo = new AppVersionInfo();
                    appVersionInfo.setCode(500);
                }
                ActivityChecker.respond(function, ActivityChecker.toJson(appVersionInfo));
                break;
            case "jsCallJavaUserInfo":
                LoginCallback loginCallback = SdkConfig.getInstance().loginCallback;
                // No login callback registered means login state is unknown, answered with 500.
                if (loginCallback == null) {
                    ActivityChecker.log("GameZone.GAME", "login callback is null");
                    ActivityChecker.respond(function, 500);
                    break;
                }
                // Logged-in users get the serialized LoginInfo; logged-out users get 400. A
                // logged-in callback returning null info leads to no reply.
                if (loginCallback.isLogin()) {
                    LoginInfo loginInfo = loginCallback.getLoginInfo();
                    if (loginInfo != null) {
                        ActivityChecker.respond(function, ActivityChecker.toJson(loginInfo));
                    }
                } else {
                    ActivityChecker.respond(function, 400);
                }
                break;
            case "jsCallJavaReLogin":
                LoginCallback reLoginCallback = SdkConfig.getInstance().loginCallback;
                // The login screen is opened first and 200 is sent right away, before the user has
                // finished logging in.
                if (reLoginCallback != null) {
                    reLoginCallback.gotoLogin(context);
                    ActivityChecker.respond(function, 200);
                    break;
                }
                ActivityChecker.log("GameZone.GAME", "LoginCallback is null");
                ActivityChecker.respond(function, 411);
                break;
            case "jsCallJavaQueryAPP":
                // Without a context the package manager is unreachable, so this branch ends with
                // no reply.
                if (context == null) {
                    break;
                }
                String packageName = ActivityChecker.getPayload(event);
                if (TextUtils.isEmpty(packageName)) {
                    ActivityChecker.respond(function, 405);
                    break;
                }
                PackageManager queryPackageManager = context.getPackageManager();
                if (queryPackageManager != null) {
                    try {
                        // getPackageInfo throws when the package is not installed; that is logged
                        // and the flow falls to the 407 reply. Example: an installed package with
                        // versionCode 12 gives {"code":200,"versioncode":12}.
                        PackageInfo packageInfo = queryPackageManager.getPackageInfo(packageName, 0);
                        if (packageInfo != null) {
                            int versionCode = packageInfo.versionCode;
                            JSONObject versionJson = new JSONObject();
                            versionJson.put("code", 200);
                            versionJson.put("versioncode", versionCode);
                            ActivityChecker.respond(function, versionJson.toString());
                            // Leaves the switch so the 407 reply below is reached only on failure.
                            break;
                        }
                    } catch (Throwable t) {
                        ActivityChecker.log("GameZone.GAME", packageName, "is not found");
                    }
                }
                ActivityChecker.respond(function, 407);
                break;
            case "jsCallJavaGetDeviceInfo":
                DeviceInfoProvider deviceInfoProvider = SdkConfig.getInstance().deviceInfoProvider;
                DeviceInfo deviceInfo = null;
                if (deviceInfoProvider != null) {
                    deviceInfo = deviceInfoProvider.getDeviceInfo();
                }
                if (deviceInfo != null) {
                    // Height and density come from the system resources rather than from the
                    // context, and the values are written onto the provider's object before it is
                    // serialized.
                    deviceInfo.setHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
                    deviceInfo.setWidth(ActivityChecker.getScreenWidth());
                    deviceInfo.setDensity(Resources.getSystem().getDisplayMetrics().density);

                    JSONObject out = new JSONObject();
                    out.put("code", 200);
                    // toJson output is parsed again so "data" reaches the page as a nested JSON
                    // object, not as a quoted string.
                    out.put("data", new JSONObject(ActivityChecker.toJson(deviceInfo)));
                    ActivityChecker.respond(function, out.toString());
                } else {
                    ActivityChecker.respond(function, 411);
                    ActivityChecker.log("GameZone.GAME", "DeviceInfo is null");
                }
                break;
            case "jsCallJavaStartActivity":
                String payload = ActivityChecker.getPayload(event);
                if (TextUtils.isEmpty(payload)) {
                    ActivityChecker.respond(function, 405);
                    break;
                }
                // Opens the payload as a URL with fixed settings: not fullscreen, style 1, and an
                // empty extra string.
                GameActivity.show(payload, false, 1, context, "");
                ActivityChecker.respond(function, 200);
                break;
            case "jsCallJavaNewStartActivity":
                // 打开新的游戏页
                String newPayload = ActivityChecker.getPayload(event);
                boolean hasError = true;
                if (!TextUtils.isEmpty(newPayload)) {
                    // A payload that is not a JSON object throws here and escapes to
                    // handlerCustom, so the page gets no reply; a parsed object without "url" gets
                    // 405.
                    JSONObject payloadJson = new JSONObject(newPayload);
                    String url = payloadJson.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        GameActivity.show(
                                url,
                                payloadJson.optInt("isFullscreen") == 2,
                                payloadJson.optInt("backStyle"),
                                context,
                                newPayload);
                        ActivityChecker.respond(function, 200);
                        hasError = false;
                    }
                }
                if (hasError) {
                    ActivityChecker.respond(function, 405);
                }
                break;
            case "jsCallJavaCloseWebview":
                GameFragmentCallback gameContainer = null;
                // Replies 200 whether or not the screen could still be closed.
                if (webContainer != null) {
                    gameContainer = webContainer.get();
                }
                if (gameContainer != null) {
                    gameContainer.closeWindow();
                }
                ActivityChecker.respond(function, 200);
                break;
            case "jsCallJavaHandleBack":
                gameContainer = null;
                if (webContainer != null) {
                    gameContainer = webContainer.get();
                }
                // A reply is sent only while the container is alive: 200 when it consumed the back
                // press, 422 when it did not.
                if (gameContainer != null) {
                    if (gameContainer.handleBack()) {
                        ActivityChecker.respond(function, 200);
                    } else {
                        ActivityChecker.respond(function, 422);
                    }
                }
                break;
            case "jsCallJavaListenBack":
                gameContainer = null;
                if (webContainer != null) {
                    gameContainer = webContainer.get();
                }
                String payloadStr = ActivityChecker.getPayload(event);
                if (TextUtils.isEmpty(payloadStr)) {
                    ActivityChecker.respond(function, 405);
                    break;
                }
                // optBoolean gives false for a missing or non-boolean key, which turns back
                // listening off.
                JSONObject payloadJson = new JSONObject(payloadStr);
                boolean listenBack = payloadJson.optBoolean("listenBack");
                if (gameContainer != null) {
                    gameContainer.listenBackPress(listenBack);
                    ActivityChecker.respond(function, 200);
                } else {
                    ActivityChecker.respond(function, 416);
                }
                break;
            case "handleStartAPPHomeActivity":
                String handleStartAppPayload = ActivityChecker.getPayload(event);
                if (!TextUtils.isEmpty(handleStartAppPayload)) {
                    // Payload format is "package" or "package,activityClass". Example:
                    // "com.a.b,com.a.b.Main" targets that component directly, while "com.a.b" uses
                    // the package's launch intent.
                    String[] split = handleStartAppPayload.split(",");
                    if (split != null && split.length != 0) {
                        String pkg = split[0];
                        String className = null;
                        if (split.length > 1) {
                            className = split[1];
                        }
                        if (!TextUtils.isEmpty(pkg)) {
                            Application application = ActivityChecker.application;
                            if (application != null) {
                                try {
                                    PackageManager packageManager = application.getPackageManager();
                                    Intent intent = null;
                                    if (packageManager != null) {
                                        // An explicit class is addressed without checking the
                                        // package's own launch intent, which is why the resolve
                                        // check below is needed.
                                        if (!TextUtils.isEmpty(className)) {
                                            intent = new Intent();
                                            intent.setClassName(pkg, className);
                                        } else {
                                            try {
                                                intent = packageManager.getLaunchIntentForPackage(pkg);
                                            } catch (Throwable t) {
                                                t.printStackTrace();
                                            }
                                        }
                                        if (intent != null) {
                                            // The intent is started only when it resolves with
                                            // MATCH_DEFAULT_ONLY to an exported activity; NEW_TASK
                                            // is required because it is started from the
                                            // Application context, which is not an Activity.
                                            android.content.pm.ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                            if (resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.exported) {
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                application.startActivity(intent);
                                                ActivityChecker.respond(function, 200);
                                                // Breaking here leaves the whole switch, skipping
                                                // the 416 and 405 replies below.
                                                break;
                                            }
                                        }
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                            // Reached with a non-empty package whenever no activity was started:
                            // no Application, no intent, not resolvable, not exported, or an
                            // exception was thrown.
                            ActivityChecker.respond(function, 416);
                            break;
                        }
                    }
                }
                // Reached when the payload or its first part is empty. Example: ",Main" splits
                // into an empty package and ends here with 405.
                ActivityChecker.respond(function, 405);
                break;
            case "jsCallJavaJumpDeepLink":
                // With a null context nothing is sent back at all.
                if (context != null) {
                    String carStr = ActivityChecker.getPayload(event);
                    String jumpUrl = "";
                    if (!TextUtils.isEmpty(carStr)) {
                        try {
                            JSONObject jumpPayloadJson = new JSONObject(carStr);
                            // The deep link is read from "deeplinkUrl"; bad JSON is only printed
                            // and leaves jumpUrl empty, which ends in 411.
                            jumpUrl = jumpPayloadJson.optString("deeplinkUrl");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        // openDeepLink reports success as a boolean; only true gives 200, and
                        // every other path gives 411.
                        boolean r = ActivityChecker.openDeepLink(context, jumpUrl);
                        if (r) {
                            ActivityChecker.respond(function, 200);
                            break;
                        }
                    }
                    ActivityChecker.respond(function, 411);
                }
                break;
            case "jsCallJavaGetHostChannel":
                // The reply carries no "code" field. JSONObject.put with a null value removes the
                // key, so a null channel yields "{}".
                JSONObject hostChannelResponseJson = new JSONObject();
                try {
                    hostChannelResponseJson.put("hostChannel", SdkConfig.getInstance().channel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ActivityChecker.respond(function, hostChannelResponseJson.toString());
                break;
            case "jsCallJavaSwitchGame":
                gameContainer = null;
                if (webContainer != null) {
                    gameContainer = webContainer.get();
                }
                String switchGamePayload = ActivityChecker.getPayload(event);
                boolean hasSwitchGameError = true;
                if (!TextUtils.isEmpty(switchGamePayload)) {
                    // gameCode is required; without it the request is answered with 405.
                    String gameCode = ActivityChecker.getStringField(switchGamePayload, "gameCode");
                    if (!TextUtils.isEmpty(gameCode)) {
                        int isForceLogin = ActivityChecker.getIntField(switchGamePayload, "isForceLogin");
                        String extraData = ActivityChecker.getStringField(switchGamePayload, "extraData");
                        String uiData = ActivityChecker.getStringField(switchGamePayload, "uiData");
                        // The switch is forwarded only while the container is alive, yet 200 is
                        // sent either way.
                        if (gameContainer != null) {
                            gameContainer.onSwitchGame(gameCode, isForceLogin, extraData, uiData);
                        }
                        ActivityChecker.respond(function, 200);
                        hasSwitchGameError = false;
                    }
                }
                if (hasSwitchGameError) {
                    ActivityChecker.respond(function, 405);
                }
                break;
            case "jsCallJavaShare":
                // The whole event string and the callback are handed over, so the share helper
                // parses the payload and replies on its own.
                ActivityChecker.share(context, event, function);
                break;
            case "jsCallJavaBase64":
                handleJsCallJavaBase64(event, function);
                break;
            case "jsCallJavaShowSeriesGame":
                gameContainer = null;
                if (webContainer != null) {
                    gameContainer = webContainer.get();
                }
                String payloadSeriesStr = ActivityChecker.getPayload(event);
                boolean hasSeriesError = true;
                if (!TextUtils.isEmpty(payloadSeriesStr)) {
                    // A negative value is treated as invalid and answered with 405; 1 shows the
                    // series view and any other non-negative value hides it.
                    int isShow = ActivityChecker.getIntField(payloadSeriesStr, "isShow");

                    if (isShow >= 0) {
                        boolean showSeries = isShow == 1;
                        if (gameContainer != null) {
                            gameContainer.onSeriesShow(showSeries);
                        }
                        ActivityChecker.respond(function, 200);
                        hasSeriesError = false;
                    }
                }
                if (hasSeriesError) {
                    ActivityChecker.respond(function, 405);
                }
                break;
            case "jsCallJavaTrialCenterInfo":
                gameContainer = null;
                if (webContainer != null) {
                    gameContainer = webContainer.get();
                }
                // The container may be null here; the helper receives it as is and owns the reply.
                ActivityChecker.sendTrialCenterInfo(function, gameContainer);
                break;
            case "jsCallJavaActivePull":
                gameContainer = null;
                if (webContainer != null) {
                    gameContainer = webContainer.get();
                }
                ActivityChecker.activePull(event, function, gameContainer);
                break;
            case "jsCallJavaGetStepData":
                // Reply starts as code 201 "not_support" for devices with no step sensor; a
                // disabled step switch overrides it with 202 "switch_close". Only the sensor path
                // clears hasReturnData and replies by itself.
                boolean hasReturnData = true;
                String jsonData = null;
                JSONObject resultJson = new JSONObject();
                int code = 201;
                String msg = "not_support";
                if (!SdkConfig.getInstance().stepEnabled) {
                    msg = "switch_close";
                    code = 202;
                } else if (StepManager.getInstance().hasStepSensor()) {
                    // 有计步功能
                    hasReturnData = false;
                    // 获取计步传感器数据js传递的计步数据
                    ArrayList<StepParamItemEntity> stepArray = null;
                    if (!TextUtils.isEmpty(event)) {
                        String stepPayload = ActivityChecker.getPayload(event);
                        if (!TextUtils.isEmpty(stepPayload)) {
                            try {
                                // The payload must be a JSON array of objects; missing fields
                                // default to "" or 0. Example: [{"key":"k1","order":2}] gives one
                                // entity with key "k1", an empty date and order 2.
                                JSONArray varOrDates = new JSONArray(stepPayload);
                                if (varOrDates.length() > 0) {
                                    stepArray = new ArrayList<StepParamItemEntity>();
                                    for (int i = 0; i < varOrDates.length(); i++) {
                                        // A non-object element throws and is caught; items added
                                        // before it stay in the list and are still sent to the
                                        // task.
                                        JSONObject itemJson = varOrDates.getJSONObject(i);
                                        if (itemJson != null) {
                                            StepParamItemEntity entity = new StepParamItemEntity();
                                            entity.key = itemJson.optString("key", "");
                                            entity.date = itemJson.optString("date", "");
                                            entity.n = itemJson.optInt("n", 0);
                                            entity.order = itemJson.optInt("order", 0);
                                            stepArray.add(entity);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (stepArray != null && stepArray.size() != 0) {
                        // The task gets the callback and replies later off this thread, so this
                        // branch sends nothing itself.
                        StepDataTask task = new StepDataTask(stepArray, function);
                        AsyncExecutor.getInstance().execute(context, task);
                    } else {
                        // Without a usable request list, the counter's current data is returned; a
                        // missing counter or empty or unparsable data is sent as "data":"".
                        StepCounter counter = StepManager.getInstance().stepCounter;
                        if (counter != null) {
                            jsonData = counter.getStepDataJson();
                        }
                        Object returnedData = null;
                        if (!TextUtils.isEmpty(jsonData)) {
                            returnedData = ActivityChecker.parseStepData(jsonData);
                        }
                        JSONObject returnData = new JSONObject();
                        if (returnedData == null) {
                            returnedData = "";
                        }
                        try {
                            returnData.put("code", 200);
                            returnData.put("msg", "success");
                            returnData.put("data", returnedData);
                            ActivityChecker.respond(function, returnData.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Set only for the disabled and no-sensor cases, so those get exactly one reply
                // with empty data.
                if (hasReturnData) {
                    resultJson.put("code", code);
                    resultJson.put("msg", msg);
                    resultJson.put("data", "");
                    ActivityChecker.respond(function, resultJson.toString());
                }
                break;
            case "jsCallJavaShowNativeExpressAd":
                gameContainer = null;
                if (webContainer != null) {
                    gameContainer = webContainer.get();
                }
                ActivityChecker.showNativeExpressAd(event, function, gameContainer);
                break;
            case "jsCallJavaRemoveNativeExpressAd":
                gameContainer = null;
                if (webContainer != null) {
                    gameContainer = webContainer.get();
                }
                ActivityChecker.removeNativeExpressAd(function, gameContainer);
                break;

            case "jsCallJavaCopy":
                String text = ActivityChecker.getPayload(event);
                if (TextUtils.isEmpty(text)) {
                    ActivityChecker.respond(function, 405);
                    break;
                }
                if (!TextUtils.isEmpty(text)) {
                    try {
                        // The Application context is used, not the caller's; any failure while
                        // copying is swallowed and 200 is still sent.
                        ClipboardManager clipboardManager = (ClipboardManager) ActivityChecker.application.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText(null, text);
                        if (clipboardManager != null) {
                            clipboardManager.setPrimaryClip(clipData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ActivityChecker.respond(function, 200);
                break;
            case "jsCallJavaHideLoading":
                gameContainer = null;
                if (webContainer != null) {
                    gameContainer = webContainer.get();
                }
                // The container may be null; the helper decides what to reply.
                ActivityChecker.hideLoading(gameContainer, function);
                break;
            case "jsCallJavaIsSmallScreen":
                JSONObject isSmallScreenResponseJson = new JSONObject();
                try {
                    isSmallScreenResponseJson.put("code", 200);
                    // The small-screen flag is computed by the helper; a JSON error is printed and
                    // leaves the page without a reply.
                    isSmallScreenResponseJson.put("isSmallScreen", ActivityChecker.isSmallScreen());
                    ActivityChecker.respond(function, isSmallScreenResponseJson.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "jsCallJavaWxAuthorize":
                gameContainer = null;
                if (webContainer != null) {
                    gameContainer = webContainer.get();
                }
                ActivityChecker.wxAuthorize(gameContainer, function);
                break;
            case "jsCallJavaGestureControl":
                gameContainer = null;
                if (webContainer != null) {
                    gameContainer = webContainer.get();
                }
                String gestureControlPayload = ActivityChecker.getPayload(event);
                int gestureControlCode = 405;
                if (!TextUtils.isEmpty(gestureControlPayload)) {
                    // Parsed with the shared Gson instance; malformed JSON throws out of dispatch,
                    // so no reply is sent.
                    WebviewGestureControl control = JsonUtils.GsonHolder.INSTANCE.fromJson(gestureControlPayload, WebviewGestureControl.class);
                    if (control != null) {
                        if (gameContainer != null) {
                            // Both refresh and over-scroll drag flags are applied together from
                            // the parsed control.
                            gameContainer.setRefreshState(control.enableRefresh(), control.enableOverScrollDrag());
                            gestureControlCode = 200;
                        } else {
                            gestureControlCode = 416;
                        }
                    }
                }

                // 405 for an empty payload or a null parse result, 416 when the container is gone,
                // 200 after the flags were applied.
                ActivityChecker.respond(function, gestureControlCode);
                break;
            case "jsCallJavaOpenQqGame":
                String gameStartPayload = ActivityChecker.getPayload(event);
                int errorStatus = 405;
                if (!TextUtils.isEmpty(gameStartPayload)) {
                    String linkStr = ActivityChecker.getStringField(gameStartPayload, "link");
                    if (!TextUtils.isEmpty(linkStr)) {
                        int linkType = ActivityChecker.getIntField(gameStartPayload, "linkType");
                        // Negative link type and scene values are replaced, with 0 and 1001
                        // respectively, before launching.
                        if (linkType < 0) {
                            linkType = 0;
                        }
                        int scene = ActivityChecker.getIntField(gameStartPayload, "scene");
                        if (scene < 0) {
                            scene = 1001;
                        }
                        String gameCode = ActivityChecker.getStringField(gameStartPayload, "gameCode");
                        // The report session gets the game code and starts reporting before the
                        // mini app starts; gameCode may be empty here since it is not checked.
                        ReportSession s = SdkConfig.getInstance().reportSession;
                        if (s != null) {
                            s.gameCode = gameCode;
                            s.startReporting();
                        }
                        // 200 is set right after the start call returns; the launch result itself
                        // is not checked.
                        MiniSDK.startMiniApp(context, linkStr, linkType, scene);
                        errorStatus = 200;
                    }
                }
                ActivityChecker.respond(function, errorStatus);
                break;
            case "jsCallJavaDailyTasks":
                DailyTaskDialogListener dailyTaskDialogListener = SdkConfig.getInstance().dailyTaskListener;
                // The dialog needs an Activity, so for other contexts nothing is shown, yet 200 is
                // still sent.
                if (dailyTaskDialogListener != null && context instanceof Activity) {
                    dailyTaskDialogListener.showDialog((Activity) context);
                }
                ActivityChecker.respond(function, 200);
                break;
            case "jsCallJavaOverLayout":
                gameContainer = null;
                if (webContainer != null) {
                    gameContainer = webContainer.get();
                }
                ActivityChecker.overLayout(gameContainer, event, function);
                break;
            // The payload must be a JSON object; the shared common parameters are added under
            // "commonParamJson" before the whole object is encrypted.
            case "jsCallJavaEncrypt":
                // 加密
                String encryptPayload = ActivityChecker.getPayload(event);
                if (TextUtils.isEmpty(encryptPayload)) {
                    ActivityChecker.respond(function, 405);
                    break;
                }
                try {
                    JsonParser p = new JsonParser();
                    JsonElement element = p.parse(encryptPayload);
                    if (element != null) {
                        // getAsJsonObject throws for arrays or primitives; that is caught below
                        // and answered with 411.
                        JsonObject jsonObject = element.getAsJsonObject();
                        if (jsonObject != null) {
                            // 放入公共参数
                            jsonObject.add("commonParamJson", ActivityChecker.getCommonParams());
                            String content = jsonObject.toString();
                            JsonObject result = new JsonObject();
                            result.addProperty("code", 200);
                            // Example: payload {"a":1} encrypts {"a":1,"commonParamJson":{...}}
                            // and replies {"code":200,"data":<ciphertext>,"version":20000}.
                            result.addProperty("data", SecService.encrypt(content));
                            result.addProperty("version", 20000);
                            ActivityChecker.respond(function, result.toString());
                            break;
                        }
                        ActivityChecker.respond(function, 405);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ActivityChecker.respond(function, 411);
                break;

            case "jsCallJavaDecrypt":
                // 解密
                String decryptPayload = ActivityChecker.getPayload(event);
                if (TextUtils.isEmpty(decryptPayload)) {
                    ActivityChecker.respond(function, 405);
                    break;
                }
                try {
                    JsonParser p = new JsonParser();
                    JsonElement element = p.parse(decryptPayload);
                    if (element != null) {
                        JsonObject jsonObject = element.getAsJsonObject();
                        if (jsonObject != null) {
                            // The ciphertext must be a string under "data"; a missing or
                            // non-string value throws and ends in 411.
                            String content = jsonObject.get("data").getAsString();
                            JsonObject result = new JsonObject();
                            result.addProperty("code", 200);
                            result.addProperty("data", SecService.decrypt(content));
                            ActivityChecker.respond(function, result.toString());
                            break;
                        }
                        ActivityChecker.respond(function, 405);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ActivityChecker.respond(function, 411);
                break;
            case "jsCallJavaLaunchApm":
                try {
                    // The early return acts like break because nothing follows the switch.
                    String launchingApmPayload = ActivityChecker.getPayload(event);
                    if (TextUtils.isEmpty(launchingApmPayload)) {
                        ActivityChecker.respond(function, 405);
                        return;
                    }
                    // Only the report key and the over flag are forwarded; with no listener or a
                    // bad payload the reply is still 200.
                    GameStateListener gameStateListener = SdkConfig.getInstance().gameStateListener;
                    if (gameStateListener != null) {
                        JSONObject launchingApmPayloadJson = new JSONObject(launchingApmPayload);
                        String reportKey = launchingApmPayloadJson.optString("reportKey", "");
                        boolean isOver = launchingApmPayloadJson.optBoolean("isOver");
                        gameStateListener.onGameStateChanged(reportKey, isOver);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ActivityChecker.respond(function, 200);
                break;
            case "jsCallJavaShowWarnDialog":
                gameContainer = null;
                if (webContainer != null) {
                    gameContainer = webContainer.get();
                }
                ActivityChecker.showWarnDialog(gameContainer, function);
                break;
            case "jsCallJavaGroupChatSwitch":
                //群聊开关
                JSONObject groupChatSwitchJson = new JSONObject();
                try {
                    // Like the host channel reply, only a status field is sent and there is no
                    // code.
                    groupChatSwitchJson.put("status", SdkConfig.getInstance().groupChatStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ActivityChecker.respond(function, groupChatSwitchJson.toString());
                break;
            case "jsCallJavaGetNotchInfo":
                //获取刘海屏信息
                gameContainer = null;
                if (webContainer != null) {
                    gameContainer = webContainer.get();
                }
                ActivityChecker.getNotchInfo(gameContainer, function);
                break;
            case "jsCallJavaGetDeviceYear":
                //获取设备年份，首次计算后缓存
                JSONObject resultInfo = new JSONObject();
                try {
                    resultInfo.put("code", 200);
                    Application yearApplication = ActivityChecker.application;
                    // The year is estimated once and kept in a static field; the repeated check
                    // inside the lock stops a caller that waited on it from estimating again.
                    if (DeviceYearCache.cachedYear == null) {
                        synchronized (DeviceYearCache.class) {
                            if (DeviceYearCache.cachedYear == null) {
                                DeviceYearCache.cachedYear = DeviceYearCache.estimateReleaseYear(yearApplication);
                            }
                        }
                    }
                    // The cached value is unboxed for the reply; any exception is printed and no
                    // reply is sent.
                    resultInfo.put("deviceYear", DeviceYearCache.cachedYear.intValue());
                    ActivityChecker.respond(function, resultInfo.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "jsCallJavaShowNativeDialog":
                // 原生弹窗
                gameContainer = null;
                if (webContainer != null) {
                    gameContainer = webContainer.get();
                }
                ActivityChecker.showNativeDialog(event, function, gameContainer);
                break;
            default:
                // Any method name not listed above gets 404 and is logged.
                ActivityChecker.respond(function, 404);
                ActivityChecker.log("GameZone.GAME", "doest not support this method", method);
        }
    }

    /**
     * Encodes or decodes the "content" field by "type". Example: {"type":"encode","content":"hi"}
     * replies {"code":200,"data":"aGk="}; an empty content gives "data":"", and any other type
     * gives 411.
     */
    private void handleJsCallJavaBase64(String event, CallBackFunction function) {
        String result = null;
        if (!TextUtils.isEmpty(event)) {
            String payload = ActivityChecker.getPayload(event);
            if (!TextUtils.isEmpty(payload)) {
                String type = ActivityChecker.getStringField(payload, "type");
                String content = ActivityChecker.getStringField(payload, "content");
                if ("encode".equals(type)) {
                    if (!TextUtils.isEmpty(content)) {
                        // getBytes uses the platform default charset; NO_WRAP keeps long output
                        // free of line breaks.
                        result = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
                    }
                    if (result == null) {
                        result = "";
                    }
                } else if ("decode".equals(type)) {
                    if (!TextUtils.isEmpty(content)) {
                        // Invalid Base64 throws IllegalArgumentException here; it is not caught in
                        // this method and reaches handlerCustom, so no reply is sent.
                        result = new String(Base64.decode(content, Base64.DEFAULT));
                    }
                    if (result == null) {
                        result = "";
                    }
                } else {
                    ActivityChecker.respond(function, 411);
                    return;
                }

                JSONObject json = new JSONObject();
                try {
                    json.put("code", 200);
                    json.put("data", result);
                    // Replies through the callback directly with the built JSON rather than
                    // through ActivityChecker.respond.
                    function.onCallBack(json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }
        }
        ActivityChecker.respond(function, 411);
    }

    @Override
    public H5UserInfo getPublicUserInfo(Context context, JSONObject object) {
        LoginCallback loginCallback = SdkConfig.getInstance().loginCallback;
        H5UserInfo userInfo = null;
        if (loginCallback != null) {
            PublicUserInfo publicUserInfo = loginCallback.getPublicUserInfo();
            if (publicUserInfo != null) {
                userInfo = new H5UserInfo();
                userInfo.passId = publicUserInfo.getPassId();
                userInfo.nick = publicUserInfo.getNick();
                userInfo.profilePhoto = publicUserInfo.getProfilePhoto();
                userInfo.extra = publicUserInfo.getExtra();
            }
        }

        if (userInfo != null) {
            return userInfo;
        }

        return super.getPublicUserInfo(context, object);
    }

    @Override
    public void goToLogin(Context context, JSONObject params) {
        LoginCallback loginCallback = SdkConfig.getInstance().loginCallback;
        if (loginCallback != null) {
            loginCallback.gotoLogin(context);
        }
    }

    @Override
    public boolean isLogin(Context context, JSONObject params) {
        boolean result = false;
        LoginCallback loginCallback = SdkConfig.getInstance().loginCallback;
        if (loginCallback != null) {
            result = loginCallback.isLogin();
        }
        return result;
    }

    @Override
    public void openUrlInNewWindow(Context context, String url, JSONObject args) {
        boolean isFullscreen = false;
        boolean needHead = true;
        boolean statusBarCover = false;
        boolean darkTxt = true;
        if (args != null) {
            isFullscreen = args.optInt("isFullscreen", 0) == 1;
            needHead = args.optInt("hasTitleBar", 1) == 1;
            statusBarCover = args.optInt("statusBarCover", 0) == 1;
            darkTxt = args.optInt("barColor", 0) == 0;
        }
        GameActivity.show(url, isFullscreen, needHead, statusBarCover, darkTxt, 0, context,
                args != null ? args.toString() : "");
    }
}
