package com.galdetix.epermission;

import android.Manifest;

/**
 * 常用权限组
 */
public final class Permissions {

    private Permissions() {
    }

    public static final class PermissionGroups {
        public static final String[] CALENDAR = {
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private PermissionGroups() {
        }
    }
}
