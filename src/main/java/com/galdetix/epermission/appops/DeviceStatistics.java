package com.galdetix.epermission.appops;

import android.content.Context;

/**
 * 机型相关的失败点位
 */
public class DeviceStatistics {

    public static void logCanDrawOverlaysFailed(Context context) {
        EventStatistics.send(context, "device#can_draw_overlays#failed");
    }

    public static void logRomCheckFailed(Context context) {
        EventStatistics.send(context, "device#rom_check#failed");
    }

    public static void logStartPermissionSettingFailed(Context context) {
        EventStatistics.send(context, "device#start_permission_setting#failed");
    }
}
