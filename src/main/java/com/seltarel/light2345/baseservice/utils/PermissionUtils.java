/*
 * Requests Android runtime permissions through EPermission, either all in one request or one at a
 * time, and reports each step to statistics. In one-at-a-time mode the list is consumed from the
 * front. Each grant triggers a request for the next entry, and the first denial stops the chain
 * and goes to the caller's callback. Only the last grant reaches onPermissionsGranted. The
 * map-based entry points take permission names from map keys and give the map to a DeniedCallback,
 * which shows a dialog for the first denied permission. Other helpers check granted state and
 * storage, and open a ROM-specific settings screen.
 */
package com.seltarel.light2345.baseservice.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.galdetix.epermission.EPermission;
import com.galdetix.epermission.Permissions;
import com.galdetix.epermission.callback.MultiPermissionCallback;
import com.galdetix.epermission.callback.PermissionExecutor;
import com.galdetix.epermission.setting.IntentFactory;
import com.galdetix.epermission.appops.DeviceStatistics;
import com.galdetix.epermission.util.RomChecker;
import com.seltarel.light2345.baseservice.bean.MenuItem;
import com.seltarel.light2345.baseservice.service.HomeServiceHelper;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限申请工具
 */
public class PermissionUtils {

    /**
     * States passed to logPermissionEvent; STATE_EXCEPTION sends a separate error event instead of
     * a per-permission one.
     */
    private static final int STATE_ASK = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_NO = 3;
    private static final int STATE_EXCEPTION = 4;

    /**
     * 调用系统的权限申请
     */
    private static void requestPermissionsInternal(final Context context,
                                                   final boolean together,
                                                   final boolean showRationale,
                                                   List<String> permissionList,
                                                   final MultiPermissionCallback callback) {
        // A one-element array lets the anonymous callback below record whether the caller handled
        // the rationale, which the next recursive call reads.
        final boolean[] isShowRationale = {false};
        // An unusable context or empty list reports denial at once; the list handed to the
        // callback may itself be null.
        if (!AppContextHolder.isContextSafe(context) || permissionList == null || permissionList.isEmpty()) {
            if (callback != null) {
                callback.onPermissionsDenied(permissionList, null);
            }
            return;
        }
        // Together mode hands the caller's callback straight to the library, so no ask, success or
        // denied events are logged; only an exception is reported, under the first permission.
        if (together) {
            try {
                EPermission.runtime(context, permissionList.toArray(new String[0])).request(callback);
            } catch (Exception e) {
                logPermissionEvent(context, permissionList.get(0), STATE_EXCEPTION, e.getMessage());
                e.printStackTrace();
                // If starting the request throws, a DeniedCallback gets onRequestFailed; any other
                // callback is not notified.
                if (callback instanceof DeniedCallback) {
                    ((DeniedCallback) callback).onRequestFailed();
                }
            }
        } else {
            // remove(0) consumes the caller's list, so it must be mutable and is shared through
            // the recursion; requestPermissions passes a fresh ArrayList from toPermissionList.
            final String permission = permissionList.remove(0);
            logPermissionState(context, permission, STATE_ASK);
            try {
                EPermission.runtime(context, permission).request(new MultiPermissionCallback() {
                    @Override
                    public void onPermissionsGranted(List<String> grantedPermissions) {
                        logPermissionState(context, permission, STATE_SUCCESS);
                        if (permissionList.isEmpty()) {
                            if (callback != null) {
                                callback.onPermissionsGranted(grantedPermissions);
                            }
                        } else {
                            // With [A, B, C], granting A requests B, granting B requests C, and
                            // only the grant of C calls the caller; once the caller's rationale
                            // returned true, later steps pass false and use the library's default
                            // rationale.
                            requestPermissionsInternal(context, together, showRationale && !isShowRationale[0], permissionList, callback);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(List<String> deniedPermissions, List<String> deniedPermanentlyPermissions) {
                        // A denial ends the chain: permissions still in the list are never
                        // requested.
                        logPermissionState(context, permission, STATE_NO);
                        if (callback != null) {
                            callback.onPermissionsDenied(deniedPermissions, deniedPermanentlyPermissions);
                        }
                    }

                    @Override
                    public boolean onShowRationale(Context context, List<String> permissions, PermissionExecutor executor) {
                        if (callback != null && showRationale) {
                            // The result is stored so the next permission in the chain does not
                            // show the caller's rationale again.
                            isShowRationale[0] = callback.onShowRationale(context, permissions, executor);
                            return isShowRationale[0];
                        } else {
                            return super.onShowRationale(context, permissions, executor);
                        }
                    }
                });
            } catch (Exception e) {
                logPermissionEvent(context, permission, STATE_EXCEPTION, e.getMessage());
                e.printStackTrace();
                if (callback instanceof DeniedCallback) {
                    ((DeniedCallback) callback).onRequestFailed();
                }
            }
        }
    }

    /**
     * 申请权限（默认一个一个申请）
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean requestPermissions(final Context context,
                                             final Map<String, MenuItem> menuItems,
                                             final MultiPermissionCallback callback) {
        return requestPermissions(context, menuItems, false, callback);
    }

    /**
     * 申请权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean requestPermissions(final Context context,
                                             final Map<String, MenuItem> menuItems,
                                             final boolean together,
                                             final MultiPermissionCallback callback) {
        // On bad input a DeniedCallback still receives the context and menu items first, so its
        // denial handler can look them up.
        if (!AppContextHolder.isContextSafe(context) || menuItems == null || menuItems.isEmpty()) {
            if (callback != null) {
                if (callback instanceof DeniedCallback) {
                    ((DeniedCallback) callback).setContext(context);
                    ((DeniedCallback) callback).setMenuItems(menuItems);
                }
                callback.onPermissionsDenied(toPermissionList(menuItems), null);
            }
            return false;
        }
        // Must happen before the request starts, because DeniedCallback.onPermissionsDenied reads
        // both fields.
        if (callback instanceof DeniedCallback) {
            ((DeniedCallback) callback).setContext(context);
            ((DeniedCallback) callback).setMenuItems(menuItems);
        }
        // Passing true lets the caller's callback provide the rationale for the first permission.
        requestPermissionsInternal(context, together, true, toPermissionList(menuItems), callback);
        return false;
    }

    /**
     * 回调
     */
    public static abstract class DeniedCallback extends MultiPermissionCallback {

        private Context context;
        /**
         * Null until setMenuItems is called; while null or empty, a denial shows no dialog.
         */
        private Map<String, MenuItem> menuItems;

        @Override
        public void onPermissionsDenied(List<String> deniedPermissions, List<String> deniedPermanentlyPermissions) {
            if (menuItems != null && !menuItems.isEmpty()) {
                if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
                    for (Map.Entry<String, MenuItem> entry : menuItems.entrySet()) {
                        // Only the first denied permission is matched, and map keys are unique, so
                        // each denial shows at most one dialog.
                        if (entry.getKey() != null && entry.getKey().equals(deniedPermissions.get(0))) {
                            MenuItem menuItem = entry.getValue();
                            if (menuItem != null) {
                                HomeServiceHelper.showPermissionDialog(context, menuItem);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Called when EPermission throws while starting a request, in place of any denial
         * callback.
         */
        public abstract void onRequestFailed();

        public void setContext(Context context) {
            this.context = context;
        }

        public void setMenuItems(Map<String, MenuItem> menuItems) {
            this.menuItems = menuItems;
        }
    }

    private static List<String> toPermissionList(Map<String, MenuItem> menuItems) {
        if (menuItems != null && !menuItems.isEmpty()) {
            List<String> permissions = new ArrayList<>(menuItems.size());
            // Keys follow the map's iteration order, which sets the order of one-by-one requests;
            // a LinkedHashMap keeps insertion order.
            for (Map.Entry<String, MenuItem> entry : menuItems.entrySet()) {
                permissions.add(entry.getKey());
            }
            return permissions;
        } else {
            // Callers get an empty writable list rather than null.
            return new ArrayList<>(1);
        }
    }

    /**
     * 上传权限事件
     *
     * @param context
     * @param permission 权限
     * @param state      状态
     */
    private static void logPermissionState(Context context, String permission, int state) {
        logPermissionEvent(context, permission, state, null);
    }

    /**
     * 上传权限事件
     *
     * @param context
     * @param permission 权限
     * @param state      状态
     */
    private static void logPermissionEvent(Context context, String permission, int state, String msg) {
        // Empty permission names are ignored.
        if (TextUtils.isEmpty(permission)) return;
        // Exceptions go to their own event with the OS version, permission name and error message,
        // plus the device details added by RomInfoUtils.fillDeviceInfo.
        if (STATE_EXCEPTION == state) {
            HashMap<String, String> map = new HashMap<>();
            map.put("android_version_name", android.os.Build.VERSION.RELEASE);
            map.put("permission", permission);
            map.put("error", msg);
            WlbStatisticsHelper.sendEvent(context, "dev_permission_exception", RomInfoUtils.fillDeviceInfo(map));
            return;
        }
        String event = null;
        int code = -1;
        // Maps the six known permissions to codes; read and write storage share one set of events,
        // as do read and write calendar, and any other permission keeps code -1, so event stays
        // null.
        switch (permission) {
            case android.Manifest.permission.READ_PHONE_STATE:
                code = 0;
                break;
            case android.Manifest.permission.READ_EXTERNAL_STORAGE:
                code = 1;
                break;
            case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
                code = 2;
                break;
            case android.Manifest.permission.CAMERA:
                code = 3;
                break;
            case android.Manifest.permission.READ_CALENDAR:
                code = 4;
                break;
            case android.Manifest.permission.WRITE_CALENDAR:
                code = 5;
                break;
            default:
                break;
        }
        // For example, WRITE_EXTERNAL_STORAGE with STATE_SUCCESS maps to code 2 and sends
        // PERMISSION_STORAGE_SUCCESS.
        switch (code) {
            case 0:
                switch (state) {
                    case STATE_ASK:
                        event = "PERMISSION_PHONE_ASK";
                        break;
                    case STATE_SUCCESS:
                        event = "PERMISSION_PHONE_SUCCESS";
                        break;
                    case STATE_NO:
                        event = "PERMISSION_PHONE_NO";
                        break;
                    default:
                        break;
                }
                break;
            case 1:
            case 2:
                switch (state) {
                    case STATE_ASK:
                        event = "PERMISSION_STORAGE_ASK";
                        break;
                    case STATE_SUCCESS:
                        event = "PERMISSION_STORAGE_SUCCESS";
                        break;
                    case STATE_NO:
                        event = "PERMISSION_STORAGE_NO";
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (state) {
                    case STATE_ASK:
                        event = "PERMISSION_CAMERA_ASK";
                        break;
                    case STATE_SUCCESS:
                        event = "PERMISSION_CAMERA_SUCCESS";
                        break;
                    case STATE_NO:
                        event = "PERMISSION_CAMERA_NO";
                        break;
                    default:
                        break;
                }
                break;
            case 4:
            case 5:
                switch (state) {
                    case STATE_ASK:
                        event = "PERMISSION_CALENDAR_ASK";
                        break;
                    case STATE_SUCCESS:
                        event = "PERMISSION_CALENDAR_SUCCESS";
                        break;
                    case STATE_NO:
                        event = "PERMISSION_CALENDAR_NO";
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        WlbStatisticsHelper.sendEvent(context, event);
    }

    /**
     * 检查权限
     *
     * @param context     上下文
     * @param permissions 权限列表
     * @return 是否已经全部授权
     */
    public static boolean hasPermissions(final Context context,
                                         final String[] permissions) {
        return EPermission.runtime(context, permissions).hasPermissions();
    }

    public static boolean hasStoragePermission() {
        // Uses the application context, so no Activity is needed; checks the library's storage
        // permission group.
        return hasPermissions(AppContextHolder.getApplication2(), Permissions.PermissionGroups.STORAGE);
    }

    /**
     * 被拒绝后调用: 这些权限已无法再弹系统申请框（永久拒绝）
     */
    public static boolean isPermanentlyDenied(Context context, String[] permissions) {
        return EPermission.runtime(context, permissions).allGranted();
    }

    /**
     * 外存是否可用
     */
    public static boolean isExternalStorageMounted() {
        try {
            // Any exception while reading the state is treated as not mounted.
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void requestPermissions(final Context context,
                                          final MultiPermissionCallback callback,
                                          String... permissions) {
        // The wrapper forwards only grant and denial and tolerates a null callback; rationale
        // handling stays with the library default.
        EPermission.runtime(context, permissions)
                .request(new MultiPermissionCallback() {
                    @Override
                    public void onPermissionsDenied(List<String> deniedPermissions, List<String> deniedPermanentlyPermissions) {
                        if (callback != null) {
                            callback.onPermissionsDenied(deniedPermissions, deniedPermanentlyPermissions);
                        }
                    }

                    @Override
                    public void onPermissionsGranted(List<String> grantedPermissions) {
                        if (callback != null) {
                            callback.onPermissionsGranted(grantedPermissions);
                        }
                    }
                });
    }

    public static void requestPermissions(final Activity activity,
                                          final MultiPermissionCallback callback,
                                          String... permissions) {
        // The callback is passed through unchanged, so its own rationale override, if any, is
        // used.
        EPermission.runtime(activity, permissions).request(callback);
    }

    public static void openPermissionSettings(final Activity activity) {
        // Uses request code 0.
        openPermissionSettings(activity, 0);
    }

    public static void openPermissionSettings(final Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent;

            // ROM checks run in this order and the first match wins; an unrecognised ROM is logged
            // and gets the generic intent.
            if (RomChecker.isMiui()) {
                intent = IntentFactory.getMiuiIntent(activity);
            } else if (RomChecker.isEmui()) {
                intent = IntentFactory.getEmuiIntent(activity);
            } else if (RomChecker.isOppo()) {
                intent = IntentFactory.getOppoIntent(activity);
            } else if (RomChecker.isVivo()) {
                intent = IntentFactory.getVivoIntent(activity);
            } else if (RomChecker.isMeizu()) {
                intent = IntentFactory.getMeizuIntent(activity);
            } else {
                //非以上厂商，尝试以下通用的方案
                DeviceStatistics.logRomCheckFailed(activity);
                intent = IntentFactory.getDefaultIntent(activity);
            }

            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (final Exception e) {
                // If the ROM-specific screen cannot be started, the failure is logged and the
                // generic intent is tried once; a second failure is only logged.
                DeviceStatistics.logStartPermissionSettingFailed(activity);

                //上面方法失败，尝试以下通用的方案
                intent = IntentFactory.getDefaultIntent(activity);
                if (intent == null) {
                    return;
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    activity.startActivityForResult(intent, requestCode);
                } catch (final Exception e1) {
                    DeviceStatistics.logStartPermissionSettingFailed(activity);
                }
            }
        }
    }

}
