package com.zenretec.cleansdk.filebrowser.capacity;

import android.os.Environment;
import android.os.StatFs;

import com.zenretec.cleansdk.filebrowser.capacity.model.BaseFileInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File-type and storage helpers of the file browser.
 */
public final class FileBrowserUtil {

    public static final String[] DOC_MIME_TYPES = {"text/plain", "application/pdf", "application/msword",
            "application/vnd.ms-excel", "application/vnd.ms-powerpoint"};
    public static final String[] ARCHIVE_MIME_TYPES = {"application/zip", "application/x-rar-compressed",
            "application/x-7z-compressed"};

    private static final Set<String> IMAGE_EXTENSIONS = new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp"));
    private static final Set<String> DOC_EXTENSIONS = new HashSet<>(Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx"));

    /** Total and free bytes of the external storage. */
    public static class StorageInfo {
        public long totalSize;
        public long availableSize;
    }

    private FileBrowserUtil() {
    }

    public static StorageInfo getStorageInfo() {
        File root = Environment.getExternalStorageDirectory();
        if (root == null || !root.exists()) {
            return null;
        }
        try {
            StatFs stat = new StatFs(root.getPath());
            StorageInfo info = new StorageInfo();
            info.totalSize = stat.getTotalBytes();
            info.availableSize = stat.getAvailableBytes();
            return info;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Lower-case extension without the dot, or "" when there is none. */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        return dot > slash && dot < fileName.length() - 1 ? fileName.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    public static boolean isImageExtension(String extension) {
        return extension != null && IMAGE_EXTENSIONS.contains(extension.toLowerCase(Locale.ROOT));
    }

    public static boolean isDocumentExtension(String extension) {
        return extension != null && DOC_EXTENSIONS.contains(extension.toLowerCase(Locale.ROOT));
    }

    /** The file's record, or null when it does not exist. */
    public static BaseFileInfo createFileInfo(String path, long dbId) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        BaseFileInfo info = new BaseFileInfo();
        info.fileName = file.getName();
        info.path = path;
        info.fileSize = file.length();
        info.isDirectory = file.isDirectory();
        info.modifiedDate = file.lastModified();
        info.canRead = file.canRead();
        info.canWrite = file.canWrite();
        info.isHidden = file.isHidden();
        info.dbId = dbId;
        info.name = info.fileName;
        info.size = info.fileSize;
        info.dateModified = info.modifiedDate;
        info.filePath = path;
        return info;
    }
}
