package com.galdetix.magician.loader.shareutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipFile;

/**
 * Where patch files live and how they are checked, copied and removed; plus the few values the
 * framework keeps in its shared preferences.
 */
public class SharePatchFileUtil {
    private static final String PATCH_DIRECTORY_NAME = "magician";
    private static final String PATCH_INFO_NAME = "patch.info";
    private static final String PATCH_INFO_LOCK_NAME = "info.lock";
    private static final String PATCH_VERSION_DIR_PREFIX = "patch-";
    private static final String PATCH_FILE_SUFFIX = ".apk";
    private static final String SP_NAME = "magician_patch_file";
    private static final String KEY_TEST_ID = "test_id";
    private static final String KEY_PATCH_VERSION = "patch_version";

    public static File getPatchDirectory(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return null;
        }
        return new File(context.getApplicationInfo().dataDir, PATCH_DIRECTORY_NAME);
    }

    public static File getPatchInfoFile(String patchDirectory) {
        return new File(patchDirectory, PATCH_INFO_NAME);
    }

    public static File getPatchInfoLockFile(String patchDirectory) {
        return new File(patchDirectory, PATCH_INFO_LOCK_NAME);
    }

    /**
     * The version directory of a patch: "patch-" and the first 8 characters of its md5.
     */
    public static String getPatchVersionDirName(String md5) {
        if (!checkIfMd5Valid(md5)) {
            return null;
        }
        return PATCH_VERSION_DIR_PREFIX + md5.substring(0, 8);
    }

    public static String getPatchVersionFile(String md5) {
        if (!checkIfMd5Valid(md5)) {
            return null;
        }
        return getPatchVersionDirName(md5) + PATCH_FILE_SUFFIX;
    }

    public static boolean checkIfMd5Valid(String md5) {
        return md5 != null && md5.length() == 32;
    }

    public static boolean isLegalFile(File file) {
        return file != null && file.exists() && file.canRead() && file.isFile() && file.length() > 0;
    }

    public static boolean isLegalFile(File file, String md5) {
        return isLegalFile(file) && isFileMd5Matched(file, md5);
    }

    public static boolean isFileMd5Matched(File file, String md5) {
        if (!checkIfMd5Valid(md5)) {
            return false;
        }
        String fileMd5 = getLocalFileMd5(file);
        return fileMd5 != null && md5.equalsIgnoreCase(fileMd5);
    }

    /**
     * Optimized files that a runtime writes lazily (vdex on newer Android) may be missing or empty
     * and still be accepted.
     */
    public static boolean shouldAcceptEvenIfIllegal(File file) {
        return file != null && file.getName().endsWith(".vdex");
    }

    /**
     * "dir/classes2.dex" optimizes to "optimizedDir/classes2.odex".
     */
    public static String optimizedPathFor(File path, File optimizedDirectory) {
        String fileName = path.getName();
        if (!fileName.endsWith(".dex")) {
            int lastDot = fileName.lastIndexOf('.');
            fileName = lastDot < 0 ? fileName + ".dex" : fileName.substring(0, lastDot) + ".dex";
        }
        String odexName = fileName.substring(0, fileName.length() - ".dex".length()) + ".odex";
        return new File(optimizedDirectory, odexName).getPath();
    }

    public static String getLocalFileMd5(File file) {
        if (file == null || !file.canRead() || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static void copyFileUsingStream(File source, File dest) throws IOException {
        if (!isLegalFile(source) || dest == null || source.getAbsolutePath().equals(dest.getAbsolutePath())) {
            return;
        }
        copyFileUsingStream(new FileInputStream(source), dest);
    }

    public static void copyFileUsingStream(InputStream is, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(dest, false);
            byte[] buffer = new byte[16384];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    public static void closeQuietly(Object obj) {
        if (obj instanceof Closeable) {
            try {
                ((Closeable) obj).close();
            } catch (Throwable ignored) {
                // ignore
            }
        }
    }

    public static void closeZip(ZipFile zipFile) {
        closeQuietly(zipFile);
    }

    public static boolean safeDeleteFile(File file) {
        return file == null || !file.exists() || file.delete();
    }

    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    /**
     * The host app's version code, as a string.
     */
    public static String getBaseVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable e) {
            return null;
        }
    }

    public static void saveTestId(Context context, String testId) {
        prefs(context).edit().putString(KEY_TEST_ID, testId).apply();
    }

    public static String getTestId(Context context) {
        return context == null ? "" : prefs(context).getString(KEY_TEST_ID, "");
    }

    public static void savePatchVersionInfo(Context context, String info) {
        prefs(context).edit().putString(KEY_PATCH_VERSION, info).apply();
    }

    public static String getPatchVersionInfo(Context context) {
        return context == null ? "" : prefs(context).getString(KEY_PATCH_VERSION, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
    }
}
