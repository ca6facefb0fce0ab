// Stand-in for the 2345 WLB statistics SDK device info (com.statistic2345.WlbInfoUtils).
package com.statistic2345;

import android.content.Context;

public class WlbInfoUtils {

    /** The uid that {@link WlbStatistic#init} gave this device, or defValue before that. */
    public static String getWlbUid(Context context, String defValue) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences(WlbStatistic.PREFS, Context.MODE_PRIVATE)
                .getString(WlbStatistic.KEY_UID, defValue);
    }

    /** The stand-in keeps one id per device: the quid is the uid. */
    /** The channel of the build the device first ran (the main channel at its first start). */
    public static String getFirstInstallChannel(Context context) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(WlbStatistic.PREFS, Context.MODE_PRIVATE)
                .getString(WlbStatistic.KEY_FIRST_CHANNEL, WlbConfigure.mainChannel == null ? "" : WlbConfigure.mainChannel);
    }

    public static String getWlbQUid(Context context, String defValue) {
        return getWlbUid(context, defValue);
    }

    /** Android id of the device, or defValue when the system has none. */
    public static String getAndroidID(Context context, String defValue) {
        String id = context == null ? null
                : android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? defValue : id;
    }

    /** The stand-in has one id per device: the uuid is the uid. */
    public static String getWlbUUid(Context context, String defValue) {
        return getWlbUid(context, defValue);
    }

    /** Hardware ids (MAC, IMEI, IMSI, ICCID) are closed to apps: the stand-in gives defValue, as the SDK does without permission. */
    public static String getMAC(Context context, String defValue) {
        return defValue;
    }

    public static String getIMEI(Context context, String defValue) {
        return defValue;
    }

    public static String getIMSI(Context context, String defValue) {
        return defValue;
    }

    public static String getICCID(Context context, String defValue) {
        return defValue;
    }
}
