/*
 * Category 6 picture scan. collectFiles gathers files from each SD-card-relative path into one
 * local list. categorizeByAge then sorts that list newest first and adds each file to an age group
 * on the picture-mode junk type.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.TencentJunkPicMode;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TencentPicMediaScan extends TencentTypedScanBase<TencentJunkPicMode> {

    public TencentPicMediaScan(TencentJunkPicMode TencentJunkFileType, String[] fileSuffixes, String[] scanPaths) {
        super(TencentJunkFileType, fileSuffixes, scanPaths);
        categoryId = 6;
    }

    @Override
    protected void scanInternal(TencentJunkPicMode TencentJunkFileType, String[] suffixes, String[] paths) {

        if (TencentJunkFileType == null) {
            return;
        }

        if (!isSdCardMounted()) {
            return;
        }

        String sdCard = CommonConstants.SDCard;
        // A fresh list per run, shared by every path, so one grouping call covers all roots.
        List<WareFileInfo> targets = new ArrayList<>();

        if (paths != null && paths.length != 0) {
            for (String relative : paths) {
                try {
                    File dir = new File(sdCard + relative);
                    // Each root's failure is printed, and the other roots still run.
                    collectFiles(TencentJunkFileType, dir, targets, suffixes);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        // Runs even when no paths were given; an empty list makes categorizeByAge return at once.
        categorizeByAge(targets, TencentJunkFileType);
    }
}
