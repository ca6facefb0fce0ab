/*
 * Decides whether the app may draw overlay windows and reports the outcome to a
 * PermissionCallback. isGranted combines a system setting or app-op check with a live probe that
 * actually shows a system-type dialog, and it records the start, success and failure through
 * EventStatistics. request answers immediately from that check. startRequest builds an
 * OverlayPermissionRequest bound to this manager, and that request in turn calls
 * launchPermissionActivity.
 */
package com.galdetix.epermission.overlay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.galdetix.epermission.appops.DeviceStatistics;
import com.galdetix.epermission.appops.EventStatistics;
import com.galdetix.epermission.base.BasePermissionManager;
import com.galdetix.epermission.callback.PermissionCallback;

import java.lang.reflect.Method;

public class OverlayPermissionManager extends BasePermissionManager<OverlayPermissionRequest> {

    public OverlayPermissionManager(Context context){
        super(context);
    }

    @Override
    public void request(PermissionCallback callback) {
        // A null callback is dropped without running the check, so no statistics are logged.
        if(callback==null){
            return;
        }
        if(isGranted()){
            // If the success logging throws, onGranted is still delivered from the catch block.
            try {
                EventStatistics.logRequestWindowSuccess(context);
                callback.onGranted();
            }catch (Exception e){
                callback.onGranted();
            }
        }else{
            //PermissionDenied
            EventStatistics.logRequestWindowFailed(context);
            callback.onDenied();
        }
    }

    @Override
    public boolean isGranted() {
        EventStatistics.logCheckWindowStart(context);
        boolean ret = false;
        // The && short-circuits, so the dialog probe runs only after the permission check passes;
        // when the permission is off, no window is shown.
        if(hasOverlayPermission(context)&&canDrawByDialog(context)){
            ret=true;
        }
        if(ret){
            //PermissionGranted
            EventStatistics.logCheckWindowSuccess(context);
        }else{
            //PermissionDenied
            EventStatistics.logCheckWindowFailed(context);
        }
        return ret;
    }

    @Override
    public OverlayPermissionRequest startRequest(PermissionCallback callback) {
        // The request is started before it is returned, so the caller gets one that is already
        // running.
        OverlayPermissionRequest request = new OverlayPermissionRequest(this);
        request.setCallback(callback);
        request.start();
        return request;
    }

    @Override
    public void launchPermissionActivity(Activity activity, int code) {
        PermissionActivityLauncher.launch(activity,code);

    }

    /**
     * Shows a translucent dialog with an overlay window type and dismisses it at once, returning
     * true only if show succeeded.
     */
    private boolean canDrawByDialog(Context context){
        if (context == null) {
            return false;
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        // API 26 and later get type 2038; earlier releases get 2002.
        int layoutParamsType =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 2038 : 2002;
        dialog.getWindow().setType(layoutParamsType);
        try {
            // Any exception from show is taken to mean the app cannot draw overlays.
            dialog.show();
        } catch (Exception e) {
            //showing the overlay dialog failed
            DeviceStatistics.logCanDrawOverlaysFailed(context);
            return false;
        }finally {
            // The finally block runs on both outcomes, including before return true, so the probe
            // never leaves the dialog on screen.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        return true;
    }

    /**
     *
     * @return false         系统弹窗权限关闭，否则 true
     */
    @SuppressLint("NewApi")
    private boolean hasOverlayPermission(Context context){
        boolean hasOverlayPermission = false;
        // API 23 and later read the system setting directly; API 18 to 22 use the app-op, and
        // anything older reports true.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            hasOverlayPermission = Settings.canDrawOverlays(context);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) { //Android 4.3以上使用Op方法验证
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Method checkOp = AppOpsManager.class.getDeclaredMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                // 24 is the op code of OP_SYSTEM_ALERT_WINDOW
                int i = (Integer) checkOp.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName());
                // Only MODE_ALLOWED counts; any other mode means the permission is off.
                hasOverlayPermission = (i == AppOpsManager.MODE_ALLOWED);
            }catch (Exception e){
                // A reflection failure reports allowed, which leaves the final decision to the
                // dialog probe in isGranted.
                hasOverlayPermission = true;
                e.printStackTrace();
            }
        }else {
            hasOverlayPermission = true;
        }
        return hasOverlayPermission;
    }
}
