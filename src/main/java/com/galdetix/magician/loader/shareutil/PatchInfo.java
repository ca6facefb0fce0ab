package com.galdetix.magician.loader.shareutil;

import com.galdetix.magician.loader.api.MagicianLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The patch info file: which patch is installed (new), which ran before (old), the device
 * fingerprint it was installed on and its dex mode; read and written under the info lock.
 */
public class PatchInfo {
    private static final String TAG = "Magician.PatchInfo";
    private static final String OLD_VERSION = "old";
    private static final String NEW_VERSION = "new";
    private static final String FINGER_PRINT = "print";
    private static final String OAT_DIR = "dir";
    private static final String PATCH_TYPE = "type";
    private static final String PATCH_MD5 = "md5";

    public String oldVersion;
    public String newVersion;
    public String fingerPrint;
    public String oatDir;
    public int patchType;
    public String patchMd5;

    public PatchInfo(String oldVersion, String newVersion, String fingerPrint, String oatDir, int patchType, String patchMd5) {
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
        this.fingerPrint = fingerPrint;
        this.oatDir = oatDir;
        this.patchType = patchType;
        this.patchMd5 = patchMd5;
    }

    public static PatchInfo readWithLock(File infoFile, File lockFile) {
        if (infoFile == null || lockFile == null || !infoFile.exists()) {
            return null;
        }
        InfoFileLock lock = null;
        try {
            lock = InfoFileLock.acquire(lockFile);
            Properties properties = new Properties();
            FileInputStream in = new FileInputStream(infoFile);
            try {
                properties.load(in);
            } finally {
                SharePatchFileUtil.closeQuietly(in);
            }
            int type;
            try {
                type = Integer.parseInt(properties.getProperty(PATCH_TYPE, "1"));
            } catch (NumberFormatException e) {
                type = 1;
            }
            return new PatchInfo(properties.getProperty(OLD_VERSION), properties.getProperty(NEW_VERSION),
                    properties.getProperty(FINGER_PRINT), properties.getProperty(OAT_DIR), type,
                    properties.getProperty(PATCH_MD5));
        } catch (IOException e) {
            MagicianLog.printErrStackTrace(TAG, e);
            return null;
        } finally {
            SharePatchFileUtil.closeQuietly(lock);
        }
    }

    public static boolean rewriteWithLock(File infoFile, PatchInfo info, File lockFile) {
        if (infoFile == null || info == null || lockFile == null) {
            return false;
        }
        InfoFileLock lock = null;
        try {
            lock = InfoFileLock.acquire(lockFile);
            Properties properties = new Properties();
            properties.put(OLD_VERSION, nonNull(info.oldVersion));
            properties.put(NEW_VERSION, nonNull(info.newVersion));
            properties.put(FINGER_PRINT, nonNull(info.fingerPrint));
            properties.put(OAT_DIR, nonNull(info.oatDir));
            properties.put(PATCH_TYPE, String.valueOf(info.patchType));
            properties.put(PATCH_MD5, nonNull(info.patchMd5));
            FileOutputStream out = new FileOutputStream(infoFile, false);
            try {
                properties.store(out, "magician patch info");
            } finally {
                SharePatchFileUtil.closeQuietly(out);
            }
            return true;
        } catch (IOException e) {
            MagicianLog.printErrStackTrace(TAG, e);
            return false;
        } finally {
            SharePatchFileUtil.closeQuietly(lock);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
