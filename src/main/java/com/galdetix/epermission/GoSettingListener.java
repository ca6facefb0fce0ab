/*
 * Listener for the setting dialog that FirstRequestCallback opens in the batch flow. Its confirm
 * button counts a go-setting click for each denied permission and asks
 * PermissionRequester.showSettingDialog to request them again with cue 0, while the cancel button
 * does nothing.
 */
package com.galdetix.epermission;

import android.view.View;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

import java.util.List;

import permission.dialog.PermissionStatistics;

class GoSettingListener implements OnConfirmClickListener {

    final FirstRequestCallback owner;
    final List deniedPermissions;

    GoSettingListener(FirstRequestCallback owner, List deniedPermissions) {
        this.owner = owner;
        this.deniedPermissions = deniedPermissions;
    }

    @Override
    public void onPositiveClick(View v) {

        for (String str : (List<String>) deniedPermissions) {
            PermissionStatistics.onClick(owner.activity, str, "setting_dialog", "#go_setting", 0,
                    owner.request.statsTag);
        }
        PermissionRequester.showSettingDialog(owner.activity, 0, owner.request, owner.requests, owner.callback);
    }

    @Override
    public void onNegativeClick(View v) {

    }

}
