/*
 * Full-screen activity that asks again for the necessary permissions and closes itself once the
 * check ends. Its static entry point is called from other activities to verify those permissions.
 * launchIfNeeded hands the check to NecessaryPermission.requestPermissionsOrRedirect, which opens
 * this activity when the user denies. The activity then runs checkNecessaryPermissions on its own
 * NecessaryPermission instance.
 */
package com.seltarel.light2345.permission;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galdetix.epermission.PermissionActivity;
import com.galdetix.epermission.callback.MultiPermissionCallback;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;
import com.seltarel.light2345.launch.LaunchActivity;

public class PermissionChangedActivity extends BaseActivity {
    private NecessaryPermission necessaryPermission = new NecessaryPermission();

    /**
     * Skips this activity, the library's PermissionActivity, login pages, and the launch activity
     * once it reports permissions granted, so a denial on this page does not relaunch it.
     */
    public static void launchIfNeeded(Activity activity, final MultiPermissionCallback callback) {
        Class<?> clz = activity.getClass();
        if (clz == PermissionChangedActivity.class
                || clz == PermissionActivity.class
                || LoginServiceHelper.isLoginPage(clz)
                || (clz == LaunchActivity.class && ((LaunchActivity) activity).isPermissionGranted())) {
            return;
        }
        NecessaryPermission.requestPermissionsOrRedirect(activity, PermissionChangedActivity.class, callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setNavigationBarHidden(this, true);
        startPermissionCheck();
    }

    private void startPermissionCheck() {
        necessaryPermission.checkNecessaryPermissions(PermissionChangedActivity.this, new NecessaryPermission.CheckPermissionCallBack() {
            @Override
            public void onFailed() {
                finish();
            }

            @Override
            public void onSuccess() {
                finish();
            }

            // A privacy refusal leaves the activity open.
            @Override
            public void onDisagree() {

            }

            @Override
            public void onError() {
                finish();
            }

        });
    }

    /**
     * Back presses are swallowed, so the page closes only through the check's callbacks.
     */
    @Override
    public void onBackPressed() {

    }
}
