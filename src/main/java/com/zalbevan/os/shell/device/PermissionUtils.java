package com.zalbevan.os.shell.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

final class PermissionUtils {
    private PermissionUtils() {
    }

    static boolean hasPhonePermission(Context context) {
        return context != null
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
