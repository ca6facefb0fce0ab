/*
 * Checks that a directory has room for a download. When it does not, it either picks another
 * directory or throws StopRequestException with STATUS_INSUFFICIENT_SPACE_ERROR or
 * STATUS_FILE_ERROR. The *ForContext methods fall back to an "apk" folder under the app's files
 * directory. The *ForPath methods use resolveDownloadDir to switch between internal and external
 * storage. The check* methods add each size to reservedBytes and query the filesystem only once
 * the running total reaches 1 MiB; the ensure* methods reset that total to zero. Every private
 * helper is synchronized on the instance, which serialises the counter and directory creation.
 */
package com.melrevik.libclean.download;

import static com.melrevik.libclean.download.DownloadContract.DownloadColumns.STATUS_FILE_ERROR;
import static com.melrevik.libclean.download.DownloadContract.DownloadColumns.STATUS_INSUFFICIENT_SPACE_ERROR;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.CommonConstants;
import com.melrevik.libclean.utils.NullCheckUtils;

import java.io.File;

/**
 * 文件存储分配
 */

public class FileSpaceAllocator {
    /**
     * 1024 × 1024 = 1,048,576 bytes: the running total at which a check* call stops returning
     * early and queries free space.
     */
    private static final int MIN_BYTES_THRESHOLD = 1024 * 1024;

    /**
     * Bytes reported through check* since the last ensure* call.
     */
    private int reservedBytes = 0;

    private synchronized String findAvailableDir(Context context, String destPath,
                                                 long targetBytes) throws StopRequestException {
        // A null context or path returns an empty string instead of throwing, and
        // checkSpaceForContext lets an empty result pass.
        if (NullCheckUtils.anyNull(context, destPath)) return "";

        // A zero size counts as a failure, not as nothing needed.
        if (targetBytes == 0) {
            StopRequestException e = new StopRequestException(STATUS_INSUFFICIENT_SPACE_ERROR, "the targetBytes is 0");
            throw e;
        }
        long availableBytes = getAvailableBytes(destPath);
        // Example: 500 MB free with 800 MB needed switches to <filesDir>/apk. It throws if
        // destPath already is that folder, or if that folder also has under 800 MB.
        if (availableBytes < targetBytes) {
            File fallback = new File(context.getFilesDir(), "apk");
            // The fallback folder is created before getAvailableBytes reads it, so StatFs is given
            // a directory that exists.
            createDirectories(fallback);
            if (destPath.equals(fallback.getAbsolutePath())) {
                String errorMsg = "not enough free space in the filesystem rooted " +
                        "at: " + destPath + " and unable to free any more";
                StopRequestException e = new StopRequestException(STATUS_INSUFFICIENT_SPACE_ERROR, errorMsg);
                throw e;
            }
            long backupBytes = getAvailableBytes(fallback.getAbsolutePath());
            if (backupBytes < targetBytes) {
                String errorMsg = "not enough free space in the filesystem rooted " +
                        "at: " + fallback + " and unable to free any more";
                StopRequestException e = new StopRequestException(STATUS_INSUFFICIENT_SPACE_ERROR, errorMsg);
                throw e;
            }
            return fallback.getAbsolutePath();
        }
        return destPath;
    }

    String ensureFreeSpaceForContext(Context context, String destPath, long targetBytes)
            throws StopRequestException {
        // Resetting here starts a new accumulation window for the check* methods.
        resetReservedBytes();

        if (destPath == null) {
            throw new IllegalArgumentException("path can't be null");
        }

        return findAvailableDir(context, destPath, targetBytes);
    }

    void checkSpaceForContext(Context context, String destPath, long targetBytes)
            throws StopRequestException {
        // Example: with 4096-byte chunks, the first 255 calls total 1,044,480 and return at once.
        // The 256th reaches 1,048,576 and runs the full check, which also resets the total.
        final int count = addReservedBytes(targetBytes);
        if (count < MIN_BYTES_THRESHOLD) return;

        String availableDir = ensureFreeSpaceForContext(context, destPath, targetBytes);
        // A different directory coming back means the room exists only elsewhere, which does not
        // help a download already writing to destPath, so it fails. An empty result passes.
        if (!TextUtils.isEmpty(availableDir) && !destPath.equals(availableDir)) {
            throw new StopRequestException(STATUS_INSUFFICIENT_SPACE_ERROR,
                    "not enough free space in the filesystem rooted at: " + destPath);
        }
    }

    void checkSpaceForPath(String destPath, long targetBytes)
            throws StopRequestException {
        final int count = addReservedBytes(targetBytes);
        if (count < MIN_BYTES_THRESHOLD) return;

        String availableDir = ensureFreeSpaceForPath(destPath, targetBytes);
        // Unlike the context variant there is no empty-result exemption. ensureFreeSpaceForPath
        // returns destPath whenever targetBytes is not positive.
        if (!destPath.equals(availableDir)) {
            throw new StopRequestException(STATUS_INSUFFICIENT_SPACE_ERROR,
                    "not enough free space in the filesystem rooted at: " + destPath);
        }
    }

    /**
     * Four blocks are held back before multiplying by block size: 1000 free blocks of 4096 bytes
     * report 996 × 4096 = 4,079,616. With fewer than four blocks free the result is negative.
     */
    public long getAvailableBytes(String root) {
        long available = 0;
        @SuppressWarnings("deprecation") final StatFs stat = new StatFs(root);
        // Before API 18 only the int-returning block methods exist. The count is widened to long
        // before subtracting, so the product is computed in long arithmetic.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            available = ((long) stat.getAvailableBlocks() - 4) * stat.getBlockSize();
        } else {
            available = (stat.getAvailableBlocksLong() - 4) * stat.getBlockSizeLong();
        }

        if (DownloadConstants.VERBOSE_LOG) {
            Log.i(DownloadConstants.LOG_TAG,
                    "available space (in bytes) in filesystem rooted at: " +
                            root + " is: " + available);
        }

        return available;
    }

    /**
     * Picks the other storage area. A path under the app's data directory maps to FILES_DIR
     * resolved against external storage, or to the public Downloads folder if that cannot be
     * created. A path containing CommonConstants.SDCard maps to the internal files directory. Any
     * other path, or external storage that is not mounted, returns destPath unchanged.
     */
    private synchronized String resolveDownloadDir(String destPath) {
        if (TextUtils.isEmpty(destPath)) {
            return destPath;
        }

        final Context context = AppContextHolder.getContext();
        File fallback = null;
        if (destPath.contains(context.getFilesDir().getParent())) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                fallback = new File(Environment.getExternalStorageDirectory(),
                        DownloadConstants.FILES_DIR);
                if (!fallback.exists()) {
                    if (!fallback.mkdirs()) {
                        fallback = new File(Environment.getExternalStorageDirectory(),
                                Environment.DIRECTORY_DOWNLOADS);
                    }
                }
            }
        } else if (destPath.contains(CommonConstants.SDCard)) {
            fallback = context.getFilesDir();
        }
        if (fallback != null) {
            return fallback.getAbsolutePath();
        }
        return destPath;
    }

    private synchronized int addReservedBytes(long bytes) {
        reservedBytes += bytes;
        return reservedBytes;
    }

    /**
     * An empty path fails with the same "targetBytes is 0" message as a zero size.
     */
    private synchronized String ensureFreeSpaceInDir(@NonNull String destPath, long targetBytes) throws StopRequestException {
        if (targetBytes == 0 || TextUtils.isEmpty(destPath)) {
            StopRequestException e = new StopRequestException(STATUS_INSUFFICIENT_SPACE_ERROR, "the targetBytes is 0");
            throw e;
        }

        long availableBytes = getAvailableBytes(destPath);
        if (availableBytes < targetBytes) {
            String downloadDir = resolveDownloadDir(destPath);
            // An unchanged result means resolveDownloadDir had no alternative, and this is
            // reported as STATUS_FILE_ERROR rather than as lack of space.
            if (destPath.equals(downloadDir)) {
                throw new StopRequestException(STATUS_FILE_ERROR,
                        "unable to create external downloads directory "
                                + destPath);
            }
            File backup = new File(downloadDir);
            createDirectories(backup);
            long backupBytes = getAvailableBytes(backup.getAbsolutePath());
            if (backupBytes < targetBytes) {
                String errorMsg = "not enough free space in the filesystem rooted " +
                        "at: " + backup + " and unable to free any more";
                StopRequestException e = new StopRequestException(STATUS_INSUFFICIENT_SPACE_ERROR, errorMsg);
                throw e;
            }
            return backup.getAbsolutePath();
        }
        return destPath;
    }

    private synchronized void resetReservedBytes() {
        reservedBytes = 0;
    }

    String ensureFreeSpaceForPath(String destPath, long targetBytes)
            throws StopRequestException {
        resetReservedBytes();

        if (destPath == null) {
            throw new IllegalArgumentException("path can't be null");
        }

        // Zero or negative sizes skip the check and keep destPath, so only a direct
        // ensureFreeSpaceInDir call rejects zero.
        if (targetBytes > 0) {
            return ensureFreeSpaceInDir(destPath, targetBytes);
        }

        return destPath;
    }

    /**
     * Creates the parent first, then the directory itself with mkdir. A level that already exists
     * is left alone, and a level that cannot be created throws STATUS_FILE_ERROR naming that path.
     */
    private synchronized void createDirectories(File filepath)
            throws StopRequestException {
        if (NullCheckUtils.anyNull(filepath)) return;

        File parent = filepath.getParentFile();
        if ((!parent.exists())
                && (!parent.mkdirs())) {
            throw new StopRequestException(STATUS_FILE_ERROR,
                    "unable to create external downloads directory "
                            + parent.getPath());
        }

        if ((!filepath.exists())
                && (!filepath.mkdir())) {
            throw new StopRequestException(STATUS_FILE_ERROR,
                    "unable to create external downloads directory "
                            + filepath.getPath());
        }
    }
}
