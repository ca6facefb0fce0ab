package com.galdetix.epermission.base;

import android.app.Activity;
import android.content.Context;

import com.galdetix.epermission.callback.PermissionCallback;

/**
 * 特殊权限(悬浮窗等)的检查与申请
 */
public abstract class BasePermissionManager<R extends BasePermissionRequest> {

    protected final Context context;

    public BasePermissionManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void request(PermissionCallback callback);

    public abstract boolean isGranted();

    public abstract R startRequest(PermissionCallback callback);

    public abstract void launchPermissionActivity(Activity activity, int code);
}
