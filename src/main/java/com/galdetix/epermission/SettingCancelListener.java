/*
 * Listener for the setting dialog that RetryRequestCallback opens in the sequential flow (cue 1).
 * Confirming counts a go-setting click per denied permission and hands the request to
 * PermissionRequester.showSettingDialog; declining counts a not-setting click, closes the dialog
 * and records the request as denied.
 */
package com.galdetix.epermission;

import android.view.View;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

import java.util.List;

import permission.dialog.PermissionStatistics;

class SettingCancelListener implements OnConfirmClickListener {

    final RetryRequestCallback owner;
    final List deniedPermissions;

    SettingCancelListener(RetryRequestCallback owner, List deniedPermissions) {
        this.owner = owner;
        this.deniedPermissions = deniedPermissions;
    }

    @Override
    public void onPositiveClick(View v) {

        for (String str : (List<String>) deniedPermissions) {
            PermissionStatistics.onClick(owner.activity, str, "setting_dialog", "#go_setting", 1,
                    owner.request.statsTag);
        }
        PermissionRequester.showSettingDialog(owner.activity, 1, owner.request, owner.requests, owner.callback);
    }

    @Override
    public void onNegativeClick(View v) {
        for (String str : (List<String>) deniedPermissions) {
            PermissionStatistics.onClick(owner.activity, str, "setting_dialog", "#not_setting", 1,
                    owner.request.statsTag);
        }

        DialogHelper.dismissDialog(owner.activity, "PmsSettingDialog");
        // Removing the request from the owner's queue is what lets finishRequestQueue move on to
        // the next request or report the totals.
        PermissionRequester.deniedRequests.add(owner.request);
        owner.requests.remove(owner.request);
        PermissionRequester.finishRequestQueue(owner.activity, "", owner.callback, owner.requests, 1);
    }

}
