/*
 * Keeps a persisted map from APK package name to downloaded file path, stored as a JSON string in
 * the cache under one key. saveDownloadInfo reads the package name from the APK and adds or
 * replaces its entry. deleteApkFile removes the file on disk and its entry. Each write reads the
 * whole map, changes it and writes it all back.
 */
package com.seltarel.light2345.webview.jsbridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.PackageUtils;

import java.io.File;
import java.util.HashMap;

public class DownloadAppHelper {
    private static final String TAG = "DownloadAppHelper";
    private static final String DOWNLOAD_INFO_KEY = "download_app_info";

    public static void deleteApkFile(@NonNull String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // There is nothing to delete when the cache holds no map or an empty one.
        HashMap<String, String> pkgMaps = getDownloadInfoMap();
        if (pkgMaps == null || pkgMaps.size() == 0) {
            return;
        }
        if (!pkgMaps.containsKey(key)) {
            return;
        }
        String apkPath = pkgMaps.get(key);
        if (!TextUtils.isEmpty(apkPath)) {
            Logger.t(TAG).d("deleteApkFile,path:" + apkPath + ",packageName:" + key);
            File apkFile = new File(apkPath);
            if (apkFile.exists()) {
                apkFile.delete();
            }
        }
        // The entry is dropped and the map rewritten even when the path was empty or the file was
        // already gone.
        pkgMaps.remove(key);
        CacheUtil.putString(DOWNLOAD_INFO_KEY, JSON.toJSONString(pkgMaps));
    }


    public static void saveDownloadInfo(@NonNull String filePath) {
        // The key is the package name read from the APK at filePath; if none comes back, nothing
        // is saved.
        String packageName = PackageUtils.getApkPackageName(AppContextHolder.getApplication2(), filePath);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(packageName)) {
            return;
        }
        HashMap<String, String> pkgMaps = getDownloadInfoMap();
        if (pkgMaps == null) {
            pkgMaps = new HashMap<>();
        }
        // A second download of the same package replaces the earlier path.
        pkgMaps.put(packageName, filePath);
        CacheUtil.putString(DOWNLOAD_INFO_KEY, JSON.toJSONString(pkgMaps));
        Logger.t(TAG).d("saveDownloadAppInfo,path:" + filePath + ",packageName:" + packageName);
    }

    public static HashMap<String, String> getDownloadInfoMap() {
        HashMap<String, String> pkgMaps = JsonUtils.parseObjectByType(CacheUtil.getString(DOWNLOAD_INFO_KEY),
                new TypeReference<HashMap<String, String>>() {
                });
        return pkgMaps;
    }

}
