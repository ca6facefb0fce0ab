/*
 * Static helpers for the page's JavaScript bridge. One opens the system app-details settings
 * screen for this app, and the other reports whether a named permission is held. Each returns a
 * fastjson object whose "code" field carries the outcome. Both read the application context from
 * AppContextHolder, so they need no activity and keep no state.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

import java.util.List;

/**
 * js交互------------------权限管理/跳转
 */
public class AppPermissionBridge {

    /**
     * js交互------------------ 跳转到app设置页面
     */
    public static JSONObject openAppSettings() {
        Context context = AppContextHolder.getApplication2();
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Uri.fromParts("package", name, null) builds a "package:<name>" URI, which the settings
        // action reads to decide whose detail page to show.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        try {
            // Resolving first means a device with no matching settings screen returns 406 instead
            // of throwing ActivityNotFoundException from startActivity.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL) != null
            ) {
                // NEW_TASK is required here because startActivity is called on the application
                // context, not on an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return JsonResults.createCodeObject(200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both when nothing resolves and when resolving or launching throws.
        return JsonResults.createCodeObject(406);
    }


    //已安装的应用列表获取权限
    private static final String APPLICATION_LIST = "APPLICATION_LIST";

    /**
     * 权限检测 type:权限的名称
     */
    public static JSONObject checkPermission(String type) {
        JSONObject resultJson = new JSONObject();
        // A null or empty type gives only code 405, with no "permission" field.
        if (TextUtils.isEmpty(type)) {
            resultJson.put("code", 405);
        } else {
            if (APPLICATION_LIST.equals(type)) {
                // APPLICATION_LIST has no runtime permission to check, so the installed package
                // list, fetched with flags 0, has its size stand in as the answer.
                @SuppressLint("QueryPermissionsNeeded") List<PackageInfo> list
                        = AppContextHolder.getApplication2().getPackageManager().getInstalledPackages(0);
                //已安装应用超过6个时视为已授权
                if (list != null && list.size() > 6) {
                    resultJson.put("permission", true);
                } else {
                    resultJson.put("permission", false);
                }

            } else {
                // Any other type is passed as a permission name to checkCallingOrSelfPermission.
                // An unknown name yields false, and the code is still 200.
                resultJson.put("permission", AppContextHolder.getApplication2()
                        .checkCallingOrSelfPermission(type) == PackageManager.PERMISSION_GRANTED);
            }
            resultJson.put("code", 200);
        }
        return resultJson;
    }

}
