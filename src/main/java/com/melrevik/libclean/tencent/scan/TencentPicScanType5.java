/*
 * Category 5 picture scan. collectFiles gathers files under each SD-card-relative path into one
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

public class TencentPicScanType5 extends TencentTypedScanBase<TencentJunkPicMode> {

    public TencentPicScanType5(TencentJunkPicMode TencentJunkFileType, String[] fileSuffixes, String[] scanPaths) {
        super(TencentJunkFileType, fileSuffixes, scanPaths);
        categoryId = 5;
    }

    @Override
    protected void scanInternal(TencentJunkPicMode TencentJunkFileType, String[] suffixes, String[] paths) {
        if (TencentJunkFileType == null) {
            return;
        }

        if (!isSdCardMounted()) {
            return;
        }

        String sdCardBase = CommonConstants.SDCard;
        // The list is local to this run and shared across all roots.
        List<WareFileInfo> allFiles = new ArrayList<>();

        if (paths != null && paths.length != 0) {
            for (String relative : paths) {
                try {
                    File dir = new File(sdCardBase + relative);
                    collectFiles(TencentJunkFileType, dir, allFiles, suffixes);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        // Called even with no paths; an empty list returns immediately.
        categorizeByAge(allFiles, TencentJunkFileType);
    }
}
