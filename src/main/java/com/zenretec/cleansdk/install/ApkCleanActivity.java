/*
 * Hosts the APK cleaning flow in one fragment container: once storage permission is granted it
 * adds the management fragment, and when that fragment calls back for a clean it swaps in the
 * cleaning fragment; a denial finishes the activity.
 */
package com.zenretec.cleansdk.install;

import android.os.Build;
import android.os.Bundle;

import com.melrevik.libclean.permission.PermissionHelper;
import com.galdetix.epermission.callback.MultiPermissionCallback;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.base.BaseActivity;
import com.zenretec.cleansdk.util.StatusBarUtils2;

import java.util.List;

public class ApkCleanActivity extends BaseActivity implements ApkManageFragment.OnCleanCallback{
    @Override
    public void onBackButtonPressed() {
        onBackPressed();
    }

    @Override
    public void onCleanInteraction() {
        // Replace rather than add, so the management fragment leaves the container; allowing state
        // loss lets the swap happen even if the callback arrives after state was saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, ApkCleanFragment2.newInstance()).commitAllowingStateLoss();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apk_clean);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils2.setTransparentStatusBar(this, true);
            StatusBarUtils2.setStatusBarDarkMode(this, false);
        }

        PermissionHelper.showStoragePermissionDialog(this, new MultiPermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> grantedList) {
                // Skips adding when the container already holds a fragment, for example one
                // restored after recreation, so no second management fragment is stacked on it.
                if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) != null) {
                    return;
                }
                ApkManageFragment manageFragment = ApkManageFragment.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragmentContainer, manageFragment).commit();
            }

            @Override
            public void onPermissionsDenied(List<String> rejectedList, List<String> forbiddenList) {
                finish();
            }
        });
    }
}
