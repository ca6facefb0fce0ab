// Stand-in for the 2345 WLB statistics SDK project info (com.statistic2345.util.WlbProjectInfoUtils).
package com.statistic2345.util;

import android.content.Context;

import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

public class WlbProjectInfoUtils {

    /** The project the app client reports under, or defValue before the SDK is started. */
    public static String getProjectName(Context context, String defValue) {
        IWlbClient client = WlbStatistic.getAppClient(context);
        return client != null ? client.getProjectName() : defValue;
    }
}
