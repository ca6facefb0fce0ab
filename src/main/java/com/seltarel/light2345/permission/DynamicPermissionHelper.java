/*
 * Requests external-storage permissions through PermissionUtils and reports success to a
 * caller-supplied PermissionCallback. It also clears a cached folder once write access is granted.
 * Both request methods build a map from each permission to one MenuItem that carries the icon name
 * for the explanation dialog. When a request is denied, an ExternalPermissionDialog is shown. If
 * the storage group is not permanently denied, its confirm action retries with the read-write
 * request, and this repeats until the permission is granted or permanently denied. The read-write
 * path also sends statistics events for the grant, the dialog show, the authorize click and the
 * close.
 */
package com.seltarel.light2345.permission;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.galdetix.epermission.Permissions;
import com.galdetix.epermission.callback.MultiPermissionCallback;
import com.seltarel.light2345.baseservice.bean.MenuItem;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.FileUtils;
import com.seltarel.light2345.baseservice.utils.PermissionUtils;
import com.seltarel.light2345.share.business.ExternalPermissionDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class DynamicPermissionHelper {

    /**
     * Does nothing unless the context's activity is alive. The dialog model, icon name and
     * callback are captured by the anonymous callbacks below, so they live as long as the pending
     * request does.
     */
    public static void requestReadStoragePermission(Context ctx, String iconName, PermissionCallback callback) {
        if (!AppContextHolder.isActivityAlive(ctx)) {
            return;
        }
        // One MenuItem serves as the dialog model for every map entry and for the denial dialog,
        // so the request and the dialog show the same icon.
        MenuItem permissionDialogModel = new MenuItem();
        permissionDialogModel.setIcon(iconName);

        // The map is filled by an anonymous HashMap subclass in its instance initializer. Inside a
        // static method it captures only local variables.
        PermissionUtils.requestPermissions(ctx, new HashMap<String, MenuItem>(2) {
            {
                put(Manifest.permission.READ_EXTERNAL_STORAGE, permissionDialogModel);
            }
        }, true, new PermissionUtils.DeniedCallback() {
            @Override
            public void onRequestFailed() {

            }

            @Override
            public void onPermissionsGranted(List<String> permissions) {
                // A null callback is allowed; the grant is then dropped without notice.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onPermissionsDenied(List<String> denied, List<String> grantedPermissions) {
                // The denial can arrive after the activity is gone, so liveness is checked again
                // before any dialog is built.
                if (!AppContextHolder.isActivityAlive(ctx)) {
                    return;
                }
                // Computed once and captured by the lambda, so the retry decision matches the
                // state the dialog was built with.
                final boolean permanentlyDenied = PermissionUtils.isPermanentlyDenied(ctx, Permissions.PermissionGroups.STORAGE);
                ExternalPermissionDialog.create(ctx, permissionDialogModel, permanentlyDenied
                        , () -> {
                            if (!permanentlyDenied) {
                                // The retry always goes to the read-write request, so a user who
                                // denied read storage is asked for read and write together on the
                                // next round.
                                requestReadWriteStoragePermission(ctx, iconName, callback);
                            }
                        }, null).show();
            }
        });
    }

    /**
     * Follows the same flow as the read-only request, but asks for read and write together and
     * guards with isContextSafe instead of isActivityAlive.
     */
    public static void requestReadWriteStoragePermission(Context ctx, String iconName, PermissionCallback callback) {
        if (!AppContextHolder.isContextSafe(ctx)) {
            return;
        }
        MenuItem permissionDialogModel = new MenuItem();
        permissionDialogModel.setIcon(iconName);

        PermissionUtils.requestPermissions(ctx, new HashMap<String, MenuItem>(2) {
            {
                put(Manifest.permission.READ_EXTERNAL_STORAGE, permissionDialogModel);
                put(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionDialogModel);
            }
        }, true, new PermissionUtils.DeniedCallback() {
            @Override
            public void onRequestFailed() {

            }

            @Override
            public void onPermissionsGranted(List<String> permissions) {
                if (callback != null) {
                    callback.onSuccess();
                    // The grant statistic is sent only when a callback is present, and only after
                    // that callback has run.
                    StatisticsBuilderImpl.create().module("qx").page("yqy").location("wltcyxsq").event("cs").send();
                }
            }

            @Override
            public void onPermissionsDenied(List<String> denied, List<String> grantedPermissions) {
                if (!AppContextHolder.isContextSafe(ctx)) {
                    return;
                }
                final boolean permanentlyDenied = PermissionUtils.isPermanentlyDenied(ctx, Permissions.PermissionGroups.STORAGE);
                ExternalPermissionDialog.create(ctx, permissionDialogModel, permanentlyDenied
                        , () -> {
                            // Each denial that is not permanent shows the dialog again, and its
                            // confirm re-enters this method, so the loop ends only on a grant or a
                            // permanent denial.
                            if (!permanentlyDenied) {
                                requestReadWriteStoragePermission(ctx, iconName, callback);
                            }
                        }, new ExternalPermissionDialog.StatisticsCallback() {
                            @Override
                            public void onToAuthorizeClick() {
                                StatisticsBuilderImpl.create().module("qx").page("yqy").location("wltcqxan").event("dj").send();
                            }

                            @Override
                            public void onShow() {
                                StatisticsBuilderImpl.create().module("qx").page("yqy").location("wltc").event("bg").send();
                            }

                            @Override
                            public void onClose() {
                                StatisticsBuilderImpl.create().module("qx").page("yqy").location("wltcgban").event("dj").send();
                            }
                        }).show();
            }
        });
    }

    /**
     * Asks for write storage permission and, once it is granted, deletes the planetLight folder
     * under external storage; a denial does nothing.
     */
    public static void clearPlanetLightCache(Context ctx) {
        if (!AppContextHolder.isContextSafe(ctx)) {
            return;
        }
        PermissionUtils.requestPermissions(ctx, new MultiPermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> permissions) {
                try {
                    String path = Environment.getExternalStorageDirectory() + File.separator + "planetLight" + File.separator;
                    File filePath = new File(path);
                    // A missing path, or a plain file with that name, is left alone.
                    if (filePath.exists() && filePath.isDirectory()) {
                        // delete the folder in the background
                        Observable.just(filePath)
                                .map(file -> {
                                    // Runs on the io scheduler because of subscribeOn. The emitted
                                    // true has no observer, so completion is reported nowhere.
                                    FileUtils.deleteRecursively(file);
                                    return true;
                                }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe();
                    }
                } catch (Exception e) {
                    // Only exceptions raised while building the path or setting up the stream land
                    // here. Failures during deletion happen later on the IO thread.
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionsDenied(List<String> denied, List<String> granted) {

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }


    /**
     * A success-only callback; denials and failures are never reported through it.
     */
    public interface PermissionCallback {
        void onSuccess();
    }
}
