package com.galdetix.epermission.appops;

import android.content.Context;

import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

/**
 * 悬浮窗权限检查与申请的统计点位
 */
public class EventStatistics {

    public static void logCheckWindowStart(Context context) {
        send(context, "window#check#start");
    }

    public static void logCheckWindowSuccess(Context context) {
        send(context, "window#check#success");
    }

    public static void logCheckWindowFailed(Context context) {
        send(context, "window#check#failed");
    }

    public static void logRequestWindowStart(Context context) {
        send(context, "window#request#start");
    }

    public static void logRequestWindowSuccess(Context context) {
        send(context, "window#request#success");
    }

    public static void logRequestWindowFailed(Context context) {
        send(context, "window#request#failed");
    }

    static void send(Context context, String event) {
        if (context == null) {
            return;
        }
        IWlbClient client = WlbStatistic.getAppClient(context);
        if (client != null) {
            client.onEvent(event);
            PermissionLog.debug(event);
        }
    }
}
