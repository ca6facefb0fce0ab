package com.galdetix.epermission.callback;

/**
 * 自行展示权限说明时, 由说明界面决定继续申请或放弃
 */
public interface PermissionExecutor {
    void execute();

    void cancel();
}
