/*
 * Listener for the warning dialog that FirstRequestCallback opens for a denied forced request in
 * the batch flow. Confirming counts a click per denied permission, closes the dialog and restarts
 * the queue without removing the request, so processRequestWithWarning asks for the same request
 * again; cancelling does nothing.
 */
package com.galdetix.epermission;

import android.view.View;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

import java.util.List;

import permission.dialog.PermissionStatistics;

class KnownWarningListener implements OnConfirmClickListener {

    final FirstRequestCallback owner;
    final List deniedPermissions;

    KnownWarningListener(FirstRequestCallback owner, List deniedPermissions) {

        this.owner = owner;
        this.deniedPermissions = deniedPermissions;
    }

    @Override
    public void onPositiveClick(View v) {
        if (deniedPermissions != null) {
            for (String str : (List<String>) deniedPermissions) {
                PermissionStatistics.onClick(owner.activity, str, "warning_dialog", "#known", 0,
                        owner.request.statsTag);
            }
        }
        DialogHelper.dismissDialog(owner.activity, "PmsWarningDialog");
        PermissionRequester.finishRequestQueue(owner.activity, "#warning_dialog", owner.callback, owner.requests, 0);
    }

    @Override
    public void onNegativeClick(View v) {

    }

}
