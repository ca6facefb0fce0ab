/*
 * Handles the system dialog result for the head request of the batch flow (cue 0). A grant, or the
 * denial of a non-forced request, records the request in PermissionRequester's shared lists,
 * removes it from the queue and calls finishRequestQueue to go on. A denied forced request instead
 * opens a dialog whose listener reads this object's fields to continue the flow.
 */
package com.galdetix.epermission;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.epermission.callback.MultiPermissionCallback;
import com.galdetix.permissionsdk.bean.PermissionRequest;
import com.galdetix.permissionsdk.callback.IPermissionCallback;

import java.util.List;

import permission.dialog.PermissionStatistics;

final class FirstRequestCallback extends MultiPermissionCallback {

    final FragmentActivity activity;
    final String prefix;
    final PermissionRequest request;
    /**
     * The queue list shared with PermissionRequester and the dialog listeners; request is its
     * first element, and removing it is what moves the flow forward.
     */
    final List requests;
    final IPermissionCallback callback;

    FirstRequestCallback(FragmentActivity activity, String prefix, PermissionRequest request, List requests,
                         IPermissionCallback callback) {
        this.activity = activity;
        this.prefix = prefix;
        this.request = request;
        this.requests = requests;
        this.callback = callback;
    }

    @Override
    public void onPermissionsDenied(List<String> denied, List<String> granted) {
        try {
            boolean hasAllPermissions = false;
            if (denied != null) {
                // A true result for the denied names counts each one as forever denied and, for a
                // forced request, chooses the setting dialog over the warning dialog; a null list
                // leaves it false.
                hasAllPermissions = PermissionRequester.hasAllPermissions(activity, denied.toArray(new String[0]));
                for (String str : denied) {
                    if (hasAllPermissions) {
                        PermissionStatistics.onForeverDenied(activity, prefix, str, 0, null);
                    } else {
                        PermissionStatistics.onDenied(activity, prefix, str, 0, null);
                    }
                }
            }
            if (request.forceRequest) {
                if (hasAllPermissions) {
                    DialogHelper.showSettingDialog(activity, 0, request, new GoSettingListener(FirstRequestCallback.this, denied));
                } else {
                    // The request stays queued here, so acknowledging the warning restarts the
                    // queue and asks for this same request again.
                    DialogHelper.showWarningDialog(activity, 0, request, new KnownWarningListener(FirstRequestCallback.this, denied));
                }
            } else {
                PermissionRequester.deniedRequests.add(request);
                requests.remove(request);
                PermissionRequester.finishRequestQueue(activity, "", callback, requests, 0);
            }
        } catch (Exception e) {
            // Any failure while counting or showing a dialog falls back to the non-forced path, so
            // the queue still advances.
            e.printStackTrace();
            PermissionRequester.deniedRequests.add(request);
            requests.remove(request);
            PermissionRequester.finishRequestQueue(activity, "", callback, requests, 0);
        }

    }

    @Override
    public void onPermissionsGranted(List<String> granted) {
        if (granted != null) {
            for (String str : granted) {
                PermissionStatistics.onGranted(activity, prefix, str, 0, null);
            }
        }
        PermissionRequester.grantedRequests.add(request);
        requests.remove(request);
        PermissionRequester.finishRequestQueue(activity, "", callback, requests, 0);
    }

}
