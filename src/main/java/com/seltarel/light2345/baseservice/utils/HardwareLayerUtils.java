/*
 * Switches a view to software rendering only on two model and Android release combinations,
 * leaving every other device untouched. Each method needs a matching model and an exact SDK level,
 * and a null view is ignored.
 */
package com.seltarel.light2345.baseservice.utils;

import android.os.Build;
import android.view.View;

public class HardwareLayerUtils {
    private static final String MODEL_2014812 = "2014812";
    private static final String MODEL_LETV_X501 = "letv x501";

    public static void applyKitKatLayerFix(View view) {
        if (view == null) {
            return;
        }
        String model = Build.MODEL;
        // The model is lowercased before comparing, so it matches in any letter case as long as
        // the constant is written in lower case.
        boolean modelCheck = model != null && MODEL_2014812.equals(model.toLowerCase());
        // Only API level 19 exactly qualifies; 18 or 20 do not.
        boolean buildCheck = Build.VERSION.SDK_INT == 19;
        if (modelCheck && buildCheck) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public static void applyLollipopLayerFix(View view) {
        if (view == null) {
            return;
        }
        String model = Build.MODEL;
        boolean modelCheck = model != null && MODEL_LETV_X501.equals(model.toLowerCase());
        // Only API level 21 exactly qualifies.
        boolean buildCheck = Build.VERSION.SDK_INT == 21;
        if (modelCheck && buildCheck) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
