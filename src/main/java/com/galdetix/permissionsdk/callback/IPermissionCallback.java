package com.galdetix.permissionsdk.callback;

import com.galdetix.permissionsdk.bean.PermissionRequest;

public interface IPermissionCallback {
    /**
     * @param granted   已授权的申请
     * @param denied    被拒绝的申请
     * @param succeed   整个流程是否成功
     */
    void onRequestPermissionResult(PermissionRequest[] granted, PermissionRequest[] denied, boolean succeed);
}
