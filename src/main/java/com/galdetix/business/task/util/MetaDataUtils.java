/*
 * Reads a meta-data entry from the app's own application info and returns it as text.
 * String.valueOf turns numbers and booleans into their string form. A null context, an empty key,
 * a missing metaData bundle, an absent key or a lookup exception all yield an empty string.
 */
package com.galdetix.business.task.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * <pre>
 *     desc : 获取资源 meta-data 条目的值
 * </pre>
 */
public class MetaDataUtils {

    public static String getMetaData(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) return "";

        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo info = packageManager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);

                if (info.metaData != null) {
                    if (info.metaData.containsKey(key)) {
                        return String.valueOf(info.metaData.get(key));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

}
