package com.galdetix.permissionsdk.bean;

import permission.dialog.model.TextDialogParams;

/**
 * 隐私协议弹窗配置
 */
public class PrivacyConfig {
    /**
     * 不论是否首次安装都弹出
     */
    public boolean forceShow;
    /**
     * 覆盖安装升级的用户也弹出
     */
    public boolean userFromUpdateShow;
    public TextDialogParams privacyUIConfig;
    public TextDialogParams privacyWarningUIConfig;
}
