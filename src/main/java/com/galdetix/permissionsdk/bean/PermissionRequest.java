package com.galdetix.permissionsdk.bean;

import permission.dialog.model.ImageDialogParams;

/**
 * 一次权限申请: 权限组, 是否强制申请, 被拒后的警告/设置弹窗参数
 */
public class PermissionRequest {
    public String name;
    public String[] permissions;
    /**
     * 批量申请时, 强制申请的权限不受引导标记限制, 被拒后弹警告或去设置弹窗
     */
    public boolean forceRequest;
    /**
     * 逐个申请时, 首次被拒后弹一次警告弹窗
     */
    public boolean showWarning;
    public boolean warningShown;
    /**
     * 统计使用
     */
    public String statsTag;
    /**
     * 警告弹窗参数
     */
    public ImageDialogParams retentionParams;
    /**
     * 去设置弹窗参数
     */
    public ImageDialogParams settingParams;

    public String[] getPermissions() {
        return permissions;
    }
}
