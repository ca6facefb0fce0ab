/*
 * Hosts the main settings screen by adding a SettingsFragment on first creation, and offers static
 * launchers that tag the Intent with an action. The action is read in onCreate and then decides
 * whether interceptLauncherAd returns true. An optional Callback is told before the screen closes,
 * whether by back press or by a title click.
 */
package com.zenretec.cleansdk.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.base.ImmersiveActivity;
import com.zenretec.cleansdk.widget.TitleBar;

/**
 * 设置Activity
 */
public class SettingActivity extends ImmersiveActivity implements InterceptLauncher {

    /**
     * Intent actions that the static launchers put on the Intent and that onCreate then compares.
     */
    private static final String ACTION_NOTIFICATION_CLEAN_SETTINGS = "action_notification_clean_settings";//通知清理的设置界面
    public static final String ACTION_OPEN_SCAN_SETTINGS = "action_open_scan_settings";//拉取设置页的定制扫描设置页面
    public static final String ACTION_SPECIFIC_AUTHORITIES_SETTINGS = "action_specific_authorities_settings";//打开设置页的系统授权界面

    private Callback callback;
    private String action;
    private long[] debounceTimes;

    public SettingActivity() {
        debounceTimes = new long[10];
    }

    /**
     * action stays null until onCreate reads the Intent, and equals(null) is false, so this
     * returns true only after a launch with the authorities action.
     */
    @Override
    public boolean interceptLauncherAd() {
        return ACTION_SPECIFIC_AUTHORITIES_SETTINGS.equals(action);
    }

    public interface Callback {
        void onFinish();
    }

    @Override
    public void onBackPressed() {
        // The callback runs before super.onBackPressed, so it runs before the activity finishes.
        if (callback != null) {
            callback.onFinish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.settings_layout);
        // On recreation the fragment manager restores the fragment, so it is not added again. The
        // action is also read only on this first pass.
        if (savedInstanceState == null) {
            final SettingsFragment fragment = SettingsFragment.newInstance();
            Intent intent = super.getIntent();
            if (intent != null) {
                action = intent.getAction();
                TitleBar titleBar = findViewById(R.id.title_bar);
                if (ACTION_NOTIFICATION_CLEAN_SETTINGS.equals(action) || ACTION_SPECIFIC_AUTHORITIES_SETTINGS.equals(action)) {
                } else if (ACTION_OPEN_SCAN_SETTINGS.equals(action)) {
                }
                // The title listener is set only if a callback already exists at this point in
                // onCreate.
                if (callback != null) {
                    titleBar.setOnTitleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onFinish();
                            }
                            SettingActivity.super.finish();
                        }
                    });
                }
            }
            // The fragment is added even when the Intent is null.
            super.getSupportFragmentManager().beginTransaction().add(R.id.settings_container, fragment).commit();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows a launch from a non-Activity context. FLAG_ACTIVITY_CLEAR_TOP
     * reuses an existing instance in the task and clears the activities above it.
     */
    public static void startSpecificAuthoritiesSettings(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.setAction(ACTION_SPECIFIC_AUTHORITIES_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Sets only NEW_TASK, without CLEAR_TOP, unlike the authorities launcher.
     */
    public static void startNotificationCleanSettings(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.setAction(ACTION_NOTIFICATION_CLEAN_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
