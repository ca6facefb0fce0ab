package com.galdetix.permissionsdk.callback;

public interface IPermissionCheckCallback {
    void onCheckResult(String[] granted, String[] denied);
}
