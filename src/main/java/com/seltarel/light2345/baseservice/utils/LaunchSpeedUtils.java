/*
 * Measures startup durations with static timestamps and sends each one as an analytics event
 * carrying a "time" value. markAppStart stamps process start. markResume stamps the resume,
 * classifies the start as cold or hot, and arms one launch-to-main report and one create-to-resume
 * report. markPermissionStart and markAdStart pair with reportPermission and reportLaunchAd in the
 * same way.
 */
package com.seltarel.light2345.baseservice.utils;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.statistics.UmengStatistics;

import java.util.HashMap;

public class LaunchSpeedUtils {

    private static final String TAG = "LaunchSpeedUtil";
    private static boolean reportPending;
    private static boolean createPending;

    private static long appStartTime;
    private static long resumeTime;
    private static long permissionStartTime;
    private static long adStartTime;

    private static boolean hotStart;
    private static boolean adShown;
    private static boolean loginFlag;

    /**
     * A resume more than 5000 ms after markAppStart counts as hot, so 3000 ms is cold and 8000 ms
     * is hot. If markAppStart never ran, appStartTime is 0 and every start counts as hot.
     */
    private static final long HOT_THRESHOLD_MS = 1000 * 5;

    public static void markAppStart() {
        appStartTime = System.currentTimeMillis();
    }

    public static void markResume() {
        resumeTime = System.currentTimeMillis();
        // Only cold starts report app_to_launch, the gap from process start to this resume.
        if (!checkHotStart()) {
            reportTime("app_to_launch", Math.abs(System.currentTimeMillis() - appStartTime));
        }
        reportPending = true;
        createPending = true;
    }

    public static void markPermissionStart() {
        permissionStartTime = System.currentTimeMillis();
    }

    public static void markAdStart() {
        adStartTime = System.currentTimeMillis();
    }

    public static boolean checkHotStart() {
        // Also stores the result in hotStart, which reportLaunchToMain reads, so markResume must
        // run before that report.
        hotStart = Math.abs(System.currentTimeMillis() - appStartTime) > HOT_THRESHOLD_MS;
        return hotStart;
    }

    public static void setAdShown(boolean adShown) {
        LaunchSpeedUtils.adShown = adShown;
    }

    public static void setLoginFlag(boolean loginFlag) {
        LaunchSpeedUtils.loginFlag = loginFlag;
    }

    public static void reportPermission() {
        long timeSpent = Math.abs(System.currentTimeMillis() - permissionStartTime);
        reportTime("launch_permission", timeSpent);
    }

    public static void reportLaunchAd() {
        long timeSpent = Math.abs(System.currentTimeMillis() - adStartTime);
        reportTime("launch_ad", timeSpent);
    }

    public static void reportLaunchToMain() {
        // reportPending allows one report per markResume; later calls do nothing until the next
        // resume.
        if (reportPending) {
            String eventName;
            // hotStart, loginFlag and adShown select one of eight event names.
            if (hotStart) {
                if (loginFlag) {
                    eventName = adShown ? "launch_to_login_main_hot_with_ad" : "launch_to_login_main_hot";
                } else {
                    eventName = adShown ? "launch_to_main_hot_ad" : "launch_to_main_hot";
                }
            } else {
                if (loginFlag) {
                    eventName = adShown ? "app_to_login_main_with_ad" : "app_to_login_main";
                } else {
                    eventName = adShown ? "app_to_main_with_ad" : "app_to_main_without_ad";
                }
            }
            reportPending = false;
            // Clearing the flags means the next launch reports no ad and no login unless the
            // setters run again.
            adShown = false;
            loginFlag = false;
            // Hot starts are timed from the resume, cold starts from process start. Math.abs keeps
            // the value positive if the clock moved backwards.
            long timeSpent = Math.abs(System.currentTimeMillis() - (hotStart ? resumeTime : appStartTime));
            reportTime(eventName, timeSpent);
        }
    }

    public static void reportCreateToResume() {
        // Fires once per markResume and is timed from the resume stamp.
        if (createPending) {
            long timeSpent = Math.abs(System.currentTimeMillis() - resumeTime);
            reportTime("launch_create_to_resume", timeSpent);
            createPending = false;
        }
    }

    public static void reportTime(String event, long time) {
        Logger.t(TAG).i(event + ",time:" + time);
        HashMap<String, Object> map = new HashMap<>(16);
        map.put("time", time);
        UmengStatistics.trackEventObject(AppContextHolder.getApplication2(), event, map);
    }

}
