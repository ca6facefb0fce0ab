package com.jaltetor.upgradecore.download;

import com.jaltetor.commonlib.utils.LogUtils;

/**
 * Keeps the result of the last upgrade run: 0 when done, else the error code (601-607).
 */
public class UpdateResultReporter {
    private static volatile int sLastCode = -1;
    private static volatile String sLastMessage;

    public static void reportDone() {
        sLastCode = 0;
        sLastMessage = "done";
        LogUtils.d("UpdateResult", "done");
    }

    public static void reportError(int code, String message) {
        sLastCode = code;
        sLastMessage = message;
        LogUtils.e("UpdateResult", code + " " + message);
    }

    public static int getLastCode() {
        return sLastCode;
    }

    public static String getLastMessage() {
        return sLastMessage;
    }
}
