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
    public static String getWlbQUid(Context context, String defValue) {
        return getWlbUid(context, defValue);
    }
}
