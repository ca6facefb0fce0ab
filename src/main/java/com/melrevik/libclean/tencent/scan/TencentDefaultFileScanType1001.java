/*
 * Category 1001 counterpart of the default scan, built on the recursive base. The recursive
 * collectFiles walks each SD-card-relative path up to the depth cap. It appends every non-empty,
 * suffix-matching file to the junk type's file-path list and adds its size to the running totals.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.TencentJunkFileDefault;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;

public class TencentDefaultFileScanType1001 extends TencentRecursiveScanBase<TencentJunkFileDefault> {

    public TencentDefaultFileScanType1001(TencentJunkFileDefault tencentJunkFileType, String[] fileSuffixes, String[] scanPaths) {
        super(tencentJunkFileType, fileSuffixes, scanPaths);
        categoryId = 1001;
    }

    @Override
    protected void scanInternal(TencentJunkFileDefault tencentJunkFileType, String[] suffixes, String[] paths) {

        // A null type or an empty path list returns before storage is checked.
        if (tencentJunkFileType == null || paths == null || paths.length == 0) {
            return;
        }

        if (!isSdCardMounted()) {
            return;
        }

        String sdCardRoot = CommonConstants.SDCard;
        for (String relativePath : paths) {
            try {
                File targetDir = new File(sdCardRoot + relativePath);
                collectFiles(tencentJunkFileType, targetDir, tencentJunkFileType.getFilePaths(), suffixes);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
