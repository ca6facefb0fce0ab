// Stand-in for the 2345 WLB statistics SDK device helper (com.statistic2345.util.WlbDeviceUtils).
package com.statistic2345.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class WlbDeviceUtils {

    /** Screen size as "width*height" in pixels. */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
