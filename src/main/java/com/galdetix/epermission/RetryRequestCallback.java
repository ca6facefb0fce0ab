/*
 * Handles the system dialog result for the head request of the sequential flow (cue 1). A grant
 * records the request as granted, removes it from the queue list and calls finishRequestQueue to
 * go on. A denial chooses between the setting dialog, a one-time warning that leads to a second
 * request, and recording the request as denied.
 */
package com.galdetix.epermission;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.epermission.callback.MultiPermissionCallback;
import com.galdetix.permissionsdk.bean.PermissionRequest;
import com.galdetix.permissionsdk.callback.IPermissionCallback;

import java.util.List;

import permission.dialog.PermissionStatistics;

final class RetryRequestCallback extends MultiPermissionCallback {

    final FragmentActivity activity;
    final String prefix;
    final PermissionRequest request;
    final List requests;
    final IPermissionCallback callback;

    RetryRequestCallback(FragmentActivity activity, String prefix, PermissionRequest request, List requests,
                         IPermissionCallback callback) {
        this.activity = activity;
        this.prefix = prefix;
        this.request = request;
        this.requests = requests;
        this.callback = callback;
    }

    @Override
    public void onPermissionsDenied(List<String> denied, List<String> granted) {
        boolean hasAllPermissions = false;
        if (denied != null) {
            // When hasAllPermissions is true for the denied names, each is counted as forever
            // denied and the user is sent to the setting dialog instead of a warning.
            hasAllPermissions = PermissionRequester.hasAllPermissions(activity, denied.toArray(new String[0]));
            for (String permission : denied) {
                if (hasAllPermissions) {
                    PermissionStatistics.onForeverDenied(activity, prefix, permission, 1, request.statsTag);
                } else {
                    PermissionStatistics.onDenied(activity, prefix, permission, 1, request.statsTag);
                }
            }
        }
        if (hasAllPermissions) {
            DialogHelper.showSettingDialog(activity, 1, request, new SettingCancelListener(RetryRequestCallback.this, denied));
        } else {
            //有警告展示，并且就没展示过的
            if (request.showWarning && !request.warningShown) {
                request.warningShown = true;
                DialogHelper.showWarningDialog(activity, 1, request, new WarningKnownListener(RetryRequestCallback.this, denied));
            } else {
                if (request.showWarning) {
                    request.warningShown = false;
                }
                PermissionRequester.deniedRequests.add(request);
                requests.remove(request);
                PermissionRequester.finishRequestQueue(activity, "", callback, requests, 1);
            }
        }
    }

    @Override
    public void onPermissionsGranted(List<String> granted) {
        if (granted != null) {
            for (String permission : granted) {
                PermissionStatistics.onGranted(activity, prefix, permission, 1, request.statsTag);
            }
        }

        PermissionRequester.grantedRequests.add(request);
        requests.remove(request);
        PermissionRequester.finishRequestQueue(activity, "", callback, requests, 1);
    }

}
