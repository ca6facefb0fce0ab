/*
 * Builds permission requests for location and storage and sends them through EPermission. Each
 * request carries a retention dialog (a CustomPermissionWarningDialog fed by ImageDialogParams)
 * and settings-screen texts. Placeholder text in the string resources is replaced by the app's
 * label. requestPermission turns the SDK's per-request result into a single granted or denied call
 * on a MultiPermissionCallback. The check methods treat a missing context or an empty permission
 * list as already granted.
 */
package com.melrevik.libclean.permission;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melrevik.libclean.R;
import com.melrevik.libclean.utils.AppContextHolder;
import com.galdetix.epermission.EPermission;
import com.galdetix.epermission.callback.MultiPermissionCallback;
import com.galdetix.permissionsdk.bean.PermissionRequest;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

import permission.dialog.model.ImageDialogParams;

public class PermissionHelper {

    public static final String KEY_POLICY_DIALOG_SHOWN = "key_policy_dialog_shown";
    public static final String KEY_IMEI_REQUEST = "key_imei_request";
    public static final String KEY_MAC_REQUEST = "key_mac_request";
    /**
     * Shared array: requestPermission matches denied entries against request.permissions by array
     * identity, so requests built here must use this same instance.
     */
    public static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Does nothing, and calls back nothing, when the activity is unusable or there is no callback.
     */
    public static void showLocationPermissionDialog(FragmentActivity activity, MultiPermissionCallback callback) {
        if (ActivityUtils.isInvalid(activity) || callback == null) {
            return;
        }
        PermissionRequest permissionRequest = new PermissionRequest();
        permissionRequest.permissions = LOCATION_PERMISSIONS;
        permissionRequest.showWarning = true;
        permissionRequest.forceRequest = true;

        ImageDialogParams retentionParams = new ImageDialogParams();
        // The placeholder text that replaceAppName looks for in the other strings, later swapped
        // for the app's real label.
        String appName = activity.getString(R.string.permission_appname_holder);
        retentionParams.contentText = activity.getString(R.string.permission_location_retention_subtitle);
        retentionParams.subtitle = replaceAppName(activity.getString(R.string.permission_location_retention_content), appName);
        // Only the location flow sets an image; the storage dialog keeps the one from its layout.
        retentionParams.leftIcon = activity.getResources().getDrawable(R.drawable.bg_permission_location);
        CustomPermissionWarningDialog dialog = new CustomPermissionWarningDialog();
        dialog.setUiConfig(retentionParams);
        // The listener's negative click acts on this same dialog instance.
        final CustomPermissionWarningDialog finalDialog = dialog;
        dialog.setOnConfirmClickListener(new OnConfirmClickListener() {
            @Override
            public void onNegativeClick(View view) {
                // Dismisses only while the activity is alive and the dialog is showing, but
                // reports a denial in every case, with null arguments.
                if (!ActivityUtils.isInvalid(activity) && finalDialog.isVisible()) {
                    finalDialog.dismissAllowingStateLoss();
                }
                callback.onPermissionsDenied(null, null);
            }

            @Override
            public void onPositiveClick(View view) {

            }
        });
        // The dialog and its params point at each other: the dialog reads retentionParams as its
        // UI config, and the request reaches the dialog through retentionParams.
        retentionParams.dialog = dialog;
        permissionRequest.retentionParams = retentionParams;

        // Settings-screen texts only; no dialog or icon is attached here.
        ImageDialogParams settingParams = new ImageDialogParams();
        settingParams.contentText = activity.getString(R.string.permission_title);
        settingParams.title = replaceAppName(activity.getString(R.string.permission_location_setting_subtitle), appName);
        settingParams.subtitle = replaceAppName(activity.getString(R.string.permission_location_setting_content), appName);
        permissionRequest.settingParams = settingParams;
        requestPermission(activity, permissionRequest, callback);
    }

    /**
     * Same flow as the location request, except that strings come from the context held by
     * AppContextHolder rather than from the activity, and no image is set.
     */
    public static void showStoragePermissionDialog(FragmentActivity activity, MultiPermissionCallback callback) {
        if (ActivityUtils.isInvalid(activity) || callback == null) {
            return;
        }
        PermissionRequest permissionRequest = new PermissionRequest();
        permissionRequest.permissions = STORAGE_PERMISSIONS;
        permissionRequest.showWarning = true;
        permissionRequest.forceRequest = true;

        ImageDialogParams retentionParams = new ImageDialogParams();
        String appName = AppContextHolder.getContext().getString(R.string.permission_appname_holder);
        retentionParams.contentText = AppContextHolder.getContext().getString(R.string.permission_storage_retention_subtitle);
        retentionParams.subtitle = replaceAppName(AppContextHolder.getContext().getString(R.string.permission_storage_retention_content), appName);
        CustomPermissionWarningDialog dialog = new CustomPermissionWarningDialog();
        dialog.setUiConfig(retentionParams);
        final CustomPermissionWarningDialog finalDialog = dialog;
        dialog.setOnConfirmClickListener(new OnConfirmClickListener() {
            @Override
            public void onNegativeClick(View view) {
                if (!ActivityUtils.isInvalid(activity) && finalDialog.isVisible()) {
                    finalDialog.dismissAllowingStateLoss();
                }
                callback.onPermissionsDenied(null, null);
            }

            @Override
            public void onPositiveClick(View view) {

            }
        });
        retentionParams.dialog = dialog;
        permissionRequest.retentionParams = retentionParams;

        ImageDialogParams settingParams = new ImageDialogParams();
        settingParams.contentText = AppContextHolder.getContext().getString(R.string.permission_title);
        settingParams.title = replaceAppName(AppContextHolder.getContext().getString(R.string.permission_storage_setting_subtitle), appName);
        settingParams.subtitle = replaceAppName(AppContextHolder.getContext().getString(R.string.permission_storage_setting_content), appName);
        permissionRequest.settingParams = settingParams;
        requestPermission(activity, permissionRequest, callback);
    }

    /**
     * Get current application name
     *
     * @param context context
     * @return current application name
     */
    private synchronized static String getAppName(Context context) {
        // Reads the label resource id from the package's applicationInfo and resolves it. Any
        // failure, including a label id of 0 that has no string, yields an empty string.
        String appName;
        try {
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            appName = "";
        }

        return appName;
    }

    /**
     * Returns originText unchanged if it or the placeholder is empty. Otherwise every match of
     * holderName, which replaceAll reads as a regular expression, is replaced with the label from
     * getAppName. Example: holder "X" and text "X needs access" become "<label> needs access".
     */
    private static String replaceAppName(String originText, String holderName) {
        if (TextUtils.isEmpty(originText) || TextUtils.isEmpty(holderName)) {
            return originText;
        }
        return originText.replaceAll(holderName, getAppName(AppContextHolder.getContext()));
    }

    /**
     * Returns silently without calling back when the activity is unusable or the callback or
     * request is null.
     */
    public static void requestPermission(FragmentActivity activity, final PermissionRequest request, final MultiPermissionCallback callback) {
        if (ActivityUtils.isInvalid(activity) || callback == null || request == null) {
            return;
        }
        EPermission.requestPermission(activity,
                new IPermissionCallback() {
                    @Override
                    public void onRequestPermissionResult(PermissionRequest[] grantedPermissions, PermissionRequest[] deniedPermissions, boolean needRetryRequestPermission) {
                        // The request counts as denied when any denied entry holds this request's
                        // own permissions array (same reference, not equal contents) or has the
                        // same non-empty name. The first match ends the loop.
                        if (deniedPermissions != null && deniedPermissions.length > 0) {
                            for (PermissionRequest deniedPermission : deniedPermissions) {
                                if ((deniedPermission.permissions != null && request.permissions == deniedPermission.permissions)
                                        || (!TextUtils.isEmpty(deniedPermission.name) && deniedPermission.name.equals(request.name))) {
                                    callback.onPermissionsDenied(null, null);
                                    return;
                                }
                            }
                        }
                        // Reached when nothing was denied, when the denied array is null or empty,
                        // or when only unrelated requests were denied.
                        callback.onPermissionsGranted(null);
                    }
                }, request);
    }

    /**
     * A null context, null varargs or zero permissions return true, as if already granted, without
     * asking EPermission.
     */
    public static boolean checkPermissions(Context context, String... permissions) {
        if (context == null || permissions == null || permissions.length == 0) {
            return true;
        }
        return EPermission.checkPermission(context, permissions);
    }

    /**
     * A null context reports true, the same as checkPermissions.
     */
    public static boolean checkStoragePermissions(Context context) {
        if (context == null) {
            return true;
        }
        return checkPermissions(context, STORAGE_PERMISSIONS);
    }

}
