/*
 * Listener for the one-time warning dialog of the sequential flow. Confirming counts a click per
 * denied permission, closes the dialog and restarts the queue with the request still first, so
 * processNextRequest asks for it again; RetryRequestCallback has already set warningShown, so a
 * second denial ends it as denied. Cancelling does nothing.
 */
package com.galdetix.epermission;

import android.view.View;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

import java.util.List;

import permission.dialog.PermissionStatistics;

class WarningKnownListener implements OnConfirmClickListener {

    final RetryRequestCallback owner;
    final List deniedPermissions;

    WarningKnownListener(RetryRequestCallback owner, List deniedPermissions) {

        this.owner = owner;
        this.deniedPermissions = deniedPermissions;
    }

    @Override
    public void onPositiveClick(View v) {
        if (deniedPermissions != null) {
            for (String permission : (List<String>) deniedPermissions) {
                PermissionStatistics.onClick(owner.activity, permission, "warning_dialog", "#known", 1,
                        owner.request.statsTag);
            }
        }
        DialogHelper.dismissDialog(owner.activity, "PmsWarningDialog");
        PermissionRequester.finishRequestQueue(owner.activity, "#warning_dialog", owner.callback, owner.requests, 1);
    }

    @Override
    public void onNegativeClick(View v) {

    }

}
