/*
 * Walks the user-app map from DataCenter only to report each app name as progress, stopping once
 * running is cleared, and then reports state 1. No items or sizes are added during the scan, so
 * buildResult returns null and computeSelectedSize 0.
 */
package com.melrevik.libclean.scan;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;

import com.melrevik.libclean.datacenter.DataCenter;
import com.melrevik.libclean.mode.ItemGroup;
import com.melrevik.libclean.mode.PathItem;
import com.melrevik.libclean.mode.SoftwareInfo;
import com.melrevik.libclean.utils.AppContextHolder;

import java.util.Map;

public class SystemCacheScan extends BaseScan implements SystemJunkScanner {

    public final static String cacheLabel = "系统缓存";

    private PackageManager packageManager;

    @SuppressLint("NewApi")
    private void scanPackages(boolean startUp) throws Exception {
        Map<String, SoftwareInfo> softwares = DataCenter.getInstance().getUserApps();
        for (SoftwareInfo soft : softwares.values()) {
            reportProgress(soft.appName);

            if (!running) {
                break;
            }

        }
    }

    private PackageManager getPackageManager2() {
        return packageManager;
    }

    /**
     * Ignored when scanItems is null, that is before reset or setItems has run.
     */
    private void addCacheItem(PathItem pathItem){
        if (null == scanItems) {
            return;
        }
        scanItems.add(pathItem);
        return;
    }

    @Override
    protected void loadRules() {
        // Run by reset, this caches the PackageManager that getPackageManager2 returns.
        packageManager = AppContextHolder.getContext().getPackageManager();
    }

    @Override
    public void doScan(boolean startUp) {
        try {
            scanPackages(startUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // State 1 is reported even when the scan threw.
        reportProgress(1);
    }


    private void addTotalSize(long cachePathSize){
        totalSize += cachePathSize;
    }

    @Override
    public ItemGroup buildResult() {
        return null;
    }


    @Override
    public long computeSelectedSize() {
        return 0;
    }

}
