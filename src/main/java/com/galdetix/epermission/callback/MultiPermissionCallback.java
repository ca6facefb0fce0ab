/*
 * Abstract receiver for a request covering several permissions; subclasses must handle the granted
 * and denied outcomes, and the rationale hook returns false unless overridden.
 */
package com.galdetix.epermission.callback;

import android.content.Context;

import java.util.List;

public abstract class MultiPermissionCallback {
    public abstract void onPermissionsGranted(List<String> permissionList);

    public abstract void onPermissionsDenied(List<String> permissionList1,List<String> permissionList2);

    /**
     * The default declines to show a rationale; an override receives the listed permissions and
     * the executor.
     */
    public boolean onShowRationale(Context context, List<String> permissionList, PermissionExecutor permissionExecutor){
        return false;
    }


}
