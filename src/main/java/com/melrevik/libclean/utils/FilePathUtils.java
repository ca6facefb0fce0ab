package com.melrevik.libclean.utils;

import android.text.TextUtils;

import java.io.File;

public class FilePathUtils {

    /** Splits a path into its parent folder and its file name; null for an empty path. */
    public static String[] splitPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int index = path.lastIndexOf(File.separatorChar);
        if (index < 0) {
            return new String[]{path};
        }
        return new String[]{path.substring(0, index + 1), path.substring(index + 1)};
    }
}
