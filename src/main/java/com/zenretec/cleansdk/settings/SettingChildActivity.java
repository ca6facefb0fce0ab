/*
 * Shows one second-level settings page, chosen by an int type passed as an Intent extra. The start
 * and startForResult methods write the type, and onCreate maps it to the matching fragment. Any
 * type it does not know, including a missing extra, closes the activity.
 */
package com.zenretec.cleansdk.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.base.BaseFragment;
import com.zenretec.cleansdk.base.ImmersiveActivity;
import com.zenretec.cleansdk.settings.child.AutoCleanSettingFragment;
import com.zenretec.cleansdk.settings.child.ChargingProtectionSettingFragment;
import com.zenretec.cleansdk.settings.child.InsatlledApkCleanSettingFragment;
import com.zenretec.cleansdk.settings.child.UninstallCleanSettingFragment;
import com.zenretec.cleansdk.settings.child.WifiSafeScanSettingFragment;

/**
 * 设置中心二级界面
 *
 */

public class SettingChildActivity extends ImmersiveActivity {
    /**
     * Key for the int page type that both launchers write and onCreate reads.
     */
    private static final String EXTRA_ACTION_NAME = "key_action_name";

    /**
     * Fallback when the extra is absent. It matches no case, so it reaches the default branch and
     * the activity finishes.
     */
    private static final int TYPE_DEFAULT = 0;
    public static final int TYPE_AUTO_CLEAN = 1;

    public static final int TYPE_INSTALLED_APK = 2;

    public static final int TYPE_UNINSTALL_CLEAN = 3;

    public static final int TYPE_CHARGING_PROTECTION = 4;

    public static final int TYPE_WIFI_SAFE_SCAN = 5;

    /**
     * A null context is ignored. No NEW_TASK flag is set, so the context should be an Activity.
     */
    public static void start(Context context, int actionName) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SettingChildActivity.class);
        intent.putExtra(EXTRA_ACTION_NAME, actionName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before the Intent check, so a null Intent leaves an empty page open.
        setContentView(R.layout.activity_child_setting);
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        BaseFragment fragment = null;
        int action = intent.getIntExtra(EXTRA_ACTION_NAME, TYPE_DEFAULT);
        // Example: type 4 builds the charging protection fragment, while type 9 reaches the
        // default branch.
        switch (action) {
            case TYPE_AUTO_CLEAN:
                fragment = AutoCleanSettingFragment.newInstance();
                break;
            case TYPE_INSTALLED_APK:
                fragment = InsatlledApkCleanSettingFragment.newInstance();
                break;
            case TYPE_UNINSTALL_CLEAN:
                fragment = UninstallCleanSettingFragment.newInstance();
                break;
            case TYPE_CHARGING_PROTECTION:
                fragment = ChargingProtectionSettingFragment.newInstance();
                break;
            case TYPE_WIFI_SAFE_SCAN:
                fragment = WifiSafeScanSettingFragment.newInstance();
                break;
            default:
                // finish() leaves fragment null, so the transaction below is skipped.
                finish();
                break;
        }
        if (fragment != null && savedInstanceState == null) {
            // On recreation the restored copy is already present, so the fragment is added
            // only on first creation.
            getSupportFragmentManager().beginTransaction().add(R.id.content_container, fragment).commit();
        }

    }

    /**
     * 以startActivityForResult方式启动二级设置页
     */
    public static void startForResult(Activity activity, int actionName, int requestCode) {
        // The page's result comes back to this activity's onActivityResult with requestCode.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SettingChildActivity.class);
        intent.putExtra(EXTRA_ACTION_NAME, actionName);
        activity.startActivityForResult(intent, requestCode);
    }
}
