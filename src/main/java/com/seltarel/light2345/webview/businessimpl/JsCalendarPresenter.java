package com.seltarel.light2345.webview.businessimpl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.calendar.CalendarManager;
import com.seltarel.light2345.calendar.CalendarPresenter;
import com.seltarel.light2345.webview.business.BaseJsPresenter;
import com.seltarel.light2345.webview.business.IWebViewProxy;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 签到日历提醒的H5交互. Calls that wait for a permission prompt or the calendar provider answer
 * through the callback and return null, so the bridge does not answer twice.
 */
public class JsCalendarPresenter extends BaseJsPresenter {

    public JsCalendarPresenter(IWebViewProxy proxy) {
        super(proxy);
    }

    /**
     * 开关日历提醒: {"status":1} opens (asking for the calendar permission first), 0 closes
     */
    public JSONObject switchCalendar(String params) {
        JSONObject json = TextUtils.isEmpty(params) ? null : JsonUtils.parseJsonObject(params);
        if (json == null || !json.containsKey("status")) {
            return JsonResults.createCodeObject(405);
        }
        if (activity == null) {
            return JsonResults.createCodeObject(416);
        }
        boolean open = JsonUtils.getIntValue(json, "status") == CalendarPresenter.STATE_OPEN;
        CalendarPresenter.switchReminderWithPermission(activity, open, null);
        return JsonResults.createCodeObject(200);
    }

    /**
     * 日历提醒是否开启: on only while the cloud switch and the local switch are both on
     */
    public JSONObject getCalendarRemindStatus() {
        boolean open = CalendarPresenter.isCloudReminderEnabled() && CalendarPresenter.isLocalReminderEnabled();
        return statusResult(open);
    }

    /**
     * 今天是否已写入签到日程
     */
    public JSONObject getSignCalendarStatus() {
        return statusResult(CalendarManager.getInstance().hasEventToday(AppContextHolder.getApplication2()));
    }

    /**
     * 清除今天的签到日程
     */
    public JSONObject clearCurrentCalendarData(CallBackFunction callBackFunction) {
        Context context = AppContextHolder.getApplication2();
        Observable.fromCallable(() -> CalendarManager.getInstance().deleteTodayEvents(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> answer(callBackFunction, isSuccess),
                        throwable -> answer(callBackFunction, false));
        return null;
    }

    /**
     * 打卡任务: writes today's sign schedules from the server into the calendar; the answer
     * carries today's events
     */
    public JSONObject signHintTask(String params, CallBackFunction callBackFunction) {
        if (activity == null) {
            return JsonResults.createCodeObject(416);
        }
        CalendarPresenter.runCalendarTask(activity, isSuccess -> {
            JSONObject result = statusResult(isSuccess);
            if (isSuccess) {
                result.put("data", CalendarManager.getInstance()
                        .queryRemindDates(AppContextHolder.getApplication2()).getEventInfo());
            }
            if (callBackFunction != null) {
                callBackFunction.onCallBack(result.toString());
            }
        });
        return null;
    }

    /**
     * 打开打卡提醒: asks for the permission when needed, then turns the reminder on
     */
    public JSONObject openSignHint(CallBackFunction callBackFunction) {
        if (activity == null) {
            return JsonResults.createCodeObject(416);
        }
        Activity host = activity;
        CalendarPresenter.checkRemindPermission(host, granted -> {
            if (granted) {
                CalendarPresenter.switchReminder(host, true, false,
                        isSuccess -> answer(callBackFunction, isSuccess));
            } else {
                answer(callBackFunction, false);
            }
        });
        return null;
    }

    public JSONObject isCalendarPermissionOpen() {
        return statusResult(CalendarManager.getInstance().hasCalendarPermissions(AppContextHolder.getApplication2()));
    }

    /**
     * 请求日历权限: the answer's result is RESULT_GRANTED or RESULT_FAILED
     */
    public JSONObject requestCalendarPermission(Activity activity, CallBackFunction callBackFunction) {
        if (activity == null) {
            return JsonResults.createCodeObject(416);
        }
        CalendarPresenter.requestCalendarPermission(activity, isSuccess -> {
            if (callBackFunction != null) {
                JSONObject result = JsonResults.createCodeObject(200);
                result.put("result", isSuccess ? CalendarPresenter.RESULT_GRANTED : CalendarPresenter.RESULT_FAILED);
                callBackFunction.onCallBack(result.toString());
            }
        });
        return null;
    }

    private static JSONObject statusResult(boolean open) {
        JSONObject result = JsonResults.createCodeObject(200);
        result.put("status", open ? CalendarPresenter.STATE_OPEN : CalendarPresenter.STATE_CLOSED);
        return result;
    }

    private static void answer(CallBackFunction callBackFunction, boolean isSuccess) {
        if (callBackFunction != null) {
            callBackFunction.onCallBack(statusResult(isSuccess).toString());
        }
    }
}
