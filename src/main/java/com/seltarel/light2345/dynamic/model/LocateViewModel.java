/*
 * Asks for location permission and reports the outcome on permissionResult as a Pair of a
 * LocatePermissionStatus code and the caller's isFromServiceDenied flag, which is passed back
 * unchanged. If the system location service is off, SERVICE_DENIED is posted without prompting.
 * Otherwise EPermission shows a request with a dialog built from string resources, and its
 * callback is mapped to GRANTED, DENIED or FOREVER_DENIED.
 */
package com.seltarel.light2345.dynamic.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galdetix.epermission.EPermission;
import com.galdetix.permissionsdk.bean.PermissionRequest;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;

import permission.dialog.model.ImageDialogParams;

public class LocateViewModel extends ViewModel {

    /**
     * Coarse and fine location are requested together, and the same array is used for the granted
     * check.
     */
    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Values carried in Pair.first; INIT is never posted by this class.
     */
    public interface LocatePermissionStatus {
        //初始状态
        int INIT = 0;
        //定位服务被禁止
        int SERVICE_DENIED = 1;
        //授权成功
        int GRANTED = 2;
        //被拒绝
        int DENIED = 3;
        //被拒绝(勾选了不在询问)
        int FOREVER_DENIED = 4;
    }

    private MutableLiveData<Pair<Integer, Boolean>> permissionResult = new MutableLiveData<>();

    /**
     * 判断系统定位服务是否打开
     */
    private boolean isLocationServiceEnabled() {
        // Either the GPS or the network provider being on counts as enabled. Any exception is
        // treated as enabled, so the flow moves on to the permission request.
        try {
            Context context = AppContextHolder.getApplication2();
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return gpsEnabled || networkEnabled;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public MutableLiveData<Pair<Integer, Boolean>> getPermissionResult() {
        return permissionResult;
    }

    /**
     * The activity must be a FragmentActivity or the cast below throws ClassCastException.
     */
    public void requestLocationPermission(Activity activity, boolean isFromServiceDenied) {
        //先判断定位服务是否打开
        if (!isLocationServiceEnabled()) {
            permissionResult.postValue(new Pair<>(LocatePermissionStatus.SERVICE_DENIED, isFromServiceDenied));
            return;
        }

        PermissionRequest param = new PermissionRequest();
        ImageDialogParams dialogParams = new ImageDialogParams();
        dialogParams.contentText = ResourceUtils.getString(AppContextHolder.getApplication2(), R.string.permission_nearby_title);
        dialogParams.title = ResourceUtils.getString(AppContextHolder.getApplication2(), R.string.location_permission_subTitle);
        dialogParams.subtitle = ResourceUtils.getString(AppContextHolder.getApplication2(), R.string.permission_nearby_content);
        dialogParams.titleResId = ResourceUtils.getColor(AppContextHolder.getApplication2(), R.color.common_main_color);
        param.showWarning = true;
        param.retentionParams = dialogParams;
        param.permissions = LOCATION_PERMISSIONS;

        EPermission.requestPermission((FragmentActivity) activity, (requestCode, permissions, grantResults) -> {
            // A null or empty permissions array in the callback is taken as all granted.
            if (permissions == null || permissions.length == 0) {
                permissionResult.postValue(new Pair<>(LocatePermissionStatus.GRANTED, isFromServiceDenied));
            } else {
                // hasPermissions tells a permanent denial, so true here means "never ask again" was
                // chosen, and FOREVER_DENIED is posted.
                boolean isGranted = hasPermissions(activity, LOCATION_PERMISSIONS);
                if (isGranted) {
                    permissionResult.postValue(new Pair<>(LocatePermissionStatus.FOREVER_DENIED, isFromServiceDenied));
                } else {
                    permissionResult.postValue(new Pair<>(LocatePermissionStatus.DENIED, isFromServiceDenied));
                }
            }
        }, param);
    }

    private boolean hasPermissions(Activity activity, String[] permissions) {
        return EPermission.runtime(activity, permissions).allGranted();
    }

}
