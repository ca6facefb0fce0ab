/*
 * Tracks a once-per-day check date and reports the installed packages that PackageUtils returns
 * for type 2 to the server. isDefenseDateToday and updateDefenseDate share a cached date key, so
 * callers can skip the check for the rest of the day. uploadAntiInfo builds the JSON payload on an
 * IO thread and sends it from the main thread through UserInfoRequest. The outcome is recorded in
 * a cached status int, which also decides whether users who are not new are uploaded again.
 */
package com.seltarel.light2345.login.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.fix.BugFixManager;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.DateUtils2;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.login.request.UserInfoRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 抗作弊默认包名检测具体逻辑
 */
public class AntiCheatPresenter {

    private static final String tag = "AntiCheatHelper";

    /**
     * 上次防作弊检测日期
     */
    private static final String reportDefenseDateKey = "key_report_defense_date";

    /**
     * 是否上报成功
     */
    private static final String reportRegisterStatusKey = "key_report_register_status";

    /**
     * 本地是否有记录今天上报防作弊信息
     *
     * @return true：此时不需要检测，false：需要判断是否需要上报
     */
    public static boolean isDefenseDateToday() {
        // An empty or absent cached value means no check has been recorded yet, so the method
        // reports that a check is needed.
        String cacheDate = CacheUtil.getString(CacheUtil.prefixKey(reportDefenseDateKey));
        if (TextUtils.isEmpty(cacheDate)) {
            return false;
        } else {
            //今天
            String today = DateUtils2.getDateOffsetString(0);
            // Returns true when daysBetween reports zero or fewer days from the stored date to
            // today, so a date stored today gives 0 and returns true.
            return DateUtils2.daysBetween(cacheDate, today) <= 0;
        }
    }

    /**
     * 更新本地防作弊检测日期
     */
    public static void updateDefenseDate() {
        // Writes only when the stored date is not already today, so repeated calls on the same day
        // leave the cache untouched.
        if (!isDefenseDateToday()) {
            Logger.t(tag)
                    .i("updateReportAntiInfoDate");
            CacheUtil.putString(CacheUtil.prefixKey(reportDefenseDateKey),
                    DateUtils2.getDateOffsetString(0));
        }
    }

    /**
     * 判断是否是合规用户
     */
    private static boolean isEligibleUser(PlanetUser user) {
        // New users are always eligible. Other users are eligible only when the status key holds
        // 1, which the upload callback writes after a failed attempt. After a successful upload
        // the key holds 2, so those users are not uploaded again.
        if (user != null && user.isNewUser()) {
            return true;
        }
        return CacheUtil.getInt(reportRegisterStatusKey) == 1;
    }

    /**
     * 上报防作弊信息
     */
    public static void uploadAntiInfo(PlanetUser user) {
        if (!isEligibleUser(user)) {
            Logger.t(tag).i("uploadAntiInfo，check condition fail");
            return;
        }

        // Package scanning and label lookup run on an IO thread, and the request itself starts on
        // the main thread once the single JSON string is emitted.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            List<String> pkgList = PackageUtils.getPackageNamesByType(2);
            JSONArray array = new JSONArray();
            for (String packageName : pkgList) {
                JSONObject object = new JSONObject();
                object.put("packageName", packageName);
                // Labels are added only when BugFixManager allows it, so each entry always has
                // packageName and only sometimes packageLabel.
                if (BugFixManager.shouldApplyFix()){
                    object.put("packageLabel", PackageUtils.getAppLabel(AppContextHolder.getApplication2(), packageName));
                }
                array.add(object);
            }

            // The payload shape is {"packageList":[{"packageName":...},...]}. An empty package
            // list still yields an empty array and is reported.
            JSONObject object = new JSONObject();
            object.put("packageList", array);
            emitter.onNext(object.toJSONString());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsonStr -> UserInfoRequest.reportDefenseInfo(jsonStr, new BaseCallback<CommonResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        Logger.t(tag).i( "uploadAntiInfo start");
                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        // Only code 200 counts as success. Any other code is handled like a
                        // network error and sets the status to 1, so the next call uploads again.
                        if (response.getCode() == 200) {
                            Logger.t(tag).i( "uploadAntiInfo success");
                            CacheUtil.putInt(reportRegisterStatusKey, 2);
                        } else {
                            Logger.t(tag).i(
                                    "uploadAntiInfo fail,code:" + response.getCode());
                            markRegisterStatus();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.t(tag).i("uploadAntiInfo fail,code:" + code + ",msg:" + msg);
                        markRegisterStatus();
                    }

                    private void markRegisterStatus() {
                        CacheUtil.putInt(reportRegisterStatusKey, 1);
                    }
                }));
    }
}
