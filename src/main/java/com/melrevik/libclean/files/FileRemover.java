package com.melrevik.libclean.files;

import com.melrevik.libclean.utils.FileTreeUtils;

/** The file deletion of {@link FileTreeUtils}, under the name some callers use. */
public class FileRemover extends FileTreeUtils {
}
