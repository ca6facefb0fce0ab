/*
 * Wraps MobclickAgent behind static methods that drop calls with a null context or an empty id or
 * message before they reach the SDK. The page start and end calls are the exception and pass the
 * name through unchecked. Event methods use the plain onEvent call when the map is null or empty
 * and the parameter overload otherwise, and log the event under a fixed tag only while
 * AppGlobals.isNightMode is set.
 */
package com.seltarel.light2345.baseservice.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengStatistics {
    /**
     * Tag passed to Logger.t, so event logs from this class can be filtered together.
     */
    private static final String logTag = "Statistics_Umeng";

    /**
     * 跟onPause对应
     */
    public static void trackResume(Context context) {
        if (context != null) {
            MobclickAgent.onResume(context);
        }
    }

    /**
     * 页面结束
     *
     * @param pageName
     */
    public static void trackPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * 页面开始
     *
     * @param pageName
     */
    public static void trackPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * @param puid 必须保证针对同一个用户，每次登录传入相同的puid ,必须保证在同一个appKey下，同一个账号puid相同。
     */
    public static void trackProfileSignIn(String puid) {
        // A null or empty puid is ignored, so no sign-in is recorded instead of one with an empty
        // id.
        if (!TextUtils.isEmpty(puid)) {
            MobclickAgent.onProfileSignIn(puid);
        }
    }

    public static void trackProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    /**
     * 自定义事件
     */
    public static void trackEvent(Context context, String eventId) {
        // Passes a null map, so the call takes the no-params branch: trackEvent(ctx, "SY_16") ends
        // in MobclickAgent.onEvent(ctx, "SY_16").
        trackEventWithParams(context, eventId, null);
    }

    public static void trackEventObject(Context context, String eventId, Map<String, Object> map) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }

        // An empty map is treated like null, so the SDK never receives a parameter map with no
        // entries.
        if (map == null || map.isEmpty()) {
            MobclickAgent.onEvent(context, eventId);
            if (AppGlobals.isNightMode) {
                Logger.t(logTag).i("事件：" + eventId);
            }
        } else {
            // Object-valued maps go through onEventObject, while trackEventWithParams below uses
            // the String-map onEvent overload; otherwise the two methods follow the same steps.
            MobclickAgent.onEventObject(context, eventId, map);
            if (AppGlobals.isNightMode) {
                Logger.t(logTag).i("事件：" + eventId + ",属性：" + JsonUtils.toJsonString(map));
            }
        }
    }

    public static void trackEventWithParams(Context context, String eventId, Map<String, String> map) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }

        if (map == null || map.isEmpty()) {
            MobclickAgent.onEvent(context, eventId);
            if (AppGlobals.isNightMode) {
                Logger.t(logTag).i("事件：" + eventId);
            }
        } else {
            MobclickAgent.onEvent(context, eventId, map);
            // JsonUtils.toJsonString runs only inside this check, so the map is serialised only
            // when logging is on.
            if (AppGlobals.isNightMode) {
                Logger.t(logTag).i("事件：" + eventId + ",属性：" + JsonUtils.toJsonString(map));
            }
        }
    }

    /**
     * 处理捕获到的Exception
     *
     * @param error 错误信息
     */
    public static void reportErrorMessage(Context context, String error) {
        // Empty strings are skipped as well as null, so recordError with a throwable whose message
        // is null reports nothing here.
        if (context != null && !TextUtils.isEmpty(error)) {
            MobclickAgent.reportError(context, error);
        }
    }

    /**
     * 手动捕获异常上报，与sdk自动捕获方式相同，对捕获到的错误信息进行统计。
     * Throwable error：Throwable类型的错误
     */
    public static void reportThrowable(Context context, Throwable t) {
        if (context != null && t != null) {
            MobclickAgent.reportError(context, t);
        }
    }

    /**
     * 夭折场景主要是在开启了子线程进行统计数据传输的过程中，由于主线程已经被系统杀掉导致的错误。
     */
    public static void trackKillProcess(Context context) {
        if (context != null) {
            MobclickAgent.onKillProcess(context);
        }
    }

    public static void trackPause(Context context) {
        if (context != null) {
            MobclickAgent.onPause(context);
        }
    }

}
