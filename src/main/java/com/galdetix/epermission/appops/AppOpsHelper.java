/*
 * Checks whether an app-op is allowed for the calling app by resolving a named AppOpsManager
 * constant through reflection and calling checkOpNoThrow with the app's uid and package name. The
 * string constants are the field names that callers pass in as the operator. Every path except an
 * explicit non-zero mode from checkOpNoThrow reports the op as allowed, so the check fails open.
 */
package com.galdetix.epermission.appops;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppOpsHelper{
    public static final String REQUEST_INSTALL_PACKAGES_OP = "OP_REQUEST_INSTALL_PACKAGES";
    public static final String CAMERA_OP = "OP_CAMERA";
    public static final String ACCESS_NOTIFICATIONS_OP = "OP_ACCESS_NOTIFICATIONS";
    public static final String COARSE_LOCATION_OP = "OP_COARSE_LOCATION";
    public static final String FINE_LOCATION_OP = "OP_FINE_LOCATION";
    public static final String SYSTEM_ALERT_WINDOW_OP = "OP_SYSTEM_ALERT_WINDOW";
    public static final String POST_NOTIFICATION_OP = "OP_POST_NOTIFICATION";
    public static final String READ_PHONE_STATE_OP = "OP_READ_PHONE_STATE";
    public static final String READ_EXTERNAL_STORAGE_OP = "OP_READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE_OP = "OP_WRITE_EXTERNAL_STORAGE";
    public static final String WRITE_SETTINGS_OP = "OP_WRITE_SETTINGS";

    public static final String CHECK_OP_METHOD_NAME = "checkOpNoThrow";
    private static final int OP_CODE = 4;

    /**
     *
     * @param operator name of an AppOpsManager OP_ field
     * @return false if the operation is not allowed; true if it is allowed,
     *         if the input is invalid, on older systems, or if the check itself failed.
     */
    @SuppressLint("NewApi")
    public static boolean isOpAllowed(Context context, String operator){
        // Starts true so that null or empty input, systems below API 18 and any reflection failure
        // all report allowed.
        boolean success=true;
        if(context==null||TextUtils.isEmpty(operator)){
            return success;
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
            try {
                ApplicationInfo appInfo = context.getApplicationInfo();
                // Stays 0 when getApplicationInfo returns null, and the check then runs against
                // uid 0.
                int uid = 0;
                if (appInfo != null) {
                    uid = appInfo.uid;
                }
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Method checkOpNoThrow = AppOpsManager.class.getMethod(CHECK_OP_METHOD_NAME, new Class<?>[]{int.class, int.class, String.class});
                // The operator must be the exact field name, such as "OP_CAMERA"; an unknown name
                // throws NoSuchFieldException, which the catch below turns into true.
                Field f = AppOpsManager.class.getDeclaredField(operator);
                // The field is static, so the argument to get is ignored and the constant's int
                // value is read.
                Integer opValue = (Integer) f.get(Integer.class);
                int operatorResult = (Integer) checkOpNoThrow.invoke(appOpsManager, new Object[]{opValue, uid, context.getPackageName()});
                // Only mode 0 counts as allowed: a result of 0 keeps true, and any other mode,
                // e.g. 1, yields false.
                if (operatorResult != 0/*AppOpsManager.MODE_ALLOWED*/) {
                    success =  false;
                }
            }catch (Throwable e){
                // Covers missing methods or fields, cast failures and errors from invoke alike.
                success =  true;
            }
        }
        return success;
    }
}
