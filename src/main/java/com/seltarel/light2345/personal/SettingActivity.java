/*
 * Hosts the settings list: logout with a confirm dialog, update check, account security, about, ad
 * settings, a clean entry, and an optional calendar sign-in reminder switch. initViews sets up the
 * reminder row first and then wires the listeners. The reminder row shows only when cloud config
 * enables it, and its checkbox reflects the stored setting only when calendar permission is
 * granted. Turning the box on without permission is intercepted, permission is requested, and the
 * box is set to the result. Most row taps send a statistics event and then navigate, through
 * debounced listeners except on the clean row.
 */
package com.seltarel.light2345.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.baseservice.view.TwoButtonDialog;
import com.seltarel.light2345.calendar.CalendarHelper;
import com.seltarel.light2345.calendar.CalendarManager;
import com.seltarel.light2345.calendar.CalendarPresenter;
import com.seltarel.light2345.cloud.CloudConfigHelper;
import com.seltarel.light2345.personal.about.AboutPageHelper;
import com.seltarel.light2345.sdk.UpgradeHelper;
import com.seltarel.light2345.utils.RouteHelper;
import com.seltarel.light2345.view.CustomCheckBox;
import com.seltarel.light2345.view.ItemView;
import com.zenretec.cleansdk.CleanFeatureSwitches;

@Route(path = "/setting/activity", extras = 1)
public class SettingActivity extends BaseActivity {

    @BindView(R.id.toolBar)
    CommonToolBar toolBar;
    @BindView(R.id.logout)
    TextView logout;
    @BindView(R.id.checkUpdate)
    ItemView checkUpdate;
    @BindView(R.id.accountSafe)
    ItemView accountSafe;
    @BindView(R.id.about)
    ItemView about;
    @BindView(R.id.adSettingIv)
    ItemView adSettingIv;

    @BindView(R.id.clean)
    ItemView clean;

    @BindView(R.id.cb_sign_remind)
    CustomCheckBox mCbSignRemind;
    @BindView(R.id.rl_calendar_reminder_container)
    RelativeLayout mRlCalendarReminderContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        initCalendarReminder();
        bindListeners();
    }

    private void initCalendarReminder() {
        if (CloudConfigHelper.getInstance().isCalendarRemindOpen()) {
            mRlCalendarReminderContainer.setVisibility(View.VISIBLE);
            // With permission, the checkbox mirrors the stored reminder flag; without it, the
            // stored flag is reset to false so the saved state does not stay on while permission
            // is missing.
            if (CalendarManager.getInstance().hasCalendarPermissions(context)) {
                boolean isOpen = CalendarHelper.isReminderEnabled();
                mCbSignRemind.setChecked(isOpen);
            } else {
                CalendarHelper.setLocalStatus(false);
            }
        } else {
            mRlCalendarReminderContainer.setVisibility(View.GONE);
        }
        //设置自定义状态
        mCbSignRemind.setSuppressStateSave(true);
        //设置选中前拦截
        mCbSignRemind.setInterceptChecked(true);
    }

    /**
     * 显示退出登录对话框
     */
    private void showLogoutDialog() {
        TwoButtonDialog.create(this)
                .setTitleText(R.string.setting_logout_msg)
                .setClickListener(new TwoButtonDialog.ClickListener() {
                    @Override
                    public void onCancel(TwoButtonDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(TwoButtonDialog dialog) {
                        // SZ_02 records the confirmed logout, separate from the SZ_01 event sent
                        // when the logout row is tapped.
                        WlbStatisticsHelper.sendEvent(context, "SZ_02");

                        dialog.dismiss();

                        LoginServiceHelper.logout(0, null, true);
                    }
                })
                .show();
    }

    private void bindListeners() {
        toolBar.setBackClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        // Each change the checkbox reports is passed to CalendarPresenter.switchReminder with the
        // new checked state.
        mCbSignRemind.setOnCheckedChangeListener((buttonView, isChecked) -> CalendarPresenter.switchReminder(context,isChecked,true));

        // Returning true intercepts the pending check. This happens only when the box is being
        // turned on without calendar permission; unchecking, or checking with permission, returns
        // false and proceeds normally.
        mCbSignRemind.setInterceptCheckedListener(checked -> {
            if (checked) {
                //判断日历权限
                if (!CalendarManager.getInstance().hasCalendarPermissions(context)) {
                    // The box is later set to the permission result, so granting turns it on and
                    // refusing leaves it off.
                    CalendarPresenter.requestCalendarPermission(context, calendarPermission -> {
                        // The null check covers a callback that arrives after the view field has
                        // been cleared.
                        if (null != mCbSignRemind){
                            mCbSignRemind.setChecked(calendarPermission);
                        }
                    });
                    return true;
                }
            }
            return false;
        });

        logout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                WlbStatisticsHelper.sendEvent(context, "SZ_01");

                showLogoutDialog();
            }
        });
        checkUpdate.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                    WlbStatisticsHelper.sendEvent(context, "SJ_01");
                    UpgradeHelper.checkUpdate(SettingActivity.this, true);
            }
        });
        accountSafe.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                WlbStatisticsHelper.sendEvent(SettingActivity.this, "GRZX_12");
                startActivity(new Intent(SettingActivity.this, AccountActivity.class));
            }
        });
        about.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                WlbStatisticsHelper.sendEvent(SettingActivity.this, "GRZX_13");
                AboutPageHelper.openAboutPage(SettingActivity.this);
            }
        });
        adSettingIv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The ad settings page is an H5 url opened through the deep link launcher, and the
                // statistics event is sent after navigation is requested.
                DeepLinkLauncher.getInstance().setSession(
                        NavigationParams.builder()
                                .setContext(SettingActivity.this)
                                .setPath(H5UrlConfig.adSettingUrl)
                                .build()
                );
                StatisticsBuilderImpl.create()
                        .module("sz")
                        .page("sz")
                        .location("cxhgg")
                        .event("dj")
                        .send();
            }
        });
        // Uses a plain OnClickListener, so taps on this row are not debounced like the other rows.
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanFeatureSwitches switches=new CleanFeatureSwitches();
                switches.setPicCleanEnabled(false);
                switches.setCacheCleanEnabled(false);
                // Opens a custom cleansdk scheme URI through RouteHelper instead of starting an
                // activity directly.
                RouteHelper.openUrlInBrowser("cleansdk://com.seltarel.light2345:8080");
            }
        });
    }

    public static void start(Context context) {
        // A null context is ignored.
        if (context != null) {
            Intent intent = new Intent(context, SettingActivity.class);
            context.startActivity(intent);
        }
    }
}
