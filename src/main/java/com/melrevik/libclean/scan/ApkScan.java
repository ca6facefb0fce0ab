package com.melrevik.libclean.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.melrevik.libclean.mode.ItemDetail;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.FileTreeUtils;

import java.io.File;
import java.util.Locale;

/**
 * Finds the .apk files on the storage and classifies each against the installed apps through
 * {@link ItemDetail#count}: 1 older than installed, 2 same version installed, 7 newer than installed,
 * 3 broken, 5 not installed (the caller splits 5/6 by age). title = package, kind = versionCode,
 * summary = app name, packageName = version name, path and appName = the file,
 * dataSize = file size, fileSize = the file's last change time.
 */
public class ApkScan {

    public interface ApkScanListener {
        /** True to skip this path. */
        boolean filter(String path);

        void onScan(String currentPath);

        void onScanEnd();

        void findApk(ItemDetail detail);
    }

    private volatile ApkScanListener listener;
    private volatile boolean scanning;
    private boolean recursive = true;

    public void setListener(ApkScanListener listener) {
        this.listener = listener;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    /** Walks the storage on the calling thread until done or {@link #setScanning}(false). */
    public void scan(boolean all) {
        scanning = true;
        Context context = AppContextHolder.getContext();
        try {
            walk(context, Environment.getExternalStorageDirectory());
        } finally {
            scanning = false;
            ApkScanListener l = listener;
            if (l != null) {
                l.onScanEnd();
            }
        }
    }

    private void walk(Context context, File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!scanning) {
                return;
            }
            ApkScanListener l = listener;
            String path = child.getAbsolutePath();
            if (l != null && l.filter(path)) {
                continue;
            }
            if (child.isDirectory()) {
                if (recursive && !child.getName().startsWith(".") && !FileTreeUtils.isTooDeep(child)) {
                    walk(context, child);
                }
            } else if (child.getName().toLowerCase(Locale.US).endsWith(".apk")) {
                if (l != null) {
                    l.onScan(path);
                    l.findApk(describe(context, child));
                }
            }
        }
    }

    private static ItemDetail describe(Context context, File file) {
        ItemDetail detail = new ItemDetail();
        detail.path = file.getAbsolutePath();
        detail.appName = detail.path;
        detail.dataSize = file.length();
        detail.fileSize = file.lastModified();
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(detail.path, 0);
        if (archive == null) {
            detail.summary = file.getName();
            detail.count = ItemDetail.TYPE_3;
            return detail;
        }
        detail.title = archive.packageName;
        detail.kind = archive.versionCode;
        detail.packageName = archive.versionName == null ? "" : archive.versionName;
        ApplicationInfo ai = archive.applicationInfo;
        CharSequence label = null;
        if (ai != null) {
            ai.sourceDir = detail.path;
            ai.publicSourceDir = detail.path;
            label = ai.loadLabel(pm);
        }
        detail.summary = label == null ? archive.packageName : label.toString();
        detail.uri = Uri.fromFile(file);
        try {
            PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
            if (installed.versionCode > archive.versionCode) {
                detail.count = ItemDetail.TYPE_1;
            } else if (installed.versionCode == archive.versionCode) {
                detail.count = ItemDetail.TYPE_2;
            } else {
                detail.count = ItemDetail.TYPE_7;
            }
        } catch (PackageManager.NameNotFoundException e) {
            detail.count = ItemDetail.TYPE_5;
        }
        return detail;
    }
}
