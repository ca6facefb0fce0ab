package com.galdetix.epermission.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.epermission.PermissionActivity;
import com.galdetix.epermission.callback.PermissionCallback;

/**
 * 一次特殊权限申请: 在透明页里打开设置页, 返回后按管理器的检查结果回调
 */
public abstract class BasePermissionRequest<M extends BasePermissionManager> {

    protected final M manager;
    protected final Context context;
    private PermissionCallback callback;

    public BasePermissionRequest(M permissionManager) {
        this.manager = permissionManager;
        this.context = permissionManager.getContext();
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public abstract void requestPermission(Activity activity);

    public void start() {
        PermissionActivity.start(context, new PermissionActivity.Task() {
            @Override
            public void run(FragmentActivity host) {
                requestPermission(host);
            }

            @Override
            public void onResult(FragmentActivity host, int requestCode) {
                host.finish();
                if (callback == null) {
                    return;
                }
                if (manager.isGranted()) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
        });
    }
}
