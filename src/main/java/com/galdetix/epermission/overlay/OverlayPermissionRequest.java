/*
 * Request step for overlay permission: when asked to request, it records the start through
 * EventStatistics and has its manager launch the permission screen with request code 1. The
 * context and manager fields come from BasePermissionRequest.
 */
package com.galdetix.epermission.overlay;

import android.app.Activity;

import com.galdetix.epermission.appops.EventStatistics;
import com.galdetix.epermission.base.BasePermissionRequest;

public class OverlayPermissionRequest extends BasePermissionRequest<OverlayPermissionManager> {

    public OverlayPermissionRequest(OverlayPermissionManager permissionManager) {
        super(permissionManager);
    }

    @Override
    public void requestPermission(Activity activity) {
        EventStatistics.logRequestWindowStart(context);
        manager.launchPermissionActivity(activity,1);
    }


}
