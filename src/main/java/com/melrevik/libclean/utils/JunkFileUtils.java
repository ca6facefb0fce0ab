/*
 * Finds, sizes and deletes junk files under the external storage root. Every path given in a list
 * or a ScanResult is a suffix appended directly to the storage root's absolute path. scanJunkFiles
 * works only when isRecursiveClean holds: it gathers the non-empty regular files directly inside
 * each listed directory, and groupFiles sorts them and packs them into groups of three.
 * deleteRecursively and getFileSize walk directory trees from START_DEPTH and stop below
 * MAX_DEPTH.
 */
package com.melrevik.libclean.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.mode.FileEntry;
import com.melrevik.libclean.mode.FileGroup;
import com.melrevik.libclean.mode.ScanResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JunkFileUtils {
    /**
     * Returns quietly when the list is null or empty, when storage is not mounted, or when the
     * root path is empty. Empty entries and nonexistent paths are skipped.
     */
    public static void deleteJunkDirs(List<String> junkDirs) {
        if (null == junkDirs || junkDirs.size() <= 0) {
            return;
        }

        boolean ss = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (!ss) return;
        String cleanDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        if (TextUtils.isEmpty(cleanDir)) {
            return;
        }
        for (String junkDir : junkDirs) {
            if (TextUtils.isEmpty(junkDir)) {
                continue;
            }

            // Paths are joined by plain concatenation, so each entry needs a leading "/". For
            // example, "/tmp/cache" becomes "<root>/tmp/cache".
            File file = new File(cleanDir + junkDir);
            if (!file.exists()) {
                continue;
            }

            deleteRecursively(file, START_DEPTH);
        }
    }

    /**
     * A count of exactly 1 selects recursive mode. Any other count, or a null result, gives false.
     */
    public static boolean isRecursiveClean(ScanResult result) {
        return (result != null && result.count == 1);
    }

    /**
     * Returns null for a null result, no paths, a zero totalSize, or unmounted storage. Otherwise
     * it returns the same object it was given. groups is replaced only when at least one file is
     * found, so in non-recursive mode it is left untouched.
     */
    public static ScanResult scanJunkFiles(ScanResult result) {
        if (result == null || result.paths == null || result.paths.size() <= 0 || result.totalSize == 0) {
            return null;
        }

        boolean ss = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (!ss) return null;
        String cleanDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        boolean recursive = isRecursiveClean(result);

        List<FileEntry> files = new ArrayList<>();
        FileEntry entry;
        for (String item : result.paths) {
            File file = new File(cleanDir + item);
            if (recursive) {
                if (!file.exists()) {
                    continue;
                }

                if (!file.isDirectory()) {
                    continue;
                }

                File[] subs = file.listFiles();
                if (subs == null || subs.length <= 0) {
                    continue;
                }

                // Only direct children are taken. Subdirectories and zero-length files are
                // skipped, and each entry starts out selected.
                for (File sub : subs) {
                    if (null == sub || !sub.exists()) {
                        continue;
                    }

                    if (!sub.isFile()) {
                        continue;
                    }

                    if (sub.length() <= 0) {
                        continue;
                    }

                    entry = new FileEntry();
                    entry.path = sub.getAbsolutePath();
                    entry.size = sub.length();
                    entry.isSelected = true;
                    entry.modifiedTime = sub.lastModified();
                    files.add(entry);
                }
            }
        }

        if (files.size() > 0) {
            result.groups = groupFiles(files);
        }

        return result;
    }

    /**
     * Depth counts levels from the starting file. With START_DEPTH 0 and MAX_DEPTH 10, files at
     * depths 0 to 10 are visited and anything deeper is left in place. Children are deleted first,
     * and delete failures are ignored.
     */
    public static void deleteRecursively(File file, int depth) {
        if (null == file || !file.exists()) {
            return;
        }

        if (depth > MAX_DEPTH) {
            return;
        }
        depth++;

        if (file.isDirectory()) {
            File[] subs = file.listFiles();
            if (subs == null || subs.length <= 0) {
                file.delete();
                return;
            }

            for (File sub : subs) {
                deleteRecursively(sub, depth);
            }

            // Re-listing is needed because children that failed to delete, or that lay beyond
            // MAX_DEPTH, keep the directory non-empty. The directory is deleted only once it is
            // empty.
            subs = file.listFiles();
            if (subs == null || subs.length <= 0) {
                file.delete();
            }
        } else {
            file.delete();
        }
    }


    /**
     * Sums the lengths of regular files only; a directory's own length is not counted. Entries
     * deeper than MAX_DEPTH, and empty or unlistable directories, contribute 0.
     */
    public static long getFileSize(File file, int depth) {
        if (file == null || !file.exists()) {
            return 0;
        }

        if (depth > MAX_DEPTH) {
            return 0;
        }
        depth++;
        if (file.isDirectory()) {
            File[] subs = file.listFiles();
            if (subs != null && subs.length > 0) {
                long totalSize = 0;
                for (File sub : subs) {
                    totalSize += getFileSize(sub, depth);
                }
                return totalSize;
            } else {
                return 0;
            }
        } else {
            return file.length();
        }
    }

    /**
     * Sorts the caller's list in place by FileEntry's natural ordering, then chunks it in threes
     * into logEntry, tempEntry and cacheEntry. Example: 7 files give groups at i = 0, 3 and 6, and
     * the last group holds only a logEntry.
     */
    public static List<FileGroup> groupFiles(List<FileEntry> files) {
        if (files == null || files.size() <= 0) {
            return null;
        }

        Collections.sort(files);

        // 每三个文件分为一组
        List<FileGroup> groups = new ArrayList<>();
        FileGroup group;
        int size = files.size();
        for (int i = 0; i < size; i = i + 3) {
            group = new FileGroup();
            group.logEntry = files.get(i);
            if (i + 1 < size) {
                group.tempEntry = files.get(i + 1);
            }

            if (i + 2 < size) {
                group.cacheEntry = files.get(i + 2);
            }
            groups.add(group);
        }

        return groups;
    }

    /**
     * Bounds the recursion in deleteRecursively and getFileSize.
     */
    private static final int START_DEPTH = 0;
    private static final int MAX_DEPTH = 10;
}
