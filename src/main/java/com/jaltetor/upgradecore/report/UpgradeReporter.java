package com.jaltetor.upgradecore.report;

import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;

/**
 * Statistics of the upgrade steps (logged).
 */
public class UpgradeReporter {
    private static final String TAG = "UpgradeReporter";

    public static void reportDownloadStart(UnityUpdateResponse response, boolean diff) {
        LogUtils.d(TAG, "download start " + kind(diff) + " " + response.getVersion());
    }

    public static void reportDownloadResult(UnityUpdateResponse response, boolean diff, boolean success, String reason) {
        LogUtils.d(TAG, "download " + kind(diff) + " " + response.getVersion() + " success=" + success + " " + reason);
    }

    public static void reportMd5Check(UnityUpdateResponse response, boolean diff, boolean pass) {
        LogUtils.d(TAG, "md5 check " + kind(diff) + " " + response.getVersion() + " pass=" + pass);
    }

    public static void reportFailure(UnityUpdateResponse response, String step) {
        LogUtils.e(TAG, "failure " + response.getVersion() + " at " + step);
    }

    private static String kind(boolean diff) {
        return diff ? "diff" : "full";
    }
}
