/*
 * Abstract receiver for a single permission outcome, with a rationale hook that returns false
 * unless a subclass overrides it.
 */
package com.galdetix.epermission.callback;

import android.content.Context;

public abstract class PermissionCallback {
    public abstract void onGranted();

    public boolean onShowRationale(Context context, PermissionExecutor permissionExecutor){
        return false;
    }

    public abstract void onDenied();
}
