/*
 * Deletes, copies, renames and measures files, and publishes images to the device media store.
 * Deletion has two recursive routes, both stopped by a path-depth limit. deleteContents and
 * deleteEntry call each other to empty a folder while keeping it. deleteRecursively and
 * deleteEntryDeep call each other to remove the folder as well. Renames pick a free name by adding
 * _copy before the extension. Gallery insertion looks up the stored file path of the new entry and
 * then asks the media scanner to index it.
 */
package com.melrevik.libclean.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileTreeUtils {
    /**
     * Helper for deleteContents: empties a directory through deleteContents, then removes the
     * entry itself. Entries beyond 15 path segments are left in place and reported as false, which
     * also leaves every folder above them non-empty.
     */
    private static boolean deleteEntry(File f) {
        if (f == null) {
            return false;
        }

        if (isDeeperThan(f, 15)) {
            return false;
        }

        if (f.isDirectory()) {
            deleteContents(f);
        }

        return f.delete();
    }

    /**
     * Same depth limit as deleteEntry, but it hands directories to deleteRecursively, whose loop
     * calls back here for each child.
     */
    private static boolean deleteEntryDeep(File f) {
        if (f == null) {
            return false;
        }

        if (isDeeperThan(f, 15)) {
            return false;
        }

        if (f.isDirectory()) {
            return deleteRecursively(f);
        }

        return f.delete();
    }

    public static boolean deleteFile(File f) {
        // Only existing regular files are deleted; directories and missing paths give false.
        if (f == null || !f.exists() || !f.isFile()) {
            return false;
        }
        return f.delete();
    }

    public static boolean isTooDeep(File f) {
        // Uses a limit of 13 segments, lower than the 15 at which the delete routines stop.
        return isDeeperThan(f, 13);
    }

    public static boolean deleteRecursively(File rootDir) {
        try {
            if (rootDir == null || !rootDir.exists()) {
                return false;
            }

            if (rootDir.isFile()) {
                return deleteEntryDeep(rootDir);
            }

            File[] files = rootDir.listFiles();
            if (files == null || files.length == 0) {
                // An empty or unlistable directory is removed directly.
                return rootDir.delete();
            }

            boolean ret = true;
            for (File f : files) {
                // Uses &= rather than && so that a failure on one child does not stop deletion of
                // the rest.
                ret &= deleteEntryDeep(f);
            }
            // The non-short-circuit & still tries to delete the root after a child failed; any
            // exception on the way yields false.
            return ret & rootDir.delete();
        } catch (Exception ignore) {
        }
        return false;
    }

    public static boolean deleteContents(File dir) {
        try {
            if (dir == null || !dir.exists()) {
                return false;
            }

            if (dir.isFile()) {
                // A plain file passed here is deleted itself rather than emptied.
                return deleteEntry(dir);
            }

            File[] files = dir.listFiles();
            boolean ret = true;
            if (files != null) {
                for (File f : files) {
                    ret &= deleteEntry(f);
                }
            }
            // Returns true when the listing is null. The directory itself is never removed by this
            // method.
            return ret;
        } catch (Exception ignore) {

        }
        return false;
    }

    public static boolean deleteFileAt(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteFile(new File(path));
    }

    public static boolean isDeeperThan(File f, int count) {
        if (f == null || !f.exists()) {
            return false;
        }

        // Splits the absolute path on the separator: /storage/emulated/0/a gives an empty first
        // part plus four names, 5 segments in all. A missing file is never judged too deep.
        String[] children = f.getAbsolutePath().split(File.separator);
        if (children == null) {
            return false;
        }

        return children.length > count;
    }

    public static int countSegments(String path) {
        if (TextUtils.isEmpty(path)){
            return 0;
        }
        // Counts the given string as written: /a/b gives 3 because of the leading empty part, and
        // a/b gives 2. Trailing separators add nothing, because split drops trailing empty parts.
        String[] children = path.split(File.separator);
        return children.length;
    }

    @SuppressLint("RESOURCE_LEAK")
    public static boolean copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // FileOutputStream truncates an existing dst, so it is overwritten. A failure part way
            // through leaves a partial dst and returns false.
            out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until the end of the stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in, out);
        }
        return false;
    }

    public static String renameToUnique(String orignFilePath, String targetFilePath) {
        if (TextUtils.isEmpty(orignFilePath) || TextUtils.isEmpty(targetFilePath)){
            return "";
        }
        // Identical paths return at once without touching the file system, so the source need not
        // exist.
        if (TextUtils.equals(orignFilePath, targetFilePath)) {
            return targetFilePath;
        }
        
        try {
            File orignFile = new File(orignFilePath);
            File targetFile = new File(targetFilePath);
            if (!orignFile.exists() || !orignFile.isFile()) {
                return "";
            }

            String path = null;
            while (targetFile.exists()) {
                if (path == null) {
                    // The parent of the first target is kept for every retry, so each candidate
                    // stays in that folder.
                    path = targetFile.getParent();
                }
                String fileName = targetFile.getName();
                if (fileName == null) {
                    fileName = "";
                }
                // The suffix goes before the last dot: a.jpg becomes a_copy.jpg, then
                // a_copy_copy.jpg on the next clash. A name without a dot becomes a_copy, and
                // .nomedia becomes _copy.nomedia.
                int index = fileName.lastIndexOf(".");
                if (index == -1) {
                    targetFile = new File(path + "/" + fileName + "_copy");
                } else {
                    fileName = fileName.substring(0, index) + "_copy"
                            + fileName.substring(index);
                    targetFile = new File(path + "/" + fileName);
                }
            }
            // Returns the final path only if renameTo succeeds; a failure or an exception gives an
            // empty string.
            boolean res = orignFile.renameTo(targetFile);
            if (res) {
                return targetFile.getPath();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return "";
    }

    public static String renameFile(String orignFilePath, String targetFilePath, boolean setCauseOfIrisInstaller) {
        // Delegates with ignoreReplace false, so an existing target leads to a _copy name, as in
        // renameToUnique.
        return renameFileWithOptions(orignFilePath, targetFilePath, setCauseOfIrisInstaller, false);
    }

    public static String renameFileWithOptions(String orignFilePath, String targetFilePath, boolean setCauseOfIrisInstaller, boolean ignoreReplace) {
        if (TextUtils.isEmpty(orignFilePath) || TextUtils.isEmpty(targetFilePath)){
            return "";
        }
        if (TextUtils.equals(orignFilePath, targetFilePath)) {
            return targetFilePath;
        }

        try {
            File orignFile = new File(orignFilePath);
            File targetFile = new File(targetFilePath);
            if (!orignFile.exists() || !orignFile.isFile()) {
                return "";
            }

            // With ignoreReplace true the existing-target loop is skipped, and renameTo is given
            // the requested path as it is.
            if (!ignoreReplace) {
                String path = null;
                while (targetFile.exists()) {
                    if (path == null) {
                        path = targetFile.getParent();
                    }
                    String fileName = targetFile.getName();
                    if (fileName == null) {
                        fileName = "";
                    }
                    int index = fileName.lastIndexOf(".");
                    if (index == -1) {
                        targetFile = new File(path + "/" + fileName + "_copy");
                    } else {
                        fileName = fileName.substring(0, index) + "_copy"
                                + fileName.substring(index);
                        targetFile = new File(path + "/" + fileName);
                    }
                }
            }
            if (setCauseOfIrisInstaller) {
                // The modification time is set to now before the move, so the renamed file carries
                // the current time.
                orignFile.setLastModified(System.currentTimeMillis());
            }
            boolean res = orignFile.renameTo(targetFile);
            if (res) {
                return targetFile.getPath();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return "";
    }

    public interface FileDuplicationCallback {
        String modifyName(String filename);
    }

    public static boolean insertImageToGallery(Context context, File file) {
        boolean result = false;
        if (file == null || context == null) {
            return result;
        }

        try {
            String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            // Success is reported as soon as the insert returns a uri, even if the later lookup or
            // scan fails.
            result = uri != null;

            // Resolves the stored file path of the new media entry so the scan broadcast can name
            // a real file.
            File newFile = new File(getDataPath(Uri.parse(uri), context));
            scanMediaFile(newFile, context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    private static String getDataPath(Uri uri, Context context) {
        String result = "";
        if (uri == null || context == null) {
            return result;
        }
        try {
            Cursor cursor = null;
            String picPath = "";
            try {
                String[] projection = {MediaStore.Images.ImageColumns.DATA};
                // Reads the DATA column of the first row. Any failure, including a null cursor or
                // no rows, returns the empty path, and the cursor is closed either way.
                cursor = context.getContentResolver().query(uri, projection, null,
                        null, null);
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                cursor.moveToFirst();
                picPath = cursor.getString(columnIndex);
            } catch (Throwable e) {
                return picPath;
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Throwable e) {
                }
            }

            result = picPath;
        } catch (Throwable ignore) {

        }
        return result;
    }

    public static void scanMediaFile(File f, Context context) {
        if (f != null && context != null) {
            Intent scanIntent = new Intent();
            scanIntent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            // Sends the scan-file broadcast with a file uri, so the media scanner indexes this one
            // file.
            scanIntent.setData(Uri.fromFile(f));
            context.sendBroadcast(scanIntent);
        }
    }
}
