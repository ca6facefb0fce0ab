/*
 * Wraps the statistics SDK's static entry points: device identifier getters, global configuration,
 * page tracking, custom and property events, error reports, and copying device details out of the
 * SDK header. Most methods return "" or do nothing when the context is null. The sendPropEvent
 * overloads fill their missing arguments with null and sendNow with false, then funnel into the
 * fourteen-argument overload. That overload sets only the non-empty fields on the event.
 * fillDeviceInfo reads the header through getHeaderInfo2 and copies chosen keys into a fastjson
 * object that the caller supplies.
 */
package com.seltarel.light2345.baseservice.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.NetworkUtils2;
import com.statistic2345.WlbConfigure;
import com.statistic2345.WlbInfoUtils;
import com.statistic2345.WlbPropEvent;
import com.statistic2345.WlbStatistic;
import com.statistic2345.internal.higuard.AccessibilityServiceUtils;
import com.statistic2345.util.WlbOAIDUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class WlbStatisticsHelper {

    private static final String LOG_TAG = "Statistics_Wlb";

    public static String getUuid(Context context) {
        if (context != null) {
            return WlbInfoUtils.getWlbUUid(context, "");
        }
        return "";
    }

    public static String getImei(Context context) {
        if (context != null) {
            return WlbInfoUtils.getIMEI(context, "");
        }
        return "";
    }

    public static String getImsi(Context context) {
        if (context != null) {
            return WlbInfoUtils.getIMSI(context, "");
        }
        return "";
    }

    public static String getOaid(Context context) {
        if (context != null) {
            // The context is only checked for null here and is never passed to the OAID lookup.
            return WlbOAIDUtils.getOaid();
        }
        return "";
    }

    /**
     * @return mac地址，不含冒号时每两位插入冒号并转为小写
     */
    public static String getMac(Context context) {
        if (context != null) {
            // The SDK is asked with a null fallback, so the result may be null.
            String mac = WlbInfoUtils.getMAC(context, null);
            // A null, empty, or already colon-separated value is returned unchanged, so this
            // method can return null.
            if (TextUtils.isEmpty(mac) || mac.contains(":")) {
                return mac;
            }
            // A one-character value skips formatting and ends in the final return of "".
            if (mac.length() > 1) {
                // Every two characters get a trailing colon, then the last character is cut off.
                // For example, "AABBCCDDEEFF" becomes "aa:bb:cc:dd:ee:ff:", which is trimmed to
                // "aa:bb:cc:dd:ee:ff".
                String modifiedMac = mac.replaceAll("(.{2})", "$1:").toLowerCase();
                return modifiedMac.substring(0, modifiedMac.length() - 1);
            }
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        if (context != null) {
            return WlbInfoUtils.getAndroidID(context, "");
        }
        return "";
    }

    public static String getWlbUid(Context context) {
        if (context != null) {
            return WlbInfoUtils.getWlbUid(context, "");
        }
        return "";
    }

    /**
     * 设置调试模式（false未打开）
     */
    public static void setDebugEnabled(boolean isDebugEnable) {
        // The configuration setters forward directly to the SDK's global configuration and do no
        // null checks of their own.
        WlbConfigure.setDebugEnable(isDebugEnable);
    }

    /**
     * 控制是否启动进程监听器
     */
    public static void setProcessMonitorEnabled(boolean isProcessMonitorEnable) {
        WlbConfigure.setProcessMonitorEnable(isProcessMonitorEnable);
    }

    /**
     * 设置 Activity 黑名单
     */
    public static void setActivityBlackList(Set<Class<? extends Activity>> blackList) {
        WlbConfigure.setActivityBlackList(blackList);
    }

    /**
     * 设置主渠道号
     */
    public static void setMainChannel(String mainChannel) {
        WlbConfigure.setMainChannel(mainChannel);
    }

    public static void init(Application application) {
        // A null application skips SDK initialisation without any error.
        if (application != null) {
            WlbStatistic.init(application);
        }
    }

    public static void pageStart(Context context, String pageName) {
        if (context != null) {
            // The page name is forwarded unchanged. onPageStart here and onPageEnd below use the
            // same app client lookup for the context.
            WlbStatistic.getAppClient(context).onPageStart(pageName);
        }
    }

    public static void pageEnd(Context context, String pageName) {
        if (context != null) {
            WlbStatistic.getAppClient(context).onPageEnd(pageName);
        }
    }

    public static void setPhone2(Context context, String phone) {
        if (context != null) {
            // Null is turned into "" so the SDK never receives null. An empty string is passed
            // through as "".
            if (TextUtils.isEmpty(phone)) {
                phone = "";
            }
            WlbStatistic.getAppClient(context).setPhone(phone);
        }
    }

    public static void setPassId2(Context context, String passId) {
        if (context != null) {
            // Same normalisation as the phone setter: null becomes "" before setPassId.
            if (TextUtils.isEmpty(passId)) {
                passId = "";
            }
            WlbStatistic.getAppClient(context).setPassId(passId);
        }
    }

    public static void setVersionName2(Context context, String versionName) {
        if (context != null) {
            // The version name is passed as is, including null. Only the context is checked.
            WlbStatistic.getAppClient(context).setVersionName(versionName);
        }
    }

    public static void setVersionCode2(Context context, int versionCode) {
        if (context != null) {
            WlbStatistic.getAppClient(context).setVersionCode(versionCode);
        }
    }

    /**
     * 自定义事件
     */
    public static void sendEvent(Context context, String eventId, Map<String, String> extendProps) {
        // Both a non-null context and a non-empty eventId are required. Otherwise the event is
        // dropped without any log.
        if (context != null && !TextUtils.isEmpty(eventId)) {
            // A null or empty map chooses the plain onEvent path. Any entries send a property
            // event that carries the map as extend props.
            if (extendProps == null || extendProps.size() == 0) {
                WlbStatistic.getAppClient(context).onEvent(eventId);
                // The debug log is written only while AppGlobals.isNightMode is true. The event
                // itself is sent either way.
                if (AppGlobals.isNightMode) {
                    Logger.t(LOG_TAG).i("event:" + eventId);
                }
            } else {
                WlbStatistic.getAppClient(context).newPropEvent(eventId).addExtendProps(extendProps).send();
                if (AppGlobals.isNightMode) {
                    Logger.t(LOG_TAG).i("event:" + eventId + "，extendProps：" + JsonUtils.toJsonString(extendProps));
                }
            }
        }
    }

    /**
     * 自定义事件
     */
    public static void sendEvent(Context context, String eventId) {
        // Passing a null map makes the method above take the plain onEvent branch.
        sendEvent(context, eventId, (Map<String, String>) null);
    }

    /**
     * 自定义事件，空字段不上报
     */
    public static void sendPropEvent(Context context, String type, String pageName, String eventId, String position, String positionId,
                                     String requestType, String column1,
                                     String column2, String column3,
                                     String column4, String column5,
                                     Map<String, String> extendProps,
                                     boolean sendNow) {
        // Core of every sendPropEvent overload. The event is built only when the context is
        // non-null and eventId is non-empty. Each optional field is set only if it is non-empty,
        // so null and "" are both left off the event.
        if (context != null) {
            if (!TextUtils.isEmpty(eventId)) {
                WlbPropEvent event = WlbStatistic.getAppClient(context).newPropEvent(eventId);
                // The log text gains one "  name：value" part for each field actually set. For
                // example, event "click" with type "home" gives "event：click  type：home".
                StringBuffer debugMessage = new StringBuffer("event：" + eventId);
                if (!TextUtils.isEmpty(type)) {
                    event.type(type);
                    debugMessage.append("  type：" + type);
                }
                if (!TextUtils.isEmpty(pageName)) {
                    event.pageName(pageName);
                    debugMessage.append("  pageName：" + pageName);
                }
                if (!TextUtils.isEmpty(position)) {
                    event.position(position);
                    debugMessage.append("  position：" + position);
                }
                if (!TextUtils.isEmpty(positionId)) {
                    // The positionId argument is stored on the event as picId.
                    event.picId(positionId);
                    debugMessage.append("  picId：" + positionId);
                }
                if (!TextUtils.isEmpty(requestType)) {
                    event.requestType(requestType);
                    debugMessage.append("  requestType：" + requestType);
                }
                if (!TextUtils.isEmpty(column1)) {
                    event.column1(column1);
                    debugMessage.append("  column1：" + column1);
                }
                if (!TextUtils.isEmpty(column2)) {
                    event.column2(column2);
                    debugMessage.append("  column2：" + column2);
                }
                if (!TextUtils.isEmpty(column3)) {
                    event.column3(column3);
                    debugMessage.append("  column3：" + column3);
                }
                if (!TextUtils.isEmpty(column4)) {
                    event.column4(column4);
                    debugMessage.append("  column4：" + column4);
                }
                if (!TextUtils.isEmpty(column5)) {
                    event.column5(column5);
                    debugMessage.append("  column5：" + column5);
                }
                // A null or empty map adds no extend props.
                if (extendProps != null && extendProps.size() != 0) {
                    event.addExtendProps(extendProps);
                    debugMessage.append("  extendProps：" + JsonUtils.toJsonString(extendProps));
                }
                // sendNow picks the SDK's sendNow() instead of send(). Every overload that has no
                // sendNow parameter reaches this point with false.
                if (sendNow) {
                    event.sendNow();
                } else {
                    event.send();
                }
                // This log is written for every property event, with no isNightMode gate, unlike
                // sendEvent.
                Logger.t(LOG_TAG).i(debugMessage.toString());
            }
        }
    }

    /**
     * 自定义事件，其余字段可为空
     */
    public static void sendPropEvent(Context context, String type, String pageName, String eventId, String position, String positionId,
                                     String requestType, String column1,
                                     String column2, String column3,
                                     String column4, String column5,
                                     Map<String, String> extendProps) {
        // The overload without sendNow always sends through send().
        sendPropEvent(context, type, pageName, eventId, position, positionId, requestType, column1, column2, column3, column4, column5, extendProps, false);
    }

    /**
     * 自定义事件
     */
    public static void sendPropEvent(Context context, String type, String pageName, String eventId, String position, String positionId,
                                     String requestType,
                                     Map<String, String> extendProps, boolean sendNow) {
        // The five columns are passed as null, so the empty checks skip all of them.
        sendPropEvent(context, type, pageName, eventId, position, positionId, requestType, null, null, null, null, null, extendProps, sendNow);
    }

    /**
     * 自定义事件
     */
    public static void sendPropEvent(Context context, String type, String pageName, String eventId, String position, String positionId,
                                     String requestType,
                                     Map<String, String> extendProps) {
        // This overload is the target of every shorter overload that has no sendNow. It adds null
        // columns and goes through the fourteen-argument overload with sendNow false.
        sendPropEvent(context, type, pageName, eventId, position, positionId, requestType, null, null, null, null, null, extendProps);
    }

    /**
     * 自定义事件，部分字段可为空
     */
    public static void sendPropEvent(Context context, String type, String pageName, String eventId, String position, String positionId,
                                     Map<String, String> extendProps, boolean sendNow) {
        // requestType becomes null. The remaining fields go to the nine-argument overload with
        // sendNow.
        sendPropEvent(context, type, pageName, eventId, position, positionId, null, extendProps, sendNow);
    }

    /**
     * 自定义事件，部分字段可为空
     */
    public static void sendPropEvent(Context context, String type, String pageName, String eventId, String position, String positionId,
                                     Map<String, String> extendProps) {
        // Same as above, but without sendNow, so the event is sent through send().
        sendPropEvent(context, type, pageName, eventId, position, positionId, null, extendProps);
    }

    /**
     * 自定义事件，部分字段可为空
     */
    public static void sendPropEvent(Context context, String type, String pageName, String eventId, String position, String positionId,
                                     boolean sendNow) {
        // Both requestType and extendProps are null, so only type, pageName, eventId, position and
        // picId can be set.
        sendPropEvent(context, type, pageName, eventId, position, positionId, null, null, sendNow);
    }

    /**
     * 自定义事件，部分字段可为空
     */
    public static void sendPropEvent(Context context, String type, String pageName, String eventId, String position, String positionId) {
        sendPropEvent(context, type, pageName, eventId, position, positionId, null, null);
    }

    /**
     * 自定义事件，部分字段可为空
     */
    public static void sendPropEvent(Context context, String type, String pageName, String eventId, String position,
                                     Map<String, String> extendProps, boolean sendNow) {
        // positionId and requestType are null, so picId and requestType are never set.
        sendPropEvent(context, type, pageName, eventId, position, null, null, extendProps, sendNow);
    }

    /**
     * 自定义事件，部分字段可为空
     */
    public static void sendPropEvent(Context context, String type, String pageName, String eventId, String position,
                                     Map<String, String> extendProps) {
        // Same null filling as the sendNow variant above, ending with sendNow false.
        sendPropEvent(context, type, pageName, eventId, position, null, null, extendProps);
    }

    /**
     * 自定义事件，部分字段可为空
     */
    public static void sendPropEvent(Context context, String type, String pageName, String eventId, String position,
                                     boolean sendNow) {
        // Only type, pageName, eventId and position can reach the event.
        sendPropEvent(context, type, pageName, eventId, position, null, null, null, sendNow);
    }

    /**
     * 自定义事件，部分字段可为空
     */
    public static void sendPropEvent(Context context, String type, String pageName, String eventId, String position) {
        // This call resolves to the eight-argument overload with a Map, because the last null
        // fills the Map parameter.
        sendPropEvent(context, type, pageName, eventId, position, null, null, null);
    }

    /**
     * 自定义事件，部分字段可为空
     */
    public static void sendPropEvent(Context context, String type, String pageName, String eventId,
                                     boolean sendNow) {
        // No position, picId, requestType or extend props are set. The sendNow argument still
        // chooses how the event is sent.
        sendPropEvent(context, type, pageName, eventId, null, null, null, null, sendNow);
    }

    /**
     * 自定义事件，部分字段可为空
     */
    public static void sendPropEvent(Context context, String type, String pageName, String eventId) {
        // For example, (ctx, "home", "Main", "click") goes to the eight-argument overload, then
        // the thirteen-argument one, then the core with sendNow false, which sets only type,
        // pageName and the event id.
        sendPropEvent(context, type, pageName, eventId, null, null, null, null);
    }

    /**
     * 通过事件错误
     */
    public static void reportError4(Context context, String eventId, String message) {
        // The error is reported only when eventId and message are both non-empty. Otherwise
        // nothing happens.
        if (context != null && !TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(message)) {
            WlbStatistic.getAppClient(context).reportError(eventId, message);
        }
    }

    /**
     * 通过事件错误
     */
    public static void reportError3(Context context, String eventId, Throwable exception) {
        // A null throwable or an empty eventId skips the report.
        if (context != null && !TextUtils.isEmpty(eventId) && exception != null) {
            WlbStatistic.getAppClient(context).reportError(eventId, exception);
        }
    }
    /**
     * 自定义事件
     */
    public static void sendSelfDefinedEvent(Context context, JSONObject jsonObject) {
        if (context != null && jsonObject != null) {
            // The JSON object is forwarded as is. A null object or null context skips the call.
            WlbStatistic.getAppClient(context).onSelfDefinedEvent(jsonObject);
        }
    }

    public static JSONObject getHeaderInfo2(Context context) {
        // Starting with an empty object means a null context returns {} rather than null.
        JSONObject header = new JSONObject();
        if (context == null) {
            return header;
        }
        try {
            // The SDK's return value replaces the empty object. If the call throws, the stack
            // trace is printed and {} is returned.
            header = WlbStatistic.getAppClient(context).getHeaderInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return header;
    }

    public static void fillDeviceInfo(Context context, com.alibaba.fastjson.JSONObject deviceInfo) {
        try {
            JSONObject header = getHeaderInfo2(context);
            // Only a null header stops the copy. An empty header still goes on and writes every
            // key as null.
            if (header == null || TextUtils.isEmpty(header.toString())) {
                return;
            }
            // opt returns null for a missing key, so absent header fields are written as null
            // values and not left out.
            deviceInfo.put("build_date", header.opt("build_date"));
            deviceInfo.put("manufacturer", header.opt("manufacturer"));
            deviceInfo.put("brand", header.opt("brand"));
            deviceInfo.put("incremental", header.opt("incremental"));
            deviceInfo.put("device_model", header.opt("device_model"));
            deviceInfo.put("resolution", header.opt("resolution"));
            deviceInfo.put("battery", header.opt("battery"));
            deviceInfo.put("uuid", header.opt("uuid"));
            deviceInfo.put("android_id", header.opt("android_id"));
            // These four identifiers sit in a nested "local_id" object. If it is missing, their
            // keys are not written at all.
            JSONObject localId = header.optJSONObject("local_id");
            if (localId != null) {
                deviceInfo.put("imei", localId.opt("imei"));
                deviceInfo.put("wmac", localId.opt("wmac"));
                deviceInfo.put("imsi", localId.opt("imsi"));
                deviceInfo.put("iccid", localId.opt("iccid"));
            }
            deviceInfo.put("screen_brightness", header.opt("screen_brightness"));
            deviceInfo.put("volume", header.opt("volume"));
            deviceInfo.put("lat", header.opt("lat"));
            deviceInfo.put("lon", header.opt("lon"));
            deviceInfo.put("hardware", header.opt("hardware"));
            deviceInfo.put("serial", header.opt("serial"));
            deviceInfo.put("total_time", header.opt("total_time"));
            deviceInfo.put("rom", header.opt("rom"));
            deviceInfo.put("ram", header.opt("ram"));
            deviceInfo.put("rom_remain", header.opt("rom_remain"));
            deviceInfo.put("ram_remain", header.opt("ram_remain"));
            deviceInfo.put("traffic", header.opt("traffic"));
            // wifi_name comes from NetworkUtils2, not from the header.
            deviceInfo.put("wifi_name", NetworkUtils2.getWifiName(context));

            deviceInfo.put("access", header.opt("access"));
            deviceInfo.put("blutooth_addr", header.opt("blutooth_addr"));
            deviceInfo.put("qq_modify", header.opt("qq_modify"));
            deviceInfo.put("wechat_modify", header.opt("wechat_modify"));
            // These flags default to 0 when the header lacks the key. Otherwise the header's value
            // is copied as is.
            deviceInfo.put("debug_state", header.has("debug_state") ? header.opt("debug_state") : 0);
            deviceInfo.put("emulator_state", header.has("emulator_state") ? header.opt("emulator_state") : 0);
            deviceInfo.put("xposed", header.has("xposed") ? header.opt("xposed") : 0);
            deviceInfo.put("vituralApp", header.has("vituralApp") ? header.opt("vituralApp") : 0);
            deviceInfo.put("proxy", header.has("proxy") ? header.opt("proxy") : 0);
            // The list comes from the SDK utility for this app's package. A null context fails
            // here on getPackageName, and the catch below handles it.
            List<String> accessibility = AccessibilityServiceUtils.getInstalledAccessibilityServiceList(context, context.getPackageName());
            // A null list is replaced by an empty list, so "accessibility" always holds a list.
            if (accessibility == null) {
                deviceInfo.put("accessibility", new ArrayList<>());
            } else {
                deviceInfo.put("accessibility", accessibility);
            }
            // A missing "angle" key is written as -10000 instead of null.
            deviceInfo.put("angle", header.has("angle") ? header.opt("angle") : -10000);
        } catch (Exception e) {
            // Any exception is printed and swallowed. Keys put before the failure stay in
            // deviceInfo, so a partial result is possible.
            e.printStackTrace();
        }
    }
}
