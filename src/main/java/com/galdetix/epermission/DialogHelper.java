package com.galdetix.epermission;

import android.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galdetix.permissionsdk.bean.PermissionRequest;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsSettingDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsWarningDialog;

import androidx.fragment.app.DialogFragment;

import permission.dialog.PermissionStatistics;
import permission.dialog.PrivacyTextBuilder;
import permission.sdk.core.util.PrivacyAgreementStore;

/**
 * 权限流程中的弹窗; cue 0 为批量申请, 1 为逐个申请
 */
final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * 被拒后的警告弹窗; 申请带了自定义弹窗时用它
     */
    static void showWarningDialog(FragmentActivity activity, int cue, PermissionRequest request, OnConfirmClickListener listener) {
        AbstractPmsDialog dialog = request.retentionParams != null ? request.retentionParams.dialog : null;
        if (dialog == null) {
            PmsWarningDialog warningDialog = new PmsWarningDialog();
            warningDialog.setWarningType(cue);
            warningDialog.setUiConfig(request.retentionParams);
            dialog = warningDialog;
        }
        show(activity, dialog, PmsWarningDialog.TAG, listener);
        PermissionStatistics.logShow(activity, PermissionStatistics.warningDialog);
    }

    /**
     * 永久拒绝后的去设置弹窗; 逐个申请时带取消按钮
     */
    static void showSettingDialog(FragmentActivity activity, int cue, PermissionRequest request, OnConfirmClickListener listener) {
        AbstractPmsDialog dialog = request.settingParams != null ? request.settingParams.dialog : null;
        if (dialog == null) {
            PmsSettingDialog settingDialog = new PmsSettingDialog();
            settingDialog.setMode(cue);
            settingDialog.setUiConfig(request.settingParams);
            dialog = settingDialog;
        }
        show(activity, dialog, PmsSettingDialog.TAG, listener);
        PermissionStatistics.logShow(activity, PermissionStatistics.settingDialog);
    }

    static void showPrivacyDialog(final FragmentActivity activity, PrivacyConfig privacyConfig, final OnPrivacyCallback callback) {
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        InnerPrivacyCallback links = new InnerPrivacyCallback() {
            @Override
            public void onPrivacyPolicyClick() {
                if (callback != null) {
                    callback.onPrivacyPolicyClick();
                }
            }

            @Override
            public void onUserProtocolClick() {
                if (callback != null) {
                    callback.onUserProtocolClick();
                }
            }

            @Override
            public void onPositiveClick(View v) {
                PrivacyAgreementStore.setAgreed(activity);
                PermissionStatistics.onPrivacyAgree(activity);
                if (callback != null) {
                    callback.onAgreeClick();
                    callback.onPrivacyAndProtocolAgreed();
                }
            }

            @Override
            public void onNegativeClick(View v) {
                if (callback != null) {
                    callback.onDisagreeClick();
                }
            }
        };
        TextView content = new TextView(activity);
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);
        content.setText(PrivacyTextBuilder.buildPrivacyText(activity, R.string.pms_privacy_content,
                privacyConfig.privacyUIConfig, links));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.pms_privacy_title)
                .setView(content)
                .setCancelable(false)
                .setPositiveButton(R.string.pms_privacy_agree, (d, w) -> links.onPositiveClick(null))
                .setNegativeButton(R.string.pms_privacy_disagree, (d, w) -> links.onNegativeClick(null))
                .show();
        PermissionStatistics.logShow(activity, PermissionStatistics.privacyDialog);
    }

    static void dismissDialog(FragmentActivity activity, String tag) {
        if (activity == null) {
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    private static void show(FragmentActivity activity, AbstractPmsDialog dialog, String tag, OnConfirmClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog.setOnConfirmClickListener(listener);
        activity.getSupportFragmentManager().beginTransaction().add(dialog, tag).commitNowAllowingStateLoss();
    }
}
