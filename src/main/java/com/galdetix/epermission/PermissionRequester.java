/*
 * Runs the permission request flows and privacy checks behind a static API. requestBatch (cue 0)
 * filters out requests already granted or no longer needing a guide, then
 * processRequestWithWarning asks for the first queued request, and its FirstRequestCallback or a
 * dialog listener calls finishRequestQueue, which loops back until the list is empty and then
 * reports the static grantedRequests and deniedRequests through notifyRequestResult.
 * requestSequentially (cue 1) runs the same loop through processNextRequest and
 * RetryRequestCallback. Guide flags, the SDK version marker and retry counts persist in
 * PermissionSpUtils, while checkPermissions and checkPermissionWithRetry answer checks outside the
 * queue.
 */
package com.galdetix.epermission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.epermission.callback.MultiPermissionCallback;
import com.galdetix.permissionsdk.bean.PermissionRequest;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.callback.IPermissionCheckCallback;
import com.galdetix.permissionsdk.callback.IPermissionSingleCheckCallback;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import permission.dialog.PermissionSpUtils;
import permission.dialog.PermissionStatistics;
import permission.sdk.core.util.PrivacyAgreementStore;

class PermissionRequester {

    /**
     * Read only by shouldShowPrivacy, where true stops forceShow from showing the privacy dialog
     * on its own.
     */
    private static boolean bypassEnabled = false;

    /**
     * Results of the running queue flow, filled by the callbacks and listeners and read by
     * finishRequestQueue once the queue is empty; requestSequentially and the requesting branch of
     * requestBatch clear them before starting.
     */
    static List<PermissionRequest> grantedRequests = new ArrayList<>();
    static List<PermissionRequest> deniedRequests = new ArrayList<>();

    private static boolean isPreMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * 判断权限是否已经授权过，如果各个权限都已经被授权了，返回true，否则返回false
     *
     * @param context     上下文
     * @param permissions 需要判断的权限列表
     * @return {Boolean} ture：所有权限均已经授权过 ， false：所有权限中 任意一个权限没有授权
     */
    static boolean isPermissionsGranted(Context context, String... permissions) {
        // Below API 23 every permission counts as granted; a null context counts as not granted.
        return isPreMarshmallow() ||
                (context != null && EPermission.runtime(context, permissions).checkGranted());
    }

    public static boolean getBypassEnabled() {
        return bypassEnabled;
    }

    /**
     * 判断被拒绝的权限是否按永久拒绝处理，为true时统计为永久拒绝并引导去设置页
     *
     * @param context 上下文
     * @param permissions 需要判断的权限列表
     */
    static boolean hasAllPermissions(Context context, String... permissions) {
        // Returns allGranted() of a runtime check with no version or null guard; callers treat
        // true for a denied list as a forever denial that leads to the setting dialog.
        return EPermission.runtime(context, permissions).allGranted();
    }

    static void requestBatch(
            FragmentActivity activity,
            IPermissionCallback callback,
            PermissionRequest... requests) {
        PermissionStatistics.init();
        PermissionStatistics.onCallAuthor(activity);
        // The early exits report straight to the caller: below API 23 every request as granted, a
        // null activity every request as denied with failure, an empty array as success.
        if (isPreMarshmallow()) {
            notifyRequestResult(activity, callback, requests, null, true, 0);
            return;
        }
        if (activity == null) {
            notifyRequestResult(activity, callback, null, requests, false, 0);
            return;
        }
        if (requests == null || requests.length == 0) {
            notifyRequestResult(activity, callback, requests, null, true, 0);
            return;
        }


        List<PermissionRequest> allRequests = new ArrayList<>();
        List<PermissionRequest> cacheGranted = new ArrayList<>();
        List<PermissionRequest> cacheDenied = new ArrayList<>();

        // Requests already granted go to cacheGranted; every other request goes to cacheDenied and
        // is also queued when forced or when shouldShowGuide still allows a guide for any of its
        // permissions.
        for (PermissionRequest request : requests) {
            if (request != null) {
                if (!isPermissionsGranted(activity, request.getPermissions())) {
                    if (request.forceRequest) {
                        //强制请求的一定能申请得到
                        allRequests.add(request);
                    } else {
                        if (shouldShowGuide(request.getPermissions())) {
                            //取SharePreferences少了，节省时间
                            allRequests.add(request);
                        }
                    }
                    cacheDenied.add(request);
                } else {
                    cacheGranted.add(request);
                }
            }
        }

        // Written after the loop, so the shouldShowGuide calls above still see the older marker on
        // the first run: with no marker stored (0) they use the global guide flag, and from the
        // next run on the per-permission flags, which processRequestWithWarning clears for
        // non-forced requests.
        if (PermissionSpUtils.getInt("sp_sdk_version_key", 0) < 20002) {
            PermissionSpUtils.setInt("sp_sdk_version_key", 20002);
        }

        // When nothing needs asking, the caller gets the cached split with success true, which
        // also turns off the global guide flag in notifyRequestResult.
        if (allRequests.size() == 0) {
            try {
                notifyRequestResult(
                        activity,
                        callback,
                        cacheGranted.toArray(new PermissionRequest[0]),
                        cacheDenied.toArray(new PermissionRequest[0]),
                        true,
                        0);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // If building the arrays fails, success is still reported, with no arrays.
                notifyRequestResult(activity, callback, null, null, true, 0);
            }
        } else {
            grantedRequests.clear();
            deniedRequests.clear();
            processRequestWithWarning(activity, "", callback, allRequests);
        }
    }

    static void requestSequentially(
            FragmentActivity activity,
            IPermissionCallback callback,
            PermissionRequest... requests) {
        if (isPreMarshmallow()) {
            notifyRequestResult(activity, callback, requests, null, true, 1);
            return;
        }
        if (activity == null) {
            notifyRequestResult(activity, callback, null, requests, false, 1);
            return;
        }
        if (requests == null || requests.length == 0) {
            notifyRequestResult(activity, callback, null, null, true, 1);
            return;
        }
        grantedRequests.clear();
        deniedRequests.clear();
        // The array is copied into a mutable list because the flow removes each request as it
        // finishes.
        processNextRequest(activity, "", callback, new ArrayList<>(Arrays.asList(requests)));
    }

    // cue 为 0 时走批量申请流程，为 1 时走逐个申请流程
    static void finishRequestQueue(FragmentActivity activity, String prefix, IPermissionCallback callback, List<PermissionRequest> requests, int cue) {
        if (requests == null) {
            notifyRequestResult(activity, callback, null, null, false, cue);
        } else if (requests.size() > 0) {
            if (cue == 0) {
                processRequestWithWarning(activity, prefix, callback, requests);
            } else {
                processNextRequest(activity, prefix, callback, requests);
            }
        } else {
            try {
                boolean everyAgree = true;
                // Only the sequential flow can report failure here: any forced request among the
                // denied makes everyAgree false. For example, one optional request denied and one
                // forced request granted gives true, a forced request denied gives false; in the
                // batch flow success stays true whatever was denied.
                if (cue == 1 && deniedRequests != null) {
                    for (PermissionRequest request : deniedRequests) {
                        if (request != null && request.forceRequest) {
                            //拒绝后无需二次请求的返回成功，这种权限也会出现在deniedRequests
                            everyAgree = false;
                            break;
                        }
                    }
                }
                notifyRequestResult(
                        activity,
                        callback,
                        grantedRequests.toArray(new PermissionRequest[0]),
                        deniedRequests.toArray(new PermissionRequest[0]),
                        everyAgree,
                        cue);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while reporting is answered once more with success and no arrays.
                notifyRequestResult(activity, callback, null, null, true, cue);
            }
        }
    }

    private static void processNextRequest(
            final FragmentActivity activity,
            final String prefix,
            final IPermissionCallback callback,
            final List<PermissionRequest> requests) {

        // Both callers pass a non-empty list, so the empty-list exit guards only a direct call;
        // both exits report failure with no arrays.
        if (activity == null) {
            notifyRequestResult(activity, callback, null, null, false, 1);
            return;
        }
        //stage check
        if (requests == null || requests.size() == 0) {
            notifyRequestResult(activity, callback, null, null, false, 1);
            return;
        }

        final PermissionRequest request = requests.get(0);
        // A null request or one with no permissions counts as granted and is skipped, as is an
        // already granted one below, without any system dialog.
        if (request == null || request.getPermissions() == null || request.getPermissions().length == 0) {
            // requestRest
            grantedRequests.add(request);
            requests.remove(request);
            finishRequestQueue(activity, "", callback, requests, 1);
            return;
        }

        if (isPermissionsGranted(activity, request.getPermissions())) {
            // requestRest
            grantedRequests.add(request);
            requests.remove(request);
            finishRequestQueue(activity, "", callback, requests, 1);
            return;
        }

        //request permissions, go System Dialog
        for (String str : request.getPermissions()) {
            // Each permission is counted as requested with cue 1 and the request's statsTag before
            // the system dialog; RetryRequestCallback then carries the queue on.
            PermissionStatistics.onRequest(activity, prefix, str, 1, request.statsTag);
        }
        requestRuntime(activity, new RetryRequestCallback(activity, prefix, request, requests,
                        callback),
                request.getPermissions());

    }

    private static void processRequestWithWarning(
            final FragmentActivity activity,
            final String prefix,
            final IPermissionCallback callback,
            final List<PermissionRequest> requests) {

        if (activity == null) {
            notifyRequestResult(activity, callback, null, null, false, 0);
            return;
        }
        //stage check
        if (requests == null || requests.size() == 0) {
            notifyRequestResult(activity, callback, null, null, false, 0);
            return;
        }

        final PermissionRequest request = requests.get(0);
        // Unlike the sequential flow there is no granted check here, since requestBatch queues
        // only requests that were not granted; a request sent back after a warning is simply asked
        // again.
        if (request == null || request.getPermissions() == null || request.getPermissions().length == 0) {
            // requestRest
            grantedRequests.add(request);
            requests.remove(request);
            finishRequestQueue(activity, "", callback, requests, 0);
            return;
        }
        //request permissions, go System Dialog
        for (String str : request.getPermissions()) {
            // Clearing the per-permission guide flag for a non-forced request means that
            // shouldShowGuide, once the version marker is at least 20000, no longer queues it in
            // later batches; forced requests are queued regardless.
            if (!request.forceRequest) {
                PermissionSpUtils.setBoolean(str, false);
            }
            PermissionStatistics.onRequest(activity, prefix, str, 0, null);
        }
        requestRuntime(activity, new FirstRequestCallback(activity, prefix, request, requests,
                        callback),
                request.getPermissions());

    }

    static void showPrivacyDialog(
            final FragmentActivity activity,
            PrivacyConfig privacyConfig,
            OnPrivacyCallback onPrivacyCallback) {
        // Shows the dialog only while no agreement is stored; nothing is called back when it is
        // not shown.
        if (!PrivacyAgreementStore.isAgreed(activity) && privacyConfig != null) {
            DialogHelper.showPrivacyDialog(activity, privacyConfig, onPrivacyCallback);
        }
    }

    static boolean shouldShowPrivacy(Context context, PrivacyConfig privacyConfig) {
        if (context == null || privacyConfig == null) {
            return false;
        }
        // forceShow wins unless bypassEnabled is set.
        if (privacyConfig.forceShow && !getBypassEnabled()) {
            return true;
        }
        boolean isFirst = true;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // True while the app has not been updated since install; if the package lookup fails
            // it stays true, treating the run as a first install.
            isFirst = info.lastUpdateTime <= info.firstInstallTime;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The stored flag defaults to true; after an update the dialog shows only when
        // userFromUpdateShow is set.
        return PermissionSpUtils.getBoolean("show_privacy_agreement_key", true)
                && (isFirst || privacyConfig.userFromUpdateShow);
    }

    static void checkPrivacyAndProceed(final FragmentActivity activity, final PrivacyConfig privacyConfig,
                                       final OnPrivacyCallback onPrivacyCallback) {
        // Agreement already stored, or no dialog due, counts as agreed; nothing is called back
        // when the config is null.
        if (!PrivacyAgreementStore.isAgreed(activity) && privacyConfig != null) {
            if (shouldShowPrivacy(activity, privacyConfig)) {
                DialogHelper.showPrivacyDialog(activity, privacyConfig, onPrivacyCallback);
            } else if (onPrivacyCallback != null) {
                onPrivacyCallback.onPrivacyAndProtocolAgreed();
            }
        } else if (privacyConfig != null && onPrivacyCallback != null) {
            onPrivacyCallback.onPrivacyAndProtocolAgreed();
        }
    }

    static void showSettingDialog(FragmentActivity activity, int cue, PermissionRequest request, List<PermissionRequest> requests, IPermissionCallback callback) {
        // Without an activity or permissions, the request, if present, is recorded as denied and
        // removed so the queue can advance.
        if (activity == null || request == null || request.getPermissions() == null) {
            if (request != null) {
                deniedRequests.add(request);
                requests.remove(request);
            }
            finishRequestQueue(activity, "", callback, requests, cue);
            return;
        }

        DialogHelper.dismissDialog(activity, "PmsSettingDialog");

        // The result of requestAgain decides how the queue continues; the anonymous callback keeps
        // activity, cue, request and requests from this call.
        EPermission.runtime(activity, request.getPermissions()).requestAgain(new MultiPermissionCallback() {

            @Override
            public void onPermissionsGranted(List<String> granted) {
                if (granted != null) {
                    for (String str : granted) {
                        PermissionStatistics.onGoSettingGranted(activity, str, cue, request.statsTag);
                    }
                }
                grantedRequests.add(request);
                requests.remove(request);
                finishRequestQueue(activity, "", callback, requests, cue);
            }

            @Override
            public void onPermissionsDenied(List<String> denied, List<String> granted) {
                if (denied != null) {
                    for (String str : denied) {
                        PermissionStatistics.onGoSettingDenied(activity, str, cue, request.statsTag);
                    }
                }
                try {


                    // A denial here neither records the request nor removes it, so
                    // finishRequestQueue finds it still at the head and asks for it again in the
                    // flow given by cue.
                    finishRequestQueue(activity, "", callback, requests, cue);


                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 检查权限，通过回调返回已授权与未授权的权限
     *
     * @param context     context
     * @param callback    callback
     * @param permissions 需要判断的权限列表
     */
    static void checkPermissions(
            Context context,
            final IPermissionCheckCallback callback,
            String... permissions) {
        // The early exits mirror the request flows: below API 23 all names are reported granted, a
        // null context all denied, and an empty or null list is passed back as the granted array.
        if (isPreMarshmallow()) {
            if (callback != null) {
                callback.onCheckResult(permissions, null);
            }
            return;
        }
        if (context == null) {
            if (callback != null) {
                callback.onCheckResult(null, permissions);
            }
            return;
        }
        if (permissions == null || permissions.length == 0) {
            if (callback != null) {
                callback.onCheckResult(permissions, null);
            }
            return;
        }
        EPermission.runtime(context, permissions).check(new MultiPermissionCallback() {

            @Override
            public void onPermissionsDenied(List<String> denied, List<String> granted) {
                // Failures while converting the lists or inside the caller's callback are logged
                // and swallowed, so the callback may not be reached.
                try {
                    if (callback != null) {
                        callback.onCheckResult(granted.toArray(new String[0]), denied.toArray(new String[0]));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionsGranted(List<String> granted) {
                try {
                    if (callback != null) {
                        callback.onCheckResult(granted.toArray(new String[0]), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 权重判断，在安全的不出任何弹窗拉起SystemDialog的权限判断基础上，在给定的次数后，拉起真实的系统授权动画
     *
     * @param context       context
     * @param permission    权限，单个权限
     * @param statsTag      统计使用
     * @param maxRetryCount 大于0时，每次检查未授权都累加计数，首次检查或计数达到该值时拉起系统授权弹窗并重置计数；
     *                      不大于0时不拉起系统授权弹窗。已授权时计数重置
     * @param callback      授权结果回调
     */
    static void checkPermissionWithRetry(final Context context, final String permission,
                                         final String statsTag, int maxRetryCount,
                                         final IPermissionSingleCheckCallback callback) {

        // The retry count is stored per permission and statsTag pair; -1 means this pair has never
        // been checked.
        final String key = permission + statsTag;
        int requestTimes = PermissionSpUtils.getInt(key, -1);
        if (isPreMarshmallow()) {
            if (callback != null) {
                // These early exits report the stored count unchanged.
                callback.onCheckResult(permission, requestTimes, true);
            }
            return;
        }

        if (context == null) {
            if (callback != null) {
                callback.onCheckResult(permission, requestTimes, false);
            }
            return;
        }

        if (TextUtils.isEmpty(permission)) {
            if (callback != null) {
                callback.onCheckResult(permission, requestTimes, true);
            }
            return;
        }
        // Worked example with maxRetryCount 3 and a permission that stays denied: the first check
        // finds -1, stores 0 and requests; the next two checks store 1 and 2 without a dialog; the
        // fourth reaches 3, requests and resets the count to 0. Every path below reports
        // nextTimes, even after a reset.
        final int nextTimes = requestTimes + 1;
        if (!isPermissionsGranted(context, permission)) {
            PermissionSpUtils.setInt(key, nextTimes);
            boolean needRequest = false;
            // With maxRetryCount of 0 or less the count keeps growing and this method raises no
            // system dialog.
            if (maxRetryCount > 0) {
                if (requestTimes == -1 || nextTimes >= maxRetryCount) {
                    needRequest = true;
                }
            }

            if (needRequest) {
                PermissionSpUtils.setInt(key, 0);
                PermissionStatistics.onRequest(context, "", permission, 1, statsTag);
                requestRuntime(context, new MultiPermissionCallback() {
                    @Override
                    public void onPermissionsDenied(List<String> denied, List<String> granted) {

                        //拒绝了，就统计一次，无论是否能再次触发权限申请
                        if (hasAllPermissions(context, permission)) {
                            PermissionStatistics.onForeverDenied(context, "", permission, 1, statsTag);
                        } else {
                            PermissionStatistics.onDenied(context, "", permission, 1, statsTag);
                        }

                        if (callback != null) {
                            callback.onCheckResult(permission, nextTimes, false);
                        }
                    }

                    @Override
                    public void onPermissionsGranted(List<String> granted) {
                        PermissionStatistics.onGranted(context, "", permission, 1, statsTag);
                        if (callback != null) {
                            callback.onCheckResult(permission, nextTimes, true);
                        }
                    }
                }, permission);
            } else {
                if (callback != null) {
                    callback.onCheckResult(permission, nextTimes, false);
                }
            }
        } else {
            // A granted permission resets the count, so the next denial stores 1 and does not
            // request at once.
            PermissionSpUtils.setInt(key, 0);
            if (callback != null) {
                callback.onCheckResult(permission, nextTimes, true);
            }
        }
    }

    private static void requestRuntime(Context context, MultiPermissionCallback callback, String... permissions) {
        EPermission.runtime(context, permissions)
                .request(callback);
    }

    private static void notifyRequestResult(Context context, IPermissionCallback callback, PermissionRequest[] requestGranted, PermissionRequest[] requestDenied, boolean requestSucceed, int cue) {
        // Only a successful batch result (cue 0) turns off the global guide flag and counts an
        // authorization success; the callback gets the arrays as passed, possibly null.
        if (requestSucceed && cue == 0) {
            PermissionSpUtils.setBoolean("show_permission_guide_key", false);
            PermissionStatistics.onAuthorSuccess(context);
        }
        if (callback != null) {
            callback.onRequestPermissionResult(requestGranted, requestDenied, requestSucceed);
        }
    }

    //新版本按各权限单独记录的引导标记判断，旧版本按全局引导标记判断
    private static boolean shouldShowGuide(String... permissions) {
        // A request with no permissions is never queued for a guide.
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        if (PermissionSpUtils.getInt("sp_sdk_version_key", 0) >= 20000) {
            for (String str : permissions) {
                if (PermissionSpUtils.getBoolean(str, true)) {
                    //只要有一个权限需要引导的，就放行
                    return true;
                }
            }
            return false;
        } else {
            // With the global flag off, each permission's flag is set false too, so after the
            // marker moves to 20002 these permissions still get no guide.
            boolean shouldShow = PermissionSpUtils.getBoolean("show_permission_guide_key", true);
            if (!shouldShow) {
                // 全局引导已关闭时，同步关闭各权限的引导
                for (String str : permissions) {
                    PermissionSpUtils.setBoolean(str, false);
                }
            } else {
                return true;
            }
        }
        return false;
    }

    public static void setBypassEnabled(boolean bypassEnabled) {
        PermissionRequester.bypassEnabled = bypassEnabled;
    }
}
