/*
 * Scans junk files for category 2. Each relative path in scanPaths is appended to the SD-card root
 * and passed to collectFiles. The destination is the junk type's own file-path list, so results
 * accumulate on the junk type rather than in a local list, and nothing is grouped by age.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.TencentJunkFileDefault;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;

public class TencentDefaultFileScan extends TencentTypedScanBase<TencentJunkFileDefault> {

    public TencentDefaultFileScan(TencentJunkFileDefault TencentJunkFileType, String[] fileSuffixes, String[] scanPaths) {
        super(TencentJunkFileType, fileSuffixes, scanPaths);
        // scan() reports this id to the listener's updateEnd when the run ends.
        categoryId = 2;
    }

    @Override
    protected void scanInternal(TencentJunkFileDefault TencentJunkFileType, String[] suffixes, String[] paths) {

        if (TencentJunkFileType == null) {
            return;
        }

        // Unmounted storage or a missing path list leaves the junk type untouched.
        if (!isSdCardMounted()) {
            return;
        }

        String sdCardRoot = CommonConstants.SDCard;
        if (paths == null || paths.length == 0) {
            return;
        }

        for (String relativePath : paths) {
            try {
                // Paths are joined by plain string concatenation, so a relative path needs a
                // leading separator unless CommonConstants.SDCard ends with one.
                File target = new File(sdCardRoot + relativePath);
                collectFiles(TencentJunkFileType, target, TencentJunkFileType.getFilePaths(), suffixes);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
