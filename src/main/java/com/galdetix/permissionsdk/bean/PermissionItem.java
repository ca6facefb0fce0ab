package com.galdetix.permissionsdk.bean;

/**
 * 隐私弹窗里列出的一项权限
 */
public class PermissionItem {
    public String name;
    public String desc;
    public android.graphics.drawable.Drawable icon;
}
