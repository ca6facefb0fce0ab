package com.galdetix.epermission.overlay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开悬浮窗权限设置页, 结果回到activity的onActivityResult
 */
class PermissionActivityLauncher {

    static void launch(Activity activity, int code) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, code);
        } catch (Exception e) {
            // No such settings page on this ROM: fall back to the app details page.
            activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())), code);
        }
    }
}
