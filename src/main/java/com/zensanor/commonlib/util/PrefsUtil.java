package com.zensanor.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zensanor.commonlib.AppContext;

/**
 * Preferences of the common library, in the file named by setDefaultName.
 */
public class PrefsUtil {
    private static volatile String sDefaultName = "zensanor_common";

    public static void setDefaultName(String name) {
        if (name != null && name.length() > 0) {
            sDefaultName = name;
        }
    }

    public static SharedPreferences getDefault() {
        return AppContext.getApplication().getSharedPreferences(sDefaultName, Context.MODE_PRIVATE);
    }
}
