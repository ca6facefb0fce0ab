/*
 * Category 1002 picture scan on the recursive base. collectFiles walks each SD-card-relative path
 * into a local list, keeping non-empty, suffix-matching files outside the ignored segment and
 * growing the junk type's size totals. categorizeByAge then sorts the list and files it into age
 * groups.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.TencentJunkPicMode;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TencentPicScanType1002 extends TencentRecursiveScanBase<TencentJunkPicMode> {

    public TencentPicScanType1002(TencentJunkPicMode TencentJunkFileType, String[] fileSuffixes, String[] scanPaths) {
        super(TencentJunkFileType, fileSuffixes, scanPaths);
        categoryId = 1002;
    }

    @Override
    protected void scanInternal(TencentJunkPicMode TencentJunkFileType, String[] suffixes, String[] paths) {
        // A null type or missing paths end the scan before the mount check.
        if (TencentJunkFileType == null || paths == null || paths.length == 0) {
            return;
        }

        if (!isSdCardMounted()) {
            return;
        }

        String root = CommonConstants.SDCard;
        // One list collects every root's files.
        List<WareFileInfo> files = new ArrayList<>();

        for (String relativePath : paths) {
            try {
                File folder = new File(root + relativePath);
                collectFiles(TencentJunkFileType, folder, files, suffixes);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Grouping runs once, after all paths, so files from different roots share the same age
        // groups.
        categorizeByAge(files, TencentJunkFileType);
    }
}
