package com.melrevik.libclean.utils;

import androidx.core.content.FileProvider;

/**
 * The FileProvider of the "package.share_file" authority that ApkInstallUtils names; a second
 * provider in one manifest needs a class of its own.
 */
public class ShareFileProvider extends FileProvider {
}
