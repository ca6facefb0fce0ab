/*
 * Finds the primary and other writable storage roots, sums file and folder sizes, deletes trees,
 * copies assets and hands an APK to the installer. It also records the last clear time and cleared
 * size in the default SharedPreferences. getStorageRoots parses the output of the mount command
 * and feeds getOtherStoragePath. markClearTime and getTimeSinceClear share the "clear_date" key;
 * saveClearSize and getClearSize share "clear_size". getSizeRange maps a number to a bucket label.
 */
package com.melrevik.libclean.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.melrevik.libclean.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    public static String getExternalStoragePath(Context context) {
        String dir = null;
        // Null unless the state is exactly MEDIA_MOUNTED, so read-only media also gives null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStorageDirectory().toString();
        }
        return dir;
    }

    public static void markClearTime(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = prefs.edit();
        // Stored in milliseconds since the epoch, the unit that getTimeSinceClear subtracts from.
        edit.putLong("clear_date", System.currentTimeMillis());
        // commit writes synchronously and returns only after the value is stored.
        edit.commit();
    }

    public static String formatPathSize(String path) {
        if (path == null) {
            return "";
        }
        // The path is trimmed, and a missing path formats as size 0.
        File file = new File(path.trim());
        long size = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                size = getDirectorySize(file);
            } else if (file.isFile()) {
                size = file.length();
            }
        }
        return com.melrevik.libclean.common.StorageUtils.formatSize(size);
    }

    public static long getDirectorySize(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        long size = 0;
        // Sums file lengths recursively. A folder whose listFiles is null, such as an unreadable
        // one, adds 0.
        File flist[] = f.listFiles();
        if (flist != null && flist.length > 0) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getDirectorySize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        }
        return size;
    }

    public static void installApkFile(Context context, File file) {
        // Null falls back to the application context, which must be a ContextWrapper for the cast
        // below.
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        if (file != null && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Unlike ApkInstallUtils, this uses a plain file URI with no FileProvider. A missing
            // file shows a toast instead.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            ((ContextWrapper) context).startActivity(intent);
        } else {
            ToastUtils.showShortToast(context.getResources().getString(R.string.install_fail_file_not_exist));
        }
    }

    public static String getOtherStoragePath(Context ctx) {
        List<String> storageRoots = StorageUtils.getStorageRoots();
        // otherPath is the first root that getStorageRoots found, or null when it found none.
        String otherPath = storageRoots != null && storageRoots.size() > 0 ? storageRoots.get(0) : null;
        String localStoragePath = StorageUtils.getExternalStoragePath(ctx);
        if (localStoragePath != null && otherPath != null &&
                !localStoragePath.equals(otherPath) &&
                new File(otherPath).exists()) {
            return otherPath;
        }
        return otherPath;
    }

    /**
     * 删除文件
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists())
            return;
        if (file.isFile())
            file.delete();
        else if (file.isDirectory()) {
            // Children are deleted first, depth first, because File.delete fails on a non-empty
            // folder.
            File files[] = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++)
                    StorageUtils.deleteFile(files[i]);
            }
        }
        file.delete();
    }

    /**
     * 拷贝assets文件到指定目录
     *
     * @param name    要拷贝的文件名
     * @param dir     拷贝的目的目录
     */
    public static boolean copyAssetToDir(Context context, String name, String dir) {
        if (null == context) {
            // Null falls back to the application context for asset access.
            context = AppContextHolder.getContext();
        }
        try {
            InputStream is = context.getAssets().open(name);
            // The copy keeps the asset's name inside dir and truncates any existing file of that
            // name. dir must already exist, or this throws and the method returns false.
            FileOutputStream fos = new FileOutputStream(dir + File.separator + name);
            byte[] buffer = new byte[10 * 1024];
            int count = 0;
            // Copies in 10 KB chunks until read returns a non-positive count.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Any failure to open or write returns false. True means the whole asset was written.
            return false;
        }
        return true;
    }


    public static void saveClearSize(Context ctx, String size) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("clear_size", size);
        edit.commit();
    }

    public static String getClearSize(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Returns an empty string when no size was ever saved.
        return prefs.getString("clear_size", "");
    }

    public static long getTimeSinceClear(Context ctx, long currentTime) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // With no mark, the 0 default makes the result equal currentTime itself. After a mark at
        // 1000 ms, a call with 61000 gives 60000.
        long clearTime = prefs.getLong("clear_date", 0);
        return currentTime - clearTime;
    }

    /**
     * 获取存储卡的挂载信息
     */
    public static List<String> getStorageRoots() {
        InputStream is = null;
        InputStreamReader ir = null;
        BufferedReader br = null;
        List<String> storageRoots = new ArrayList<String>();
        try {
            String storageState = Environment.getExternalStorageState();
            File externalStorage = Environment.getExternalStorageDirectory();
            // The primary storage is listed first only when its state string ends in "unmounted"
            // and the folder exists and is writable.
            if (storageState.endsWith("unmounted") && externalStorage.exists() && externalStorage.isDirectory()
                    && externalStorage.canWrite()) {
                storageRoots.add(externalStorage.getAbsolutePath());
            }

            Runtime runtime = Runtime.getRuntime();
            // A line of mount output is kept only if it mentions fat, fuse or storage and none of
            // the excluded words.
            Process proc = runtime.exec("mount");
            is = proc.getInputStream();
            ir = new InputStreamReader(is);
            br = new BufferedReader(ir);
            String line;
            while ((line = br.readLine()) != null) {
                if ((line.contains("fat")) || (line.contains("fuse")) || (line.contains("storage"))) {
                    if (!line.contains("secure") && !line.contains("asec") && !line.contains("firmware")
                            && !line.contains("shell") && !line.contains("obb") && !line.contains("legacy")
                            && !line.contains("data")) {
                        // The mount point is the second space-separated field: "/dev/fuse
                        // /storage/sdcard1 fuse rw 0 0" gives "/storage/sdcard1".
                        String columns[] = line.split(" ");
                        if (null != columns && 1 < columns.length) {
                            String mountPoint = columns[1];
                            // Paths without a slash, or with data or Data in them, are dropped.
                            if (mountPoint.contains("/") && !mountPoint.contains("data") && !mountPoint.contains("Data")) {
                                File externalStorageCard = new File(mountPoint);
                                if (externalStorageCard.exists() && externalStorageCard.isDirectory()
                                        && externalStorageCard.canWrite()) {
                                    // Skips the primary storage path, so it never appears as a
                                    // mount-derived entry.
                                    if (!mountPoint.equals(externalStorage.getAbsolutePath())) {
                                        storageRoots.add(mountPoint);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(is);
            IoUtils.close(ir, br);
        }
        // May be empty. An IOException from running mount keeps whatever was collected so far.
        return storageRoots;
    }

    public static String getSizeRange(long folderSize) {
        String sizeRange = "";
        // Buckets are closed integer ranges: 42 falls in "31-50", and 4001 or more gives "4000+".
        // A negative size returns an empty string.
        if (folderSize >= 0 && folderSize <= 5) {
            sizeRange = "0-5";
        } else if (folderSize >= 6 && folderSize <= 10) {
            sizeRange = "6-10";
        } else if (folderSize >= 11 && folderSize <= 15) {
            sizeRange = "11-15";
        } else if (folderSize >= 16 && folderSize <= 20) {
            sizeRange = "16-20";
        } else if (folderSize >= 21 && folderSize <= 25) {
            sizeRange = "21-25";
        } else if (folderSize >= 26 && folderSize <= 30) {
            sizeRange = "26-30";
        } else if (folderSize >= 31 && folderSize <= 50) {
            sizeRange = "31-50";
        } else if (folderSize >= 51 && folderSize <= 100) {
            sizeRange = "51-100";
        } else if (folderSize >= 101 && folderSize <= 150) {
            sizeRange = "101-150";
        } else if (folderSize >= 151 && folderSize <= 200) {
            sizeRange = "151-200";
        } else if (folderSize >= 201 && folderSize <= 500) {
            sizeRange = "201-500";
        } else if (folderSize >= 501 && folderSize <= 1000) {
            sizeRange = "501-1000";
        } else if (folderSize >= 1001 && folderSize <= 2000) {
            sizeRange = "1001-2000";
        } else if (folderSize >= 2001 && folderSize <= 3000) {
            sizeRange = "2001-3000";
        } else if (folderSize >= 3001 && folderSize <= 4000) {
            sizeRange = "3001-4000";
        } else if (folderSize >= 4001) {
            sizeRange = "4000+";
        }
        return sizeRange;
    }
}
