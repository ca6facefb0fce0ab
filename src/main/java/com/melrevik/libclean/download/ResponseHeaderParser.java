/*
 * Static helpers for a download: creating the target file after a space check, trimming a
 * Content-Type down to its bare MIME type, and reading a numeric response header with a fallback.
 */
package com.melrevik.libclean.download;

import static com.melrevik.libclean.download.DownloadContract.DownloadColumns.STATUS_FILE_ERROR;

import com.melrevik.libclean.utils.NullCheckUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Locale;

public class ResponseHeaderParser {
    /**
     * One lock shared by all callers, so only one thread at a time creates a target file.
     */
    private static final byte[] LOCK = new byte[0];
    private static final String TAG = "rg5t";

    private ResponseHeaderParser() {
    }

    /**
     * Splits request.filePath at its last separator and creates the parent folders. It then asks
     * the allocator for a directory with room for contentLength, creates the empty file there and
     * writes the final path back into request.filePath. A negative length is clamped to 0, which
     * skips the space check.
     */
    public static void generateSaveFile(DownloadRequest request, FileSpaceAllocator allocator)
            throws StopRequestException {
        if (request == null || allocator == null) {
            return;
        }
        if (request.contentLength < 0) {
            request.contentLength = 0;
        }

        int sepIndex = request.filePath.lastIndexOf(File.separator);
        String fileName = request.filePath.substring(sepIndex + 1);
        String parent = request.filePath.substring(0, sepIndex);
        File parentPath = new File(parent);
        if (!parentPath.exists()) {
            if (!parentPath.mkdirs()) {
                String errorMsg = "unable to create external downloads directory " + parentPath.getPath();
                StopRequestException e = new StopRequestException(STATUS_FILE_ERROR, errorMsg);
                throw e;
            }
        }
        String filename = allocator.ensureFreeSpaceForPath(parentPath.getAbsolutePath(), request.contentLength);
        filename += File.separator + fileName;
        // createNewFile returns false when the file already exists, so an existing target is
        // reported as STATUS_FILE_ERROR instead of being reused.
        synchronized (LOCK) {
            try {
                boolean status = new File(filename).createNewFile();
                if (!status) {
                    throw new StopRequestException(STATUS_FILE_ERROR, "Failed to create target file " + filename);
                }
            } catch (IOException ie) {
                throw new StopRequestException(STATUS_FILE_ERROR, "Failed to create target file " + filename, ie);
            }
        }
        request.filePath = filename;

    }

    /**
     * Example: " Text/HTML; charset=UTF-8" becomes "text/html". A null type stays null.
     */
    public static String normalizeMimeType(String type) {
        if (type == null) {
            return null;
        }

        type = type.trim().toLowerCase(Locale.getDefault());

        final int semicolonIndex = type.indexOf(';');
        if (semicolonIndex != -1) {
            type = type.substring(0, semicolonIndex);
        }

        return type;
    }

    /**
     * A missing header yields null, which Long.parseLong rejects with NumberFormatException, so
     * absent and malformed values both return defaultValue.
     */
    public static long getHeaderLong(URLConnection urlConnection, String field,
                                     long defaultValue) {
        if (NullCheckUtils.anyNull(urlConnection)) return defaultValue;
        try {
            return Long.parseLong(urlConnection.getHeaderField(field));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
