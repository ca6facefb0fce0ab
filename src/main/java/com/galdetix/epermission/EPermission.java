package com.galdetix.epermission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galdetix.epermission.appops.PermissionLog;
import com.galdetix.epermission.callback.MultiPermissionCallback;
import com.galdetix.epermission.callback.PermissionExecutor;
import com.galdetix.permissionsdk.bean.PermissionRequest;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import permission.dialog.PermissionSpUtils;

/**
 * 权限库入口
 * 例: EPermission.runtime(context, permissions).request(callback)
 */
public class EPermission {

    private static Application application;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        application = (Application) context.getApplicationContext();
        PermissionSpUtils.migrateOldData();
    }

    public static void setDebug(boolean debug) {
        PermissionLog.enabled = debug;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * 是否全部已授权
     */
    public static boolean checkPermission(Context context, String... permissions) {
        return runtime(context, permissions).checkGranted();
    }

    /**
     * 逐个申请; 被拒后按申请的设置弹出警告或去设置弹窗
     */
    public static void requestPermission(FragmentActivity activity, IPermissionCallback callback, PermissionRequest... requests) {
        PermissionRequester.requestSequentially(activity, callback, requests);
    }

    /**
     * 未同意过隐私协议时按配置弹出隐私弹窗
     */
    public static void checkAndShowPrivacyDialogIfNeed(FragmentActivity activity, PrivacyConfig privacyConfig, OnPrivacyCallback callback) {
        PermissionRequester.checkPrivacyAndProceed(activity, privacyConfig, callback);
    }

    public static Runtime runtime(Context context, String... permissions) {
        return new Runtime(context, permissions);
    }

    /**
     * 一组运行时权限的检查与申请
     */
    public static class Runtime {
        private final Context context;
        private final String[] permissions;

        Runtime(Context context, String... permissions) {
            this.context = context;
            this.permissions = permissions == null ? new String[0] : permissions;
        }

        public boolean checkGranted() {
            return denied().isEmpty();
        }

        public boolean hasPermissions() {
            return checkGranted();
        }

        /**
         * True when none of these permissions can still be asked for: each is granted or was
         * denied for good (the system would show no dialog, so only the settings page helps).
         * Called after a denial, with the denied permissions, to tell a permanent denial.
         */
        public boolean allGranted() {
            if (!(context instanceof Activity)) {
                return checkGranted();
            }
            for (String permission : denied()) {
                if (((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * 只检查, 不弹系统弹窗
         */
        public void check(MultiPermissionCallback callback) {
            report(callback);
        }

        /**
         * 申请未授权的权限; 可先由callback展示说明
         */
        public void request(final MultiPermissionCallback callback) {
            final List<String> denied = denied();
            if (denied.isEmpty()) {
                report(callback);
                return;
            }
            if (!(context instanceof FragmentActivity)) {
                // Without an activity of our own the request runs in the transparent PermissionActivity.
                PermissionActivity.start(context, host -> runtime(host, permissions).request(new Finishing(host, callback)));
                return;
            }
            final FragmentActivity activity = (FragmentActivity) context;
            List<String> rationale = new ArrayList<>();
            for (String permission : denied) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    rationale.add(permission);
                }
            }
            if (callback != null && !rationale.isEmpty()) {
                boolean handled = callback.onShowRationale(activity, rationale, new PermissionExecutor() {
                    @Override
                    public void execute() {
                        RequestFragment.of(activity).requestPermissions(denied, () -> report(callback));
                    }

                    @Override
                    public void cancel() {
                        report(callback);
                    }
                });
                if (handled) {
                    return;
                }
            }
            RequestFragment.of(activity).requestPermissions(denied, () -> report(callback));
        }

        /**
         * 打开应用设置页, 返回后重新检查
         */
        public void requestAgain(final MultiPermissionCallback callback) {
            if (!(context instanceof FragmentActivity)) {
                report(callback);
                return;
            }
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            RequestFragment.of((FragmentActivity) context).openSettings(intent, () -> report(callback));
        }

        private List<String> denied() {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (context == null || ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            return denied;
        }

        private void report(MultiPermissionCallback callback) {
            if (callback == null) {
                return;
            }
            List<String> denied = denied();
            List<String> granted = new ArrayList<>(Arrays.asList(permissions));
            granted.removeAll(denied);
            if (denied.isEmpty()) {
                callback.onPermissionsGranted(granted);
            } else {
                callback.onPermissionsDenied(denied, granted);
            }
        }
    }

    /**
     * 在透明页里完成申请后关闭该页
     */
    private static class Finishing extends MultiPermissionCallback {
        private final Activity host;
        private final MultiPermissionCallback callback;

        Finishing(Activity host, MultiPermissionCallback callback) {
            this.host = host;
            this.callback = callback;
        }

        @Override
        public void onPermissionsGranted(List<String> granted) {
            host.finish();
            if (callback != null) {
                callback.onPermissionsGranted(granted);
            }
        }

        @Override
        public void onPermissionsDenied(List<String> denied, List<String> granted) {
            host.finish();
            if (callback != null) {
                callback.onPermissionsDenied(denied, granted);
            }
        }
    }

    /**
     * 无界面的Fragment, 收系统授权结果与设置页返回
     */
    public static class RequestFragment extends Fragment {
        private static final String TAG = "EPermissionRequestFragment";
        private static final int REQUEST_PERMISSIONS = 0x2345;
        private static final int REQUEST_SETTINGS = 0x2346;
        private Runnable onPermissionsResult;
        private Runnable onSettingsResult;

        static RequestFragment of(FragmentActivity activity) {
            FragmentManager fm = activity.getSupportFragmentManager();
            RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
            }
            return fragment;
        }

        void requestPermissions(List<String> permissions, Runnable onResult) {
            onPermissionsResult = onResult;
            requestPermissions(permissions.toArray(new String[0]), REQUEST_PERMISSIONS);
        }

        void openSettings(Intent intent, Runnable onResult) {
            onSettingsResult = onResult;
            try {
                startActivityForResult(intent, REQUEST_SETTINGS);
            } catch (Exception e) {
                e.printStackTrace();
                onSettingsResult = null;
                onResult.run();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode == REQUEST_PERMISSIONS && onPermissionsResult != null) {
                Runnable r = onPermissionsResult;
                onPermissionsResult = null;
                r.run();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            if (requestCode == REQUEST_SETTINGS && onSettingsResult != null) {
                Runnable r = onSettingsResult;
                onSettingsResult = null;
                r.run();
            }
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
