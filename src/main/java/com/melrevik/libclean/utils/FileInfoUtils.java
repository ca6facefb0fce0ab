package com.melrevik.libclean.utils;

import com.melrevik.libclean.common.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileInfoUtils {

    private static final int MAX_CHARS = 8 * 1024;

    public static void deleteRecursively(File target) {
        StorageUtils.deleteRecursively(target);
    }

    /** The file's name followed by the start of its text (at most 8 KB). */
    public static String describeFile(File file) {
        StringBuilder sb = new StringBuilder(file.getName()).append('\n');
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buf = new byte[MAX_CHARS];
            int n = in.read(buf);
            if (n > 0) {
                sb.append(new String(buf, 0, n, "UTF-8"));
            }
        } catch (Exception ignored) {
        } finally {
            IoUtils.closeQuietly(in);
        }
        return sb.toString();
    }
}
