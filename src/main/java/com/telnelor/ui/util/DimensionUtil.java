package com.telnelor.ui.util;

import android.content.Context;

/**
 * Converts dp and sp to pixels with the display metrics of the given context.
 */
public class DimensionUtil {

    public static float dp2px(Context context, double dp) {
        return (float) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static float sp2px(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
