package com.galdetix.permissionsdk.callback;

public interface IPermissionSingleCheckCallback {
    /**
     * @param requestTimes 未授权检查的累计次数
     */
    void onCheckResult(String permission, int requestTimes, boolean granted);
}
