/*
 * Static helpers for sizing, counting, copying and deleting files, for finding storage mount
 * points, and for a few view and text tasks. Storage discovery takes three routes: the primary
 * external directory from Environment, secondary volumes found through reflective StorageManager
 * calls (listStorageVolumes filtered by isVolumeMounted and getVolumeState), and a parse of the
 * mount command's output. Deletion is depth-first through deleteRecursively, and both background
 * helpers call it for each child after handing the work to AppExecutors. Most failures are
 * swallowed and turned into 0, an empty string, null, an empty list or false, so callers learn of
 * errors only through those values.
 */
package com.melrevik.libclean.common;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.melrevik.libclean.thread.AppExecutors;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    /**
     * Adds up the lengths of all files under path by recursing into each directory. A null or
     * missing path gives 0, and a directory whose listFiles returns null adds 0 without stopping
     * the total.
     */
    public static long getFileSize(File path) {
        long size = 0;
        if (path == null || !path.exists()) {
            return size;
        }
        if (path.isFile()) {
            size += path.length();
            return size;
        }
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File f : files) {
                    size += getFileSize(f);
                }
            }
        }
        return size;
    }

    /**
     * Returns null rather than an empty string when external storage is not mounted, unlike
     * getExternalStoragePath. getExtraStoragePath checks for that null before comparing paths.
     */
    public static String getExternalStorageDir() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Uses UNSPECIFIED specs of size 0 so the view reports the size it wants with no parent limit.
     * The result is read afterwards through getMeasuredWidth and getMeasuredHeight. A null view is
     * ignored.
     */
    public static void measureView(View view) {
        if (view == null) {
            return;
        }
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns the first path from listStorageVolumes, or null when that list is empty. The list
     * already leaves out the primary storage path and keeps only writable, mounted volumes.
     */
    public static String getExtraStoragePath() {
        ArrayList<String> validVolumes = listStorageVolumes(AppContextHolder.getContext());
        String extraPath = null;
        if (validVolumes != null && validVolumes.size() > 0) {
            extraPath = validVolumes.get(0);
        }
        String internalDir = getExternalStorageDir();
        if (internalDir != null && extraPath != null && !internalDir.equals(extraPath) && new File(extraPath).exists()) {
            // the check has no effect; the first volume is returned either way
        }
        return extraPath;
    }

    /**
     * Chooses the unit with thresholds of 1000 KiB and 1000 MiB but divides by powers of 1024, so
     * a value just under the next 1024 step shows in the larger unit below 1. Example:
     * 1,048,576,000 bytes reaches the GB branch, and 1048576000 / 1073741824 = 0.9765625 prints as
     * "0.98GB". 512 bytes prints "0.50KB", and 0 prints "0.00KB".
     */
    public static String formatSize(long sizeInBytes) {
        // A DecimalFormat built from a pattern uses the default locale's symbols, so the decimal
        // separator may be a comma.
        DecimalFormat df = new DecimalFormat("#0.00");
        String fileSizeString;
        if (sizeInBytes >= 1000L * 1024 * 1024) {
            fileSizeString = df.format((double) sizeInBytes / (1024 * 1024 * 1024)) + "GB";
        } else if (sizeInBytes >= 1000 * 1024) {
            fileSizeString = df.format((double) sizeInBytes / (1024 * 1024)) + "MB";
        } else {
            fileSizeString = df.format((double) sizeInBytes / 1024) + "KB";
        }
        return fileSizeString;
    }

    /**
     * Makes the same mounted check as getExternalStorageDir but returns the absolute path. It
     * returns an empty string both when storage is not mounted and when any Throwable is thrown.
     */
    public static String getExternalStoragePath() {
        final String path;
        try {
            boolean sdCardExist = TextUtils.equals("mounted",
                    Environment.getExternalStorageState());
            if (sdCardExist) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                path = "";
            }
            return path;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Calls the hidden StorageManager.getVolumePaths by reflection. It keeps each non-null path
     * that differs from the primary external directory, can be written, and reports the mounted
     * state through isVolumeMounted. Any Throwable, including one from a null context or a missing
     * method, ends the scan and returns whatever was collected so far; the result is never null.
     */
    private static ArrayList<String> listStorageVolumes(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService("storage");
            if (storageManager == null) {
                return list;
            }
            Method getVolumePathsMethod = storageManager.getClass().getMethod("getVolumePaths");
            String[] volumePaths = (String[]) getVolumePathsMethod.invoke(storageManager);
            if (volumePaths == null) {
                return list;
            }
            String internalPath = null;
            boolean mounted = "mounted".equals(Environment.getExternalStorageState());
            if (mounted) {
                internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            // Null becomes an empty string so the equals call in the loop cannot throw on it.
            if (internalPath == null) {
                internalPath = "";
            }
            for (String volumePath : volumePaths) {
                if (volumePath != null) {
                    boolean writable = new File(volumePath).canWrite();
                    if (!internalPath.equals(volumePath) && writable && isVolumeMounted(context, volumePath)) {
                        list.add(volumePath);
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        return list;
    }

    /**
     * Invokes the hidden getVolumeState(String) by reflection and returns its text. It returns an
     * empty string when the service is absent or the call fails; isVolumeMounted compares the
     * result exactly with "mounted".
     */
    private static String getVolumeState(Context context, String volumePath) {
        String res = "";
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService("storage");
            if (storageManager == null) {
                return res;
            }
            Method getVolumeStateMethod = storageManager.getClass().getMethod("getVolumeState", String.class);
            if (getVolumeStateMethod == null) {
                return res;
            }
            res = (String) getVolumeStateMethod.invoke(storageManager, volumePath);
        } catch (Throwable ignore) {
        }
        return res;
    }

    /**
     * Deletes children before their directory because File.delete fails on a non-empty directory.
     * The result of each delete is ignored and exceptions are swallowed, so a file that cannot be
     * removed stays in place, along with every directory above it, and nothing reports this.
     */
    public static void deleteRecursively(File target) {
        if (target == null) return;
        try {
            if (target.exists()) {
                if (target.isFile()) {
                    target.delete();
                } else {
                    File[] files = target.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            deleteRecursively(file);
                        }
                    }
                    target.delete();
                }
            }
        } catch (Exception e) {
        }
    }

    private static boolean isVolumeMounted(Context context, String volumePath) {
        return volumePath != null && "mounted".equals(getVolumeState(context, volumePath));
    }

    // Collects writable storage mount points by parsing the output of the "mount" command.
    public static List<String> listMountedStorages() {
        List<String> storages = new ArrayList<String>();
        String bState = Environment.getExternalStorageState();
        File fInnerSDCard = Environment.getExternalStorageDirectory();
        // The "unmounted" state also matches "mounted" as a suffix check, so the state is compared
        // exactly and primary storage is added up front only when it is mounted.
        if (Environment.MEDIA_MOUNTED.equals(bState)) {
            // Primary storage is listed only if it is an existing, writable directory.
            if (fInnerSDCard.exists() && fInnerSDCard.isDirectory() && fInnerSDCard.canWrite()) {
                storages.add(fInnerSDCard.getAbsolutePath());
            }
        }
        Process process = null;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {

            // Runs the shell mount command and reads its table line by line from standard output.
            process = Runtime.getRuntime().exec("mount");
            is = process.getInputStream();
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String readLine;
            while ((readLine = br.readLine()) != null) {
                // Keeps lines that mention fat, fuse or storage and drops any line that mentions
                // secure, asec, firmware, shell, obb, legacy or data. Each test is a substring
                // match anywhere in the line, including the device and option fields.
                if ((readLine.contains("fat")
                        || readLine.contains("fuse")
                        || readLine.contains("storage"))
                            && (!readLine.contains("secure")
                            && !readLine.contains("asec")
                            && !readLine.contains("firmware")
                            && !readLine.contains("shell")
                            && !readLine.contains("obb")
                            && !readLine.contains("legacy")
                            && !readLine
                        .contains("data"))) {
                    // Takes the second space-separated field as the mount point; a line such as
                    // "/dev/fuse /storage/ABCD fuse rw" gives "/storage/ABCD". Consecutive spaces
                    // produce empty fields and shift this index.
                    String[] array = readLine.split(" ");
                    if (array.length >= 2) {
                        String disPoint = array[1];
                        if (disPoint.contains("/")
                                && !disPoint.contains("data")
                                && !disPoint.contains("Data")) {
                            File fExternalSDCard = new File(disPoint);
                            if (fExternalSDCard.exists()) {
                                if (fExternalSDCard.isDirectory()) {
                                    // Mount points that cannot be written are skipped. The primary
                                    // path is never added a second time because it was checked up
                                    // front. Other repeated mount points in the table are added
                                    // again.
                                    if (!fExternalSDCard.canWrite()) continue;
                                    if (!disPoint.equals(fInnerSDCard.getAbsolutePath())) {
                                        storages.add(disPoint);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // waitFor blocks until the command exits and runs only after all output has been read,
            // so the command cannot stall on a full output pipe. An IOException or an interruption
            // returns the list collected up to that point.
            process.waitFor();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(isr, br);
        }
        return storages;
    }

    /**
     * Sets text sizes in dip: 15 for the first four characters, 22 from there up to the last two,
     * and 15 for the last two. Example: "abcd12.5MB" gets 15 on "abcd", 22 on "12.5" and 15 on
     * "MB". With fewer than six characters a span ends before it starts or past the text, and
     * setSpan throws; null or empty input becomes an empty string, so it throws too.
     */
    public static SpannableString buildStyledText(String size) {
        if (TextUtils.isEmpty(size)) {
            size = "";
        }
        SpannableString spanSize = new SpannableString(size);
        AbsoluteSizeSpan headSpan = new AbsoluteSizeSpan(15, true);
        spanSize.setSpan(headSpan, 0, 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(22, true);
        spanSize.setSpan(sizeSpan, 4, size.length() - 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan tailSpan = new AbsoluteSizeSpan(15, true);
        spanSize.setSpan(tailSpan, size.length() - 2, size.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanSize;
    }

    /**
     * Reads the status_bar_height id from the internal R$dimen class by reflection and resolves it
     * to pixels for the given context. Any failure, including an absent class or field, returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class classTemp = Class.forName("com.android.internal.R$dimen");
            Object obj = classTemp.newInstance();
            Field field = classTemp.getField("status_bar_height");
            int temp = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(temp);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Counts only the direct entries of the directory, both files and subdirectories, without
     * recursing. An empty path, a missing path, a regular file or an unreadable directory all give
     * 0.
     */
    public static int countFiles(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return 0;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return 0;
        }
        File[] fs = dir.listFiles();
        if (fs != null) {
            return fs.length;
        }
        return 0;
    }

    /**
     * Copies the named asset to outPath joined with the same name, through a 10 KiB buffer, until
     * read returns no more bytes. outPath must already exist as a directory, and a name containing
     * subfolders needs those folders too. Any exception prints its trace and returns false.
     */
    public static boolean copyAssetFile(Context context, String filename, String outPath) {

        try {
            InputStream in = context.getAssets().open(filename);
            OutputStream out = new FileOutputStream(outPath + File.separator + filename);

            byte[] buffer = new byte[10 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs on AppExecutors and returns at once. A file target is deleted. A directory target is
     * emptied through deleteRecursively, but the directory itself stays, unlike in
     * deleteFilesInBackground.
     */
    public static void clearFileInBackground(final File target) {
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (target != null && target.exists()) {
                    if (target.isFile()) {
                        target.delete();
                    } else {
                        File[] files = target.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                deleteRecursively(file);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Deletes each non-empty path on a background thread, removing a directory itself after its
     * contents. The list is read later on that thread, so the caller should not change it
     * afterwards, and a null list fails there rather than in the caller.
     */
    public static void deleteFilesInBackground(final List<String> paths) {
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            if (file.isFile()) {
                                file.delete();
                            } else {
                                File[] files = file.listFiles();
                                if (files != null) {
                                    for (File f : files) {
                                        deleteRecursively(f);
                                    }
                                }
                                file.delete();
                            }
                        }
                    }
                }
            }
        });

    }
}
